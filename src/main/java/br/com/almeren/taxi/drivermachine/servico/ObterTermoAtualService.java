/*
 * Fetches from termo/atual the current terms of use and privacy policy, parsed as an
 * ObterTermoAtualObj and handed to the callback.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the current terms of use and privacy policy (ObterTermoAtualObj).
 */
public class ObterTermoAtualService extends ServicoRestJson {

    public ObterTermoAtualService(Context ctx, ICallback callback) {
        // The true argument is the base class's get flag, so this is sent as a GET.
        super(ctx, callback, "termo/atual", true, ObterTermoAtualObj.class);
    }
}
