package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the rides pending for the driver, with the counts of the other lists.
 */
public class CorridasPendentesService extends ServicoRestJson {

    public CorridasPendentesService(Context ctx, ICallback callback) {
        // Passes true, like the available and scheduled fetches that return the other lists'
        // counts too.
        super(ctx, callback, "taxista/corridas/pendentes", true, CorridasPendentesObj.class);
    }
}
