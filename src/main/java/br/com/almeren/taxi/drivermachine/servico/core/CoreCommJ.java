package br.com.almeren.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of a call made with the loopj client (android-async-http) to a full URL. The subclass sets
 * responseHandler and the parameters in startComm() and turns the reply into its result; the
 * handler's callbacks run on the looper of the thread that called enviar().
 */
public abstract class CoreCommJ {

    /**
     * 30000 ms, that is 30 s. It is used as the timeout and also passed as the retry setting.
     */
    private static final int TIMEOUT_MS = 30000;

    protected final Context ctx;
    protected final ICallback callback;
    protected final String url;
    protected boolean running = false;
    protected ResponseHandlerInterface responseHandler;
    protected Map<String, Object> parametrosEntrada;
    private ProgressDialog pd;

    public CoreCommJ(Context ctx, ICallback callback, String url, boolean getProtocol) {
        this.ctx = ctx;
        this.callback = callback;
        this.url = url;
    }

    /** Starts the call; false while the previous one is still running. */
    public boolean enviar() {
        // A busy service refuses rather than queuing: startComm() is not called and the caller
        // gets false.
        if (running) {
            return false;
        }
        startComm();
        return true;
    }

    protected abstract Serializable prepareToReceive(String response);

    protected abstract void startComm();

    protected Map<String, Object> prepareToSend() {
        return null;
    }

    protected int getRetryCounter() {
        return Util.getMaxCommRetries(ctx);
    }

    /** A progress dialog while the call runs, for an Activity. */
    protected void progress() {
        // Only an Activity can host the dialog, and a finishing one would reject a new window.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            pd = Util.createProgressDialog(ctx, R.string.tituloEnviando, R.string.mensagemAguarde);
            pd.show();
        }
    }

    protected void hideProgress() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next progress() builds a fresh one.
        pd = null;
    }

    protected void doGet() {
        // A new client per call; the retry count comes from getRetryCounter(), which subclasses
        // may override.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(getRetryCounter(), TIMEOUT_MS);
        client.setTimeout(TIMEOUT_MS);
        RequestParams params = new RequestParams();
        if (parametrosEntrada != null) {
            for (Map.Entry<String, Object> p : parametrosEntrada.entrySet()) {
                // Every value is sent as text: 5 becomes "5", and a null value becomes the text
                // "null".
                params.put(p.getKey(), String.valueOf(p.getValue()));
            }
        }
        client.get(ctx, url, params, responseHandler);
    }
}
