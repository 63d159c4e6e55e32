/*
 * Posts a delivery stop's confirmation code to corrida/validarCodigoConfirmacao and parses the
 * reply as a CodigoConfirmacaoObj.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.CodigoConfirmacaoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Checks the confirmation code of a delivery stop.
 */
public class ValidarCodigoConfirmacaoService extends ServicoRestJson {

    public ValidarCodigoConfirmacaoService(Context ctx, ICallbackIncompletePost callback) {
        // With an ICallbackIncompletePost, a network failure reaches onIncompletePost instead of
        // the normal callback (see BaseOkHttpCallback.onFailure).
        super(ctx, callback, "corrida/validarCodigoConfirmacao", false, CodigoConfirmacaoObj.class);
    }
}
