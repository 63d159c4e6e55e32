package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.LoginTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Logs the driver in (LoginTaxistaObj): the reply holds the driver's session fields.
 */
public class LoginTaxistaService extends ServicoRestJson {

    public LoginTaxistaService(Context ctx, ICallback callback) {
        // LoginTaxistaActivity turns the error toast off for this service and shows the server's
        // message itself.
        super(ctx, callback, "taxista/login", false, LoginTaxistaObj.class);
    }
}
