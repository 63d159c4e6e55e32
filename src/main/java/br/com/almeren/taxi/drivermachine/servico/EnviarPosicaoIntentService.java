package br.com.almeren.taxi.drivermachine.servico;

import android.app.IntentService;
import android.content.Intent;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.servico.core.WSManager;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * One tick of the websocket's position alarm: sends the latest fix and schedules the next tick
 * after the position interval.
 */
public class EnviarPosicaoIntentService extends IntentService {

    public EnviarPosicaoIntentService() {
        super("EnviarPosicao");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WSManager wsManager = WSManager.getInstance(this);
        GPSDataObj posicao = LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
        // With no fix yet, nothing is sent this tick.
        if (posicao != null) {
            wsManager.notifyNewPosition(posicao);
        }
        // The next tick is scheduled even when nothing was sent, so sending resumes once a fix
        // exists. The interval is read on every tick, so a change takes effect at the next one.
        wsManager.iniciarAlarmePosicao(wsManager.getIntervaloEnvioPosicao());
    }
}
