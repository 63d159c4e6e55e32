package br.com.almeren.taxi.drivermachine.util;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import br.com.almeren.taxi.drivermachine.CustomApplication;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.servico.core.ISuccessCallback;

import java.util.UUID;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.app.Activity;
import android.app.KeyguardManager;

/**
 * What the app asks of the device: network, version, permissions, battery, notifications and the
 * installation's unique id (the push token).
 */
public class ManagerUtil {

    public static final int ACTIVITY_RESULT_APPLICATION_DETAILS = 1001;

    public static boolean isDeviceOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail. If it does, the checked
            // exception becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context ctx) {
        return getPackageInfo(ctx).versionCode;
    }

    public static String getAppVersion(Context ctx) {
        return getPackageInfo(ctx).versionName;
    }

    /**
     * A new version of the app gets a new push token, stored with the installed version code.
     */
    public static void refreshPushToken(Context ctx) {
        // Everything else stored in FcmConfigObj is kept; only the token and the version are
        // replaced.
        FcmConfigObj obj = FcmConfigObj.carregar(ctx);
        // The token is a random UUID made on the device.
        obj.setToken(UUID.randomUUID().toString());
        obj.setVersion(getAppVersionCode(ctx));
        obj.salvar(ctx);
    }

    /**
     * Makes and stores the installation's unique id the first time; it is the push token the
     * server knows this device by.
     */
    public static void carregarUniqueInstallationId(Context ctx, ISuccessCallback callback) {
        try {
            // Only a missing or blank token is replaced, so the id stays the same across launches.
            if (Util.ehVazio(FcmConfigObj.carregar(ctx).getToken())) {
                refreshPushToken(ctx);
            }
            callback.onSuccess();
        } catch (RuntimeException e) {
            CrashUtil.logException(e);
            callback.onFailure();
        }
    }

    public static boolean isApplicationInForeground(Context ctx) {
        // ctx is not used; visibility comes from the application's own record.
        return CustomApplication.isActivityVisible();
    }

    public static void cancelAllNotification(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /** The system's mock-location switch (used before Android M). */
    @SuppressWarnings("deprecation")
    public static boolean isMockLocationOn(Context ctx) {
        // Anything but "0" counts as on, including a missing setting (null).
        return !"0".equals(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static String[] getLocationPermissions() {
        // From Android Q, background location is a separate permission, so it joins the list only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * With segundoPlano the "always" (background) permission is required too.
     */
    public static boolean hasLocationPermissions(Context ctx, boolean segundoPlano) {
        for (String p : getLocationPermissions()) {
            // Without segundoPlano the background permission is skipped. Before Q it is not in the
            // list, so both forms check the same two permissions.
            if (!segundoPlano && Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(p)) {
                continue;
            }
            if (ctx.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The one-argument form requires background location too.
     */
    public static boolean hasLocationPermissions(Context ctx) {
        return hasLocationPermissions(ctx, true);
    }

    /** The permissions a logged-in driver needs to work. */
    public static boolean checkAppPermissions(Context ctx) {
        return hasLocationPermissions(ctx);
    }

    /**
     * FLAG_IMMUTABLE exists from Android M; earlier versions get no flag (0). Android 12 and later
     * require a mutability flag on every PendingIntent.
     */
    public static int getSafeImmutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static Intent getBatteryStatus(Context ctx) {
        // A null receiver only reads the last sticky ACTION_BATTERY_CHANGED broadcast. Nothing
        // stays registered, so there is nothing to unregister.
        return ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static Integer getBatteryPercentage(Context ctx) {
        Intent status = getBatteryStatus(ctx);
        if (status == null) {
            return null;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is scaled to a percent: level 45 of scale 50 gives 90. A missing extra (-1) or
        // a zero scale gives null.
        return (level < 0 || scale <= 0) ? null : Math.round(level * 100f / scale);
    }

    public static boolean isPowerPlugged(Context ctx) {
        Intent status = getBatteryStatus(ctx);
        // EXTRA_PLUGGED is 0 on battery and a nonzero source when plugged in.
        return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** The picture in that file, or null when there is none to read. */
    public static android.graphics.drawable.Drawable readBitmapDrawableFromFile(String path, Context ctx) {
        // decodeFile returns null for a missing or undecodable file.
        final android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(ctx.getResources(), bitmap);
    }

    /**
     * Writes the picture as name.jpg in the app's folder pasta and returns its path; empty when it
     * can't be written.
     */
    public static String writeBitmapDrawableToFile(String nome, String pasta, android.graphics.drawable.BitmapDrawable foto, Context ctx) {
        // The folder sits under the app's private files directory. The result of mkdirs is not
        // checked; a failure shows up as the IOException below.
        final java.io.File dir = new java.io.File(ctx.getFilesDir(), pasta);
        final java.io.File arquivo = new java.io.File(dir, nome + ".jpg");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(arquivo)) {
            // JPEG at quality 90. A file already there under the same name is overwritten.
            foto.getBitmap().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return arquivo.getPath();
        } catch (java.io.IOException e) {
            CrashUtil.logException(e);
            // The failure value is "" rather than null, so callers can test the path with ehVazio.
            return "";
        }
    }

    /**
     * Lets the screen show over the lock screen and turn the display on, so an offer is seen.
     */
    public static void unlockPhone(android.view.Window window) {
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** The device's lock screen is showing. */
    public static boolean isTelaBloqueada(Context ctx) {
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    /** Opens the keyboard on the view that has focus. */
    public static void showSoftKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        // With no focused view there is nothing to attach the keyboard to, so nothing opens.
        if (v != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
