package br.com.almeren.taxi.drivermachine.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import br.com.almeren.taxi.drivermachine.servico.core.ICallback;

/**
 * The device's battery saver: whether it is on, and a callback when it changes.
 */
public class PowerManagerUtil {

    private static BroadcastReceiver receiver;
    private static ICallback callbackAtual;

    public static boolean isPowerSaveMode(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /**
     * One receiver for the app; the latest callback replaces the previous one. The callback gets
     * "true" or "false" as its first argument.
     */
    public static synchronized void startPowerSaveModeChangeReceiver(Context ctx, ICallback callback) {
        // The callback is assigned before the check, so a second call swaps it without registering
        // a second receiver.
        callbackAtual = callback;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null callback silences the receiver but leaves it registered.
                    if (callbackAtual != null) {
                        // The state arrives as the text "true" or "false", with null as the second
                        // argument.
                        callbackAtual.callback(String.valueOf(isPowerSaveMode(context)), null);
                    }
                }
            };
            // The receiver is registered on the application context and never unregistered here,
            // so it lasts as long as the process.
            ctx.getApplicationContext().registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }
    }
}
