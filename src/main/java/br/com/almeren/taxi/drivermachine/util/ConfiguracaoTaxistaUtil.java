/*
 * Asks the server for the driver's configuration and saves a good reply. It then passes the reply
 * first to the listener registered on ConfiguracaoTaxistaSetupObj and then to the caller's
 * callback. Failures reach only the caller, as a message: the server's own, or a stock string when
 * it gave none.
 */
package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;

/**
 * Fetches the central's configuration from the server and stores it; the configuration listener
 * is told of each new one.
 */
public class ConfiguracaoTaxistaUtil {

    /**
     * Refreshes the stored configuration in the background.
     */
    public static void getConfiguracoesBandeira(Context ctx) {
        // There is no progress and no callback here, so a failure passes unseen.
        forceUpdate(ctx, false, null);
    }

    /**
     * Fetches the configuration now; the callback gets a null message on success, else the
     * reason.
     */
    public static void forceUpdate(final Context ctx, boolean mostrarProgresso, final ICallback callback) {
        final Context appCtx = ctx.getApplicationContext();
        // The reply counts as good only when it exists, reports success and carries a response,
        // and it is saved before anyone is told.
        ConfiguracaoTaxistaService service = new ConfiguracaoTaxistaService(ctx, (mensagem, retorno) -> {
            ConfiguracaoObj obj = (ConfiguracaoObj) retorno;
            if (obj != null && obj.isSuccess() && obj.getResponse() != null) {
                ConfiguracaoTaxistaSetupObj config = obj.getResponse();
                config.salvar(appCtx);
                ICallback listener = ConfiguracaoTaxistaSetupObj.getListener();
                if (listener != null) {
                    listener.callback(null, config);
                }
                if (callback != null) {
                    callback.callback(null, config);
                }
            } else if (callback != null) {
                callback.callback(Util.ehVazio(mensagem) ? appCtx.getString(R.string.erroAtualizarConfiguracoes) : mensagem, null);
            }
        });
        service.setShowProgress(mostrarProgresso);
        // The service shows no error itself; the messages below go to the callback instead.
        service.setShowErrorMessage(false);
        ConfiguracaoObj params = new ConfiguracaoObj();
        params.setTaxista_id(TaxiSetupObj.carregar(appCtx).getTaxistaID());
        // When enviar returns false no request went out, and the callback hears at once with the
        // service's reason or the offline string.
        if (!service.enviar(params) && callback != null) {
            String falha = service.getMensagemFalha();
            callback.callback(Util.ehVazio(falha) ? appCtx.getString(R.string.deviceNotOnline) : falha, null);
        }
    }

    public static void forceUpdate(Context ctx, ICallback callback) {
        forceUpdate(ctx, false, callback);
    }
}
