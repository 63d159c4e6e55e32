package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * A screen registered with MessageController.addClientReceiver: it is handed each payload that
 * polling, the websocket or a push brings, and returns true when it handled it.
 */
public interface IClientReceiver {
    /**
     * The parameter is an Object because this one method receives payloads from all three sources.
     */
    boolean notificationCallback(Object payload);
}
