/*
 * Callback with an error message, a result and a flag passed alongside them.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 extends BaseCallback {
    void callback(final String mensagemErro, final Serializable result, boolean encaminharComErro);
}
