/*
 * Reads and writes the driver's settings in the app's default SharedPreferences, under the PREF_
 * keys. Each getInstance call builds a new wrapper, but every wrapper uses the same preferences,
 * so a write through one is seen by the others.
 */
package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The driver's own settings (sounds, vibration, power-save popup), kept in the default
 * preferences.
 */
public class PreferencesObj {

    /**
     * Public so that other code can use the same keys; renaming one leaves the saved value unread,
     * and the getter falls back to its default.
     */
    public static final String PREF_VIBRATE_NEW_CALLS = "pref_vibrate_new_calls";
    public static final String PREF_AUTOMATIC_VOLUME = "pref_automatic_volume";
    public static final String PREF_REPEATED_SOUND = "pref_repeated_sound";
    public static final String PREF_PACOTE_SOM = "pref_pacote_som";
    public static final String PREF_SHOW_POWER_SAVE_POPUP = "pref_show_power_save_mode_popup";
    public static final String PREF_POWER_SAVE_POPUP_SHOWED = "pref_power_save_mode_popup_was_showed";

    private final SharedPreferences prefs;

    private PreferencesObj(Context ctx) {
        // Uses the application context, so holding a wrapper does not keep an activity alive.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }

    public static PreferencesObj getInstance(Context ctx) {
        return new PreferencesObj(ctx);
    }

    public boolean isVibrateNewCalls() {
        // The default applies only when nothing was stored: vibration and automatic volume on,
        // repeated sound off, and no sound package (null).
        return prefs.getBoolean(PREF_VIBRATE_NEW_CALLS, true);
    }

    public boolean isAutomaticVolume() {
        return prefs.getBoolean(PREF_AUTOMATIC_VOLUME, true);
    }

    public boolean isRepeatedSound() {
        return prefs.getBoolean(PREF_REPEATED_SOUND, false);
    }

    public String getPacoteSom() {
        return prefs.getString(PREF_PACOTE_SOM, null);
    }

    public void setShowPowerSaveModePopupPref(boolean mostrar) {
        // apply makes the value visible to reads at once but writes to disk in the background and
        // reports no failure.
        prefs.edit().putBoolean(PREF_SHOW_POWER_SAVE_POPUP, mostrar).apply();
    }

    public void setPowerSaveModePopupWasShowedPref(boolean mostrado) {
        prefs.edit().putBoolean(PREF_POWER_SAVE_POPUP_SHOWED, mostrado).apply();
    }
}
