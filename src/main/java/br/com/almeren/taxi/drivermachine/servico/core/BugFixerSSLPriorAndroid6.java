package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;
import android.os.Build;

import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Before Android 6 the system's TLS is too old for the server: the security provider is updated
 * from Play services, which takes effect only after the app restarts.
 */
public class BugFixerSSLPriorAndroid6 {

    private static boolean corrigido = false;
    private static boolean needRestart = false;

    /**
     * True when TLS can be used.
     */
    public static synchronized boolean doFix(Context ctx) {
        // corrigido is set only on success, so after a failure the next call tries the install
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || corrigido) {
            return true;
        }
        try {
            ProviderInstaller.installIfNeeded(ctx);
            corrigido = true;
            // Stays true for the life of the process: the updated provider is used only after a
            // restart.
            needRestart = true;
            return true;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return false;
        }
    }

    public static boolean getNeedRestart() {
        return needRestart;
    }
}
