/*
 * Binds the taxista/status path and the reply type AlterarStatusTaxiObj to the shared REST base,
 * which makes the call and hands the reply to the callback.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Changes the driver's status (free or busy) on the server.
 */
public class AlterarStatusTaxiService extends ServicoRestJson {

    public AlterarStatusTaxiService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/status", false, AlterarStatusTaxiObj.class);
    }
}
