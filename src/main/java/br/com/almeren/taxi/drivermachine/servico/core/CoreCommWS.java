/*
 * Keeps a single websocket to the server for the whole app, with connection work run on its own
 * HandlerThread. startWSConnection, after a 500 ms delay, checks the token and server URL, opens
 * the socket at /ws/<token> and installs a failure action that closes the socket and schedules
 * wsReconnect with a delay that doubles per failure. wsReconnect reuses the last request and
 * listener, and wsIsStarted keeps it from opening a second socket; wsCloseConnection cancels
 * pending reconnects before closing.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class CoreCommWS {

    private static CoreCommWS instance;

    /**
     * Standard WebSocket close codes: 1002 is protocol error, 1000 is normal closure.
     */
    private final int CLOSING_ON_FAILURE_CODE = 1002;
    private final int CLOSING_NORMALLY_CODE = 1000;
    private final long ONE_SECOND = 1000;
    private final int MAXIMUM_RETRIES = 6;

    protected OkHttpClient httpclient;
    protected Context ctx;
    protected WSListener wsListener;
    protected Request wsrequest;

    /**
     * Static and shared; counts failures up to MAXIMUM_RETRIES, so the reconnect delay tops out at
     * 2^6 = 64 seconds. Only restartFailureEventsCount sets it back to zero.
     */
    private static int failureEvents = 0;
    private volatile WebSocket wsclient;
    private volatile boolean wsIsStarted;
    private final HandlerThread connectionHandlerThread = new HandlerThread("HandlerThread");
    private Handler connectionHandler;
    /**
     * Separate handler on the same looper so wsCloseConnection can drop pending reconnects without
     * removing connect or close tasks queued on connectionHandler.
     */
    private Handler reconnectHandler;

    public CoreCommWS(Context context) {
        connectionHandlerThread.start();
        connectionHandler = new Handler(connectionHandlerThread.getLooper());
        reconnectHandler = new Handler(connectionHandlerThread.getLooper());
        ctx = context.getApplicationContext();
    }

    /**
     * The context of the first call is kept; contexts passed later are ignored.
     */
    public static synchronized CoreCommWS getInstance(Context context) {
        if (instance == null) {
            instance = new CoreCommWS(context);
        }
        return instance;
    }

    public void startWSConnection(final String jwt, final String serverUrl) {
        connectionHandler.postDelayed(() -> {
            if (Util.ehVazio(jwt) || Util.ehVazio(serverUrl)) {
                wsIsStarted = false;

                CrashUtil.log(getClass().getSimpleName() + ": Erro ao tentar conectar no websocket, jwt: " + jwt + " serverUrl: " + serverUrl);
                return;
            }

            if (httpclient == null) {
                httpclient = new OkHttpClient();
            }

            HttpUrl serverHost = HttpUrl.parse(serverUrl);

            if (serverHost == null) {
                wsIsStarted = false;

                CrashUtil.log(getClass().getSimpleName() + ": Erro ao tentar conectar no websocket," +
                        " não foi possível interpretar a url do servidor.");
                return;
            }

            HttpUrl wsurl = new HttpUrl.Builder()
                    .scheme(serverHost.scheme())
                    .host(serverHost.host())
                    .port(serverHost.port())
                    .addPathSegment("ws")
                    .addPathSegment(jwt)
                    .build();

            wsrequest = new Request.Builder().url(wsurl).build();

            wsListener = new WSListener(ctx, () -> {

                CrashUtil.setInt("failureEvents", failureEvents);

                // Close connection to clear up okhttp resources.
                // Already trying to reconnect to not need to call isRunning before executing
                // this close method.
                CrashUtil.logException(new Exception("CoreCommWS :: Connection closed after error. Trying to reconnect."));
                wsclient.close(CLOSING_ON_FAILURE_CODE, "CoreCommWS :: Connection closed after error. Trying to reconnect.");
                wsIsStarted = false;

                // The first failure waits 2 s, the second 4 s, the sixth and every later one 64 s.
                failureEvents+=(failureEvents<MAXIMUM_RETRIES? 1 : 0);

                // Retry every 2^n seconds where n indicates number of failures till the maximum number of retries (MAXIMUM_RETRIES) has been reached.
                long timeTillReconnect = (long) (Math.pow(2, failureEvents) * ONE_SECOND);

                reconnectHandler.postDelayed(this::wsReconnect, timeTillReconnect);
            });

            wsclient = httpclient.newWebSocket(wsrequest, wsListener);
            httpclient.connectionPool().evictAll();

            // Set as soon as the socket is requested, before its handshake finishes.
            wsIsStarted = true;

        }, 500);
    }

    public static void restartFailureEventsCount() {
        failureEvents = 0;
    }

    /**
     * Needs a completed startWSConnection first, since it reuses httpclient, wsrequest and
     * wsListener.
     */
    private synchronized void wsReconnect() {
        if (!wsIsStarted) {
            wsclient = httpclient.newWebSocket(wsrequest, wsListener);
            httpclient.connectionPool().evictAll();
            wsIsStarted = true;
        }
    }


    public synchronized void wsCloseConnection() {
        // A reconnect still pending after a failure would reopen the socket closed here.
        reconnectHandler.removeCallbacksAndMessages(null);
        if (wsclient != null) {
            final WebSocket fechar = wsclient;
            connectionHandler.postDelayed(()-> {
                fechar.close(CLOSING_NORMALLY_CODE, "Closing ws connection.");
                httpclient.connectionPool().evictAll();
            },500);
        }
        wsIsStarted = false;
    }

    /**
     * True means OkHttp queued the message, not that it arrived; false when there is no socket or
     * OkHttp refuses it because the socket is closing, closed or its outgoing buffer is full.
     */
    public boolean enviar(final String message) {
        boolean sentSuccessfully;

        if (wsclient != null) {
            sentSuccessfully = wsclient.send(message);
        } else {

            CrashUtil.logException(new Exception(getClass().getSimpleName() + ": Trying to send message from null client."));
            sentSuccessfully = false;
        }

        return sentSuccessfully;
    }

    /**
     * Close is posted with a delay while the reconnect runs right away; the pending close takes
     * the socket that was open when it was asked for, so it never hits the new one.
     */
    public synchronized void restoreConnection() {
        if (wsIsStarted) {
            wsCloseConnection();
        }

        wsReconnect();
    }

    public boolean getWsIsStarted() {
        return this.wsIsStarted;
    }
}
