package br.com.almeren.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback extends BaseCallback {
	/**
	 * Gets the error message (null when there is none) and the parsed result.
	 */
	void callback(final String mensagemErro, final Serializable result);
}
