package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the driver's scheduled rides, with the available and pending counts
 * (CorridasProgramadasObj).
 */
public class CorridasProgramadasService extends ServicoRestJson {

    public CorridasProgramadasService(Context ctx, ICallback callback) {
        // Passes true, like the available and pending fetches that also return the other lists'
        // counts.
        super(ctx, callback, "taxista/corridasProgramadas", true, CorridasProgramadasObj.class);
    }
}
