package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Accepts a ride offer; the reply carries the accepted ride's details.
 */
public class AceitarCorridaService extends ServicoRestJson {

    public AceitarCorridaService(Context ctx, ICallback callback) {
        // Changing the state of a ride passes false here, as the other changing services do.
        super(ctx, callback, "taxista/corrida/aceitar", false, AceitarCorridaObj.class);
    }
}
