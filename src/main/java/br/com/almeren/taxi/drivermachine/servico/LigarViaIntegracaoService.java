package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Asks the server to connect a call to the ride's passenger or stop; the driver is called back.
 */
public class LigarViaIntegracaoService extends ServicoRestJson {

    public LigarViaIntegracaoService(Context ctx, ICallback callback) {
        // On a network failure the callback gets the exception's message and a null result, on the
        // main thread.
        super(ctx, callback, "corrida/ligarViaIntegracao", false, LigarViaIntegracaoObj.class);
    }
}
