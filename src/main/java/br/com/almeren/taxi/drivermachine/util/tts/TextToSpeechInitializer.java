/*
 * Creates an Android TextToSpeech engine, waits for its asynchronous init, then checks the
 * requested locale and reports one outcome through a TextToSpeechStartupListener. The constructor
 * starts the engine, and the OnInitListener calls setTextToSpeechSettings on success. That method
 * either hands the ready engine to onSuccessfulInit or shuts it down and reports missing data or
 * an unsupported language. installLanguageData can follow onRequireLanguageData to open the system
 * install screen.
 */
package br.com.almeren.taxi.drivermachine.util.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechInitializer {

    /**
     * Assigned in createTextToSpeech before init finishes; setOnUtteranceCompleted and
     * setTextToSpeechSettings both work on it.
     */
    private TextToSpeech tts;
    private Handler handler = null;

    private TextToSpeechStartupListener callback;

    private Context context;

    public TextToSpeechInitializer(Context context, Locale locale, String
            selectedTTS, TextToSpeechStartupListener callback) {
        this.callback = callback;
        this.context = context;
        createTextToSpeech(locale, selectedTTS);
    }

    private void createTextToSpeech(final Locale locale, String selectedTTS) {
        // A non-null selectedTTS picks a specific engine package through the three-argument
        // constructor on API 14 and up; otherwise the device default engine is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && selectedTTS != null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        setTextToSpeechSettings(locale);
                    }
                    else {
                        callback.onFailedToInit();
                    }
                }
            }, selectedTTS);
        }
        else {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        setTextToSpeechSettings(locale);
                    }
                    else {
                        callback.onFailedToInit();
                    }
                }
            });
        }
    }

    private void setTextToSpeechSettings(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The locale is checked before setLanguage so that a missing or unsupported language is
        // reported instead of applied; any result outside the five listed cases calls no listener
        // method.
        int result = tts.isLanguageAvailable(locale);
        switch (result) {
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:


                    tts.setLanguage(locale);
                    callback.onSuccessfulInit(tts);

                break;
            case TextToSpeech.LANG_MISSING_DATA:
                // The engine is not handed to the caller, so it is shut down here.
                tts.shutdown();
                callback.onRequireLanguageData();
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
                tts.shutdown();
                callback.onLanguageNotSupported();
                break;
        }
    }

    public void setOnUtteranceCompleted(TextToSpeech.OnUtteranceCompletedListener listener){
        tts.setOnUtteranceCompletedListener(listener);
    }

    /**
     * Opens the system screen for installing TTS voice data through the context passed to the
     * constructor.
     */
    public void installLanguageData() {
        Intent installVoice = new Intent();
        installVoice.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        context.startActivity(installVoice);
    }
}
