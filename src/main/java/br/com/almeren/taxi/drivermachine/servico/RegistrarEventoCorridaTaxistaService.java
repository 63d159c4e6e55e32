package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Registers a ride event (arrival, boarding, stop, exit); the reply carries the updated ride.
 */
public class RegistrarEventoCorridaTaxistaService extends ServicoRestJson {

    /**
     * On a network failure onIncompletePost gets the exception on the main thread instead of an
     * error string.
     */
    public RegistrarEventoCorridaTaxistaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "corrida/registrarEvento", false, RegistrarEventoCorridaTaxistaObj.class);
    }
}
