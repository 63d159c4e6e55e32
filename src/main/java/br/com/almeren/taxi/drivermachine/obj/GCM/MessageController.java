package br.com.almeren.taxi.drivermachine.obj.GCM;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.CustomApplication;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * Starts and stops the driver's background services and hands what they bring to the screens
 * that asked for it.
 */
public class MessageController {

    private static MessageController instance;

    private final Context ctx;

    private MessageController(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized MessageController getInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageController(ctx);
        }
        return instance;
    }

    public void iniciarServicos() {
        LocationGooglePlayRetriever.getInstance(ctx).startRetrieval();
    }

    public void pararServicos() {
        LocationGooglePlayRetriever.getInstance(ctx).stopRetrieval();
    }

    /**
     * Stops the services and closes the app's screens.
     */
    public void sairApp(boolean desconexaoPorMovimento) {
        pararServicos();
        ManagerUtil.cancelAllNotification(ctx);
        CustomApplication.finalizarActivities();
    }
}
