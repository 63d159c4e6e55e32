/*
 * Callback for a result that carries no data or error.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

public interface IBasicCallback extends BaseCallback{
	void callback();
}
