/*
 * Restarts the app's background services when a broadcast arrives and the stored setup shows the
 * driver still logged in; otherwise it does nothing.
 */
package br.com.almeren.taxi.drivermachine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;

public class BootStartUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        TaxiSetupObj t = TaxiSetupObj.carregar(context);

        if(t.getLogado()){
            MessageController mc = MessageController.getInstance(context);
            mc.iniciarServicos();
        }
    }
}
