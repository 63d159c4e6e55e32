/*
 * Downloads binary content with an HTTP GET through the parent's request machinery and passes the
 * raw bytes to subclasses for conversion. startComm marks the request as running, installs a
 * binary response handler, builds the parameters with prepareToSend and then calls doGet. Both the
 * success path and the failure path run the bytes through the abstract prepareToReceive(Object)
 * and then report to the callback.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

public abstract class ImageCoreCommJ extends CoreCommJ {

    public ImageCoreCommJ(Context ctx, ICallback callback, String url) {
        super(ctx, callback, url, true);
    }

    /**
     * Responses arrive as bytes, so the parent's string hook does no conversion here; the Object
     * overload below does that work.
     */
    @Override
    protected Serializable prepareToReceive(final String response) {
        return null;
    }

    protected abstract Serializable prepareToReceive(Object objRecebido);

    @Override
    protected void startComm() {
        running = true;

        responseHandler = new BinaryHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                decodeResult(binaryData, null);
                running = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                decodeResult(binaryData, error);
                running = false;
            }

            @Override
            public void onStart() {
                progress();
            }

            private void decodeResult(byte[] result, Throwable error) {
                hideProgress();
                Serializable retornoPadrao = prepareToReceive(result);
                String erro = null;
                if (error != null) {
                    erro = error.getLocalizedMessage();
                }
                // A message that is literally "null" counts as no error, so the callback then gets
                // a null error string.
                if ("null".equalsIgnoreCase(erro)) {
                    erro = null;
                }
                // Any exception from the callback is caught, so running is still set to false
                // afterwards.
                try {
                    if (callback != null) {
                        callback.callback(erro, retornoPadrao);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
                running = false;
            }
        };

        parametrosEntrada = prepareToSend();

        doGet();
    }

    @Override
    protected int getRetryCounter() {
        return 0;
    }
}
