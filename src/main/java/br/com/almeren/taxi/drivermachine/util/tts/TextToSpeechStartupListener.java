package br.com.almeren.taxi.drivermachine.util.tts;

import android.speech.tts.TextToSpeech;

/**
 * Receives exactly one of these callbacks per initializer, from the engine's init callback.
 */
public interface TextToSpeechStartupListener {

    /**
     * Called when {@link TextToSpeech} launches successfully
     * Returns the initialized {@link TextToSpeech}
     */
    void onSuccessfulInit(TextToSpeech tts);

    /**
     * Called when {@link TextToSpeech} failed to initialize
     */
    void onFailedToInit();

    /**
     * Called when {@link TextToSpeech} failed to start because
     * the text to speech language is not supported
     */
    void onLanguageNotSupported();

    /**
     * Called when the user needs to add language data
     */
    void onRequireLanguageData();

}
