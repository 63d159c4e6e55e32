/*
 * Sends diagnostics to the Android log under one tag. Messages and key=value pairs go at info
 * level, and caught exceptions go at warning level with their stack trace.
 */
package br.com.almeren.taxi.drivermachine.util;

import android.util.Log;

/**
 * Crash and diagnostics log: breadcrumbs, keys and caught exceptions, written to the system log.
 */
public class CrashUtil {

    private static final String TAG = "CrashUtil";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setLong(String key, long value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setFloat(String key, float value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void setDouble(String key, double value) {
        Log.i(TAG, key + "=" + value);
    }
}
