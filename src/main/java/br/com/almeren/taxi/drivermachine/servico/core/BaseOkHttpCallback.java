/*
 * Bridges OkHttp's background callbacks to the app's callback types. onResponse parses the body
 * through the service, asks it for an error message, optionally toasts it, then posts the result
 * to the main thread; onFailure either posts the exception to an ICallbackIncompletePost or
 * delivers the message as an error. The service's running flag is reset on both paths.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the reply of one CoreCommOkHttp call on OkHttp's thread: parses it with the service,
 * tells its callback on the main thread, and always frees the service for the next call.
 */
public class BaseOkHttpCallback implements Callback {

    /**
     * The service supplies parsing, progress, error check, context and the callback, and owns the
     * running flag.
     */
    private final CoreCommOkHttp service;

    public BaseOkHttpCallback(CoreCommOkHttp service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Serializable resultado;
        String erro;
        try {
            // A missing body gives null json; Gson parses null text to a null result.
            String json = response.body() != null ? response.body().string() : null;
            resultado = service.prepareToReceive(json);
            service.hideProgress();
            // A non-null value here is the error message passed on to the callback.
            erro = service.verificarErros(resultado);
        } catch (Exception e) {
            CrashUtil.logException(e);
            service.hideProgress();
            resultado = null;
            erro = e.toString();
        } finally {
            response.close();
            service.running = false;
        }

        // The toast is skipped when the service turned error messages off, as the login screen
        // does to show its own.
        if (erro != null && service.canShowErrorMessage()) {
            final String mensagem = erro;
            // Toasts must be shown from the main looper, not OkHttp's thread.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(service.ctx, mensagem, Toast.LENGTH_LONG).show());
        }
        entregar(erro, resultado);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        service.running = false;
        service.hideProgress();
        CrashUtil.logException(e);
        // This callback type gets the raw exception and no error string; its other callback path
        // is not used.
        if (service.callback instanceof ICallbackIncompletePost) {
            new Handler(Looper.getMainLooper()).post(() -> ((ICallbackIncompletePost) service.callback).onIncompletePost(e));
        } else {
            // Some IOExceptions carry no message, so the exception's text is used instead.
            String mensagem = e.getMessage() != null ? e.getMessage() : e.toString();
            entregar(mensagem, null);
        }
    }

    private void entregar(String erro, Serializable resultado) {
        new Handler(Looper.getMainLooper()).post(() -> chamar(erro, resultado));
    }

    /**
     * A null callback, as RegistrarErroService uses, matches no branch and nothing is called.
     */
    private void chamar(String erro, Serializable resultado) {
        BaseCallback cb = service.callback;
        if (cb instanceof ICallback) {
            ((ICallback) cb).callback(erro, resultado);
        } else if (cb instanceof ICallback2) {
            ((ICallback2) cb).callback(erro, resultado, erro != null);
        } else if (cb instanceof IBasicCallback) {
            ((IBasicCallback) cb).callback();
        } else if (cb instanceof ISuccessCallback) {
            // Success needs a parsed DefaultObj reporting success; a null result, for example
            // after a failure, goes to onFailure.
            boolean sucesso = resultado instanceof DefaultObj && ((DefaultObj) resultado).isSuccess();
            if (sucesso) {
                ((ISuccessCallback) cb).onSuccess();
            } else {
                ((ISuccessCallback) cb).onFailure();
            }
        }
    }
}
