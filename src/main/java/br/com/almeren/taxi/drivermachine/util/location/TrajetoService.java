/*
 * IntentService whose worker thread is named "TXM Trajeto" and which holds one TrajetoCorrida
 * field.
 */
package br.com.almeren.taxi.drivermachine.util.location;

import android.app.IntentService;
import android.content.Intent;

public class TrajetoService extends IntentService {

    TrajetoCorrida trajetoCorrida;

    public TrajetoService() {
        super("TXM Trajeto");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
