package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Cancels a ride (the current or the waiting one) with the chosen reason.
 */
public class CancelarCorridaTaxiService extends ServicoRestJson {

    /**
     * Takes an ICallbackIncompletePost rather than the ICallback the other services take.
     */
    public CancelarCorridaTaxiService(Context ctx, ICallbackIncompletePost callback) {
        super(ctx, callback, "corrida/cancelar", false, CancelarCorridaTaxiObj.class);
    }
}
