/*
 * An OkHttp websocket listener that forwards events to the app. Incoming text goes to the
 * WSManager singleton. A successful open resets the failure counter in CoreCommWS and schedules
 * the position runnable right away. Failures are logged and reported through the callback given at
 * construction.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WSListener extends WebSocketListener {
    protected final Context ctx;
    private final IBasicCallback onFailureCallback;

    public WSListener(Context ctx, IBasicCallback onFailureCallback) {
        this.ctx = ctx;
        this.onFailureCallback = onFailureCallback;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        WSManager.getInstance(ctx).receiveMessage(text);
        CrashUtil.log("Message received from ws server: " + text);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        CoreCommWS.restartFailureEventsCount();
        CrashUtil.log("WSListener :: Connected. Message from server: " + response.message());
        CrashUtil.log("WSListener :: Starting Position delayed Runnable");
        // A delay of zero queues the first position send right after the connection opens.
        WSManager.getInstance(ctx).iniciarAlarmePosicao(0);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        CrashUtil.log(getClass().getSimpleName() + ": "+ t.getMessage());
        // onFailureCallback must not be null, since it is invoked without a check.
        onFailureCallback.callback();
    }

}
