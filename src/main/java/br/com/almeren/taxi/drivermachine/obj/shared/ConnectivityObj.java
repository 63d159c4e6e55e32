package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import br.com.almeren.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

/**
 * Watches the device's connectivity and tells the screen in front (an
 * INetworkStatusChangeReceiver) whether it is online.
 */
public class ConnectivityObj {

    private static ConnectivityObj instance;

    private final Context appCtx;
    private INetworkStatusChangeReceiver receiver;

    private ConnectivityObj(Context ctx) {
        // The application context is kept so the singleton holds no screen; the receiver
        // registered on it stays for the process's life.
        appCtx = ctx.getApplicationContext();
        appCtx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast tells the receiver, even when the online state did not change.
                notificar();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The context, when it is a receiver, becomes the one told of changes; with notificarAgora it
     * is told the current state at once.
     */
    public static synchronized ConnectivityObj getInstance(Context ctx, boolean notificarAgora) {
        if (instance == null) {
            instance = new ConnectivityObj(ctx);
        }
        // A context that is not a receiver leaves the current one in place; only the last one set
        // is told.
        if (ctx instanceof INetworkStatusChangeReceiver) {
            instance.receiver = (INetworkStatusChangeReceiver) ctx;
        }
        if (notificarAgora) {
            instance.notificar();
        }
        return instance;
    }

    private void notificar() {
        if (receiver != null) {
            receiver.networkStatusChangeCallback(ManagerUtil.isDeviceOnline(appCtx));
        }
    }
}
