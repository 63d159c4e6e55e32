package br.com.almeren.taxi.drivermachine.obj.GCM;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.CustomApplication;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.servico.core.WSManager;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and stops the driver's background services and hands what they bring to the screens
 * that asked for it.
 */
public class MessageController {

    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static MessageController instance;

    private final Context ctx;
    private ControlPollingService pollingService;
    /**
     * Copy-on-write, so a screen can register or unregister while a payload is being handed out
     * without breaking the loop.
     */
    private final List<IClientReceiver> receivers = new CopyOnWriteArrayList<>();

    private MessageController(Context ctx) {
        // The application context is kept so that the singleton never holds on to an activity
        // passed in.
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized MessageController getInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageController(ctx);
        }
        return instance;
    }

    /**
     * Location, the position polling and, when the central uses it, the websocket (the server's
     * address, with the installation's token as the jwt). Calling it again keeps what runs.
     */
    public void iniciarServicos() {
        LocationGooglePlayRetriever.getInstance(ctx).startRetrieval();
        // Only one polling service runs at a time; calling this again does not start a second one.
        if (pollingService == null) {
            pollingService = new ControlPollingService(ctx);
            pollingService.iniciar();
        }
        // Checked on every call, so the websocket can open on a later call once the configuration
        // turns it on.
        if (ConfiguracaoTaxistaSetupObj.carregar(ctx).isUsarWebsocket(ctx) && !WSManager.getInstance(ctx).getWsIsStarted()) {
            WSManager.getInstance(ctx).startWsConnection(Util.getURL(ctx), FcmConfigObj.carregar(ctx).getToken());
        }
    }

    public void pararServicos() {
        LocationGooglePlayRetriever.getInstance(ctx).stopRetrieval();
        if (pollingService != null) {
            pollingService.parar();
            // Cleared so the next iniciarServicos builds and starts a fresh one; getPollingService
            // returns null until then.
            pollingService = null;
        }
        // Called even when the central does not use the websocket.
        WSManager.getInstance(ctx).closeWsConnection();
    }

    /** Null while the services are stopped. */
    public ControlPollingService getPollingService() {
        return pollingService;
    }

    public void addClientReceiver(IClientReceiver receiver) {
        // A screen registered twice still gets each payload only once.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void removeClientReceiver(IClientReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Hands the payload to every registered screen. */
    public void notificationFromPollingArrived(Serializable payload) {
        for (IClientReceiver receiver : receivers) {
            // Every screen gets every payload, whatever its kind; each screen must check the
            // payload's type itself.
            receiver.notificationCallback(payload);
        }
    }

    /** Hides the pending-rides notification; this app shows none, so there is nothing to hide. */
    public void hidePendentesNotification() {
    }

    /**
     * Stops the services and closes the app's screens.
     */
    public void sairApp(boolean desconexaoPorMovimento) {
        // The services stop first, so nothing keeps polling once the screens are closed.
        pararServicos();
        ManagerUtil.cancelAllNotification(ctx);
        CustomApplication.finalizarActivities();
    }
}
