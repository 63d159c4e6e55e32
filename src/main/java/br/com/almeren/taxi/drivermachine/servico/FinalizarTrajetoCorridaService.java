package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Sends the recorded trip at the ride's end; the reply is the server's checked value.
 */
public class FinalizarTrajetoCorridaService extends ServicoRestJson {

    /**
     * On a network failure the callback's onIncompletePost gets the exception on the main thread,
     * in place of an error message.
     */
    public FinalizarTrajetoCorridaService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "corrida/finalizarTrajeto", false, FinalizarTrajetoObj.class);
    }
}
