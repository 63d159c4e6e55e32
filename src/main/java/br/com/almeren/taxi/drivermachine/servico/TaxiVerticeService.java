package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the polygon (vertices) of the area the driver is in.
 */
public class TaxiVerticeService extends ServicoRestJson {

    public TaxiVerticeService(Context ctx, ICallback callback) {
        // get is true. A malformed reply is logged, and the callback gets a null result.
        super(ctx, callback, "taxista/vertices", true, TaxiVerticeObj.class);
    }
}
