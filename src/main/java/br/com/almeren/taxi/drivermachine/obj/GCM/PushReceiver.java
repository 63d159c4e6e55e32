package br.com.almeren.taxi.drivermachine.obj.GCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.google.gson.Gson;

/**
 * The app's push receiver: the push service hands it each message of the central, its kind in
 * "tipo" (see PushObjFactory) and its data in "dados", and it passes the message on to what waits
 * for that kind, with the kind's sound where SoundManager has one.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String tipo = intent.getStringExtra("tipo");
        String dados = intent.getStringExtra("dados");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

        // Kinds are compared constant-first, so a message without tipo matches nothing and is
        // ignored.
        if (PushObjFactory.TIPO_LOGOUT_FORCADO.equals(tipo)) {
            // the data is the message shown before the logout
            lbm.sendBroadcast(new Intent("br.com.almeren.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION").putExtra("message", dados));
        } else if (PushObjFactory.TIPO_AREA_BLOQUEIO.equals(tipo)) {
            // the data is "true" when the driver entered a blocked area, "false" when he left it
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(context);
            // Any value other than "true" (in any case), null included, counts as leaving the
            // area.
            taxiObj.setTaxistaNaAreaBloqueio(Boolean.parseBoolean(dados));
            // Saved before the broadcast, so listeners that reload TaxiSetupObj see the new value.
            taxiObj.salvar(context);
            lbm.sendBroadcast(new Intent("INTENT_TAXISTA_AREA_BLOQUEIO"));
            SoundManager.play(context, SoundManager.TIPO_AREA_BLOQUEIO);
        } else if (PushObjFactory.TIPO_TAXISTAS_ATIVOS.equals(tipo)) {
            lbm.sendBroadcast(new Intent("br.com.almeren.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION"));
        } else if (PushObjFactory.TIPO_PONTO_APOIO.equals(tipo) || PushObjFactory.TIPO_MCH_PAY_OPERACAO_CREDITO.equals(tipo)) {
            // the data is the payload's fields in JSON (a support point's pontoApoio and posicaoFila)
            PushPayloadObj payload = Util.ehVazio(dados) ? new PushPayloadObj() : new Gson().fromJson(dados, PushPayloadObj.class);
            // An empty dados still yields a payload carrying only its tipo. The extra's tipo wins
            // over one in the JSON, so the PushObjFactory checks match the message.
            payload.setTipo(tipo);
            // Goes to every registered screen, and each tells the kind apart by tipo.
            MessageController.getInstance(context).notificationFromPollingArrived(payload);
            // Only the credit kind plays a sound; the support-point kind plays none.
            if (PushObjFactory.isMchPayOperacaoCredito(payload)) {
                SoundManager.play(context, SoundManager.TIPO_CREDITOS_ADICIONADOS);
            }
        }
    }
}
