package br.com.almeren.taxi.drivermachine.obj.GCM;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_CorridasDisponiveis;
import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_StatusCorrida;
import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.ServiceExecutor;

/**
 * Runs the polling executors on the main looper: every second each one that isTimeToRun (its own
 * getTimeWaitingNextPolling) is executed. Also schedules the websocket's position ticks and runs
 * the screens' immediate calls.
 */
public class ControlPollingService {

    private static final int INTERVALO_VERIFICACAO_MS = 1000;

    /**
     * The checks and every execute run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SE_TaxiPosicao taxiPosicaoService;
    /** The available-rides poll (rides list) and the ride-status poll (ride details). */
    private final ServiceExecutor solicitacaoService;
    private final ServiceExecutor statusCorridaService;

    private final Runnable verificacao = new Runnable() {
        @Override
        public void run() {
            // Fixed order on every tick: position first, then rides, then status.
            for (ServiceExecutor se : new ServiceExecutor[]{taxiPosicaoService, solicitacaoService, statusCorridaService}) {
                if (se.isTimeToRun()) {
                    se.execute();
                }
            }
            // The next check is queued only after the loop, so checks are one second plus the
            // loop's time apart.
            handler.postDelayed(this, INTERVALO_VERIFICACAO_MS);
        }
    };

    public ControlPollingService(Context ctx) {
        taxiPosicaoService = new SE_TaxiPosicao(ctx);
        solicitacaoService = new SE_CorridasDisponiveis(ctx);
        statusCorridaService = new SE_StatusCorrida(ctx);
    }

    public void iniciar() {
        // Removing the check first means calling iniciar twice still leaves only one chain of
        // checks.
        handler.removeCallbacks(verificacao);
        handler.post(verificacao);
    }

    /** Stops the polling and every scheduled tick. */
    public void parar() {
        // The null token removes everything on this handler, including ticks queued through
        // postDelayed.
        handler.removeCallbacksAndMessages(null);
    }

    public SE_TaxiPosicao getTaxiPosicaoService() {
        return taxiPosicaoService;
    }

    /**
     * Runs r once, ms from now, replacing a tick of r still waiting; tipo only names the caller's
     * kind of tick.
     */
    public void postDelayed(Runnable r, int ms, int tipo) {
        // The match is by instance, so a different Runnable object for the same kind of tick is
        // not replaced.
        handler.removeCallbacks(r);
        handler.postDelayed(r, ms);
    }

    public void callServiceSolicitacaoNow() {
        // Runs at once, whether or not isTimeToRun holds.
        solicitacaoService.execute();
    }

    public void callServiceStatusCorridaNow() {
        statusCorridaService.execute();
    }
}
