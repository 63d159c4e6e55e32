/*
 * Callback reporting only whether the operation succeeded or failed.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

public interface ISuccessCallback extends BaseCallback {
    void onSuccess();

    void onFailure();
}
