/*
 * Polls taxista/corridas/status for the state of the driver's rides, parsing the reply as a
 * StatusCorridaTaxistaObj for the callback.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the status of the driver's rides (the ride-status poll).
 */
public class StatusCorridaTaxistaService extends ServicoRestJson {

    public StatusCorridaTaxistaService(Context ctx, ICallback callback) {
        // true is the base class's get flag, so the poll is a GET.
        super(ctx, callback, "taxista/corridas/status", true, StatusCorridaTaxistaObj.class);
    }
}
