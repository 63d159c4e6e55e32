/*
 * Posts to the taxista/logout route through the shared JSON service base and hands the reply,
 * parsed as a plain DefaultObj, to the given callback.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Tells the server the driver has left (LogoutTaxistaObj).
 */
public class LogoutTaxistaService extends ServicoRestJson {

    public LogoutTaxistaService(Context ctx, ICallback callback) {
        // The false argument is the base class's get flag, so this call is not sent as a GET.
        super(ctx, callback, "taxista/logout", false, DefaultObj.class);
    }
}
