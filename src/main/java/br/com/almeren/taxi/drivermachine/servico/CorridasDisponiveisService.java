package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the ride offers available to the driver, with the pending and scheduled counts
 * (CorridasDisponiveisObj).
 */
public class CorridasDisponiveisService extends ServicoRestJson {

    public CorridasDisponiveisService(Context ctx, ICallback callback) {
        // Passes true, like the pending and scheduled fetches, unlike the services that change a
        // ride or status.
        super(ctx, callback, "taxista/corridas/disponiveis", true, CorridasDisponiveisObj.class);
    }
}
