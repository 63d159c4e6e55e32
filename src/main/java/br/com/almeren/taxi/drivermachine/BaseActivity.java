package br.com.almeren.taxi.drivermachine;

import android.app.Activity;

/**
 * Base of the screens shown before login (start and splash): a plain Activity, so that a window
 * feature may still be requested after onCreate.
 */
public class BaseActivity extends Activity {
}
