package br.com.almeren.taxi.drivermachine.servico.core;

/**
 * Common type of every service callback (ICallback, ICallback2, IBasicCallback, ISuccessCallback).
 */
public interface BaseCallback {
}
