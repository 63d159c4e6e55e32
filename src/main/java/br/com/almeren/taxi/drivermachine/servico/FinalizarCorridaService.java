package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Finishes the current ride with its values, note and passenger rating.
 */
public class FinalizarCorridaService extends ServicoRestJson {

    public FinalizarCorridaService(Context ctx, ICallback callback) {
        // Passes false, like the other services shown that change a ride.
        super(ctx, callback, "corrida/finalizar", false, FinalizarCorridaObj.class);
    }
}
