/*
 * Fetches from corrida/motivosCancelamento the reasons the driver may pick when cancelling a ride,
 * parsed as a MotivoCancelamentoObj and handed to the callback.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the reasons the driver may give to cancel a ride.
 */
public class MotivoCancelamentoTaxistaService extends ServicoRestJson {

    public MotivoCancelamentoTaxistaService(Context ctx, ICallback callback) {
        // The true argument is the base class's get flag, so the request object's fields travel as
        // a GET's parameters.
        super(ctx, callback, "corrida/motivosCancelamento", true, MotivoCancelamentoObj.class);
    }
}
