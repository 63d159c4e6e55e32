package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the registration data (ObterDadosCadastroObj) for a position and, once chosen, a central.
 */
public class ObterDadosCadastroService extends ServicoRestJson {

    public ObterDadosCadastroService(Context ctx, ICallback callback) {
        // A reply that is not valid JSON for ObterDadosCadastroObj is logged and reaches the
        // callback as a null result.
        super(ctx, callback, "cadastro/obterDadosCadastro", true, ObterDadosCadastroObj.class);
    }
}
