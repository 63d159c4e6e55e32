/*
 * Callback that also reports a post that did not complete, with its cause.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

public interface ICallbackIncompletePost extends ICallback {
    void onIncompletePost(Throwable t);
}
