/*
 * Reports a device error to erro/registrar with no callback: registrar() builds the error object
 * with the stored driver's id and sends it at once.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Reports an error seen on the device to the server's log; nobody waits for the reply.
 */
public class RegistrarErroService extends ServicoRestJson {

    private RegistrarErroService(Context ctx) {
        super(ctx, null, "erro/registrar", false, DefaultObj.class);
        // No error toast, so a failing report stays silent on screen.
        setShowErrorMessage(false);
    }

    public static void registrar(Context ctx, String tag, String mensagem) {
        ErroObj erro = new ErroObj();
        erro.tag = tag;
        erro.mensagem = mensagem;
        // The driver id is read from the stored setup at the moment of reporting.
        erro.taxista_id = TaxiSetupObj.carregar(ctx).getTaxistaID();
        // The application context is passed, not the caller's, so the service does not hold on to
        // the calling screen.
        new RegistrarErroService(ctx.getApplicationContext()).enviar(erro);
    }

    /**
     * Its fields become the request's parameters through ServicoRestJson.prepareToSend; a null
     * field is left out of the request.
     */
    private static class ErroObj extends DefaultObj {
        String tag;
        String mensagem;
        String taxista_id;
    }
}
