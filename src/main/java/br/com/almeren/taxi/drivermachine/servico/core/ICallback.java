package br.com.almeren.taxi.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback extends BaseCallback {
	/**
	 * Gets the service name and the parsed result.
	 */
	void callback(final String serviceCallService, final Serializable result);
}
