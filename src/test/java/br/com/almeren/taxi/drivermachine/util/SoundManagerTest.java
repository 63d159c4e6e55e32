/*
 * Robolectric tests of SoundManager, whose pool, audio manager, loaded pack and sound maps are
 * static, so a @Before hook resets them by reflection before each test. Tests set preferences
 * through the default SharedPreferences, call SoundManager's static entry points, and observe the
 * shadow SoundPool, AudioManager and Vibrator. Time moves by idling the main looper by fixed
 * amounts, which runs delayed volume restores, vibration pulses and debounced plays. The repeat
 * loop plays on a thread of its own, so those checks also poll with real sleeps.
 */
package br.com.almeren.taxi.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.almeren.taxi.drivermachine.util.sound.PacoteEnum;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sounds: the chosen pack's sound for each event, the volume rules, the repeat loop, vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio;

    @Before
    public void limparSoundManager() {
        // SoundManager keeps its pool, audio manager and loaded pack in statics: each test starts anew
        for (String campo : new String[]{"soundPool", "audioManager", "handler", "prefs", "pacoteCarregado"}) {
            ReflectionHelpers.setStaticField(SoundManager.class, campo, null);
        }
        // Numeric statics go back to zero and the pending-restore flag to false, since a value
        // left by an earlier test would change the volume arithmetic.
        ReflectionHelpers.setStaticField(SoundManager.class, "maxVolumeMusic", 0);
        ReflectionHelpers.setStaticField(SoundManager.class, "proporcaoMaxVolumeMusicRingtone", 0f);
        ReflectionHelpers.setStaticField(SoundManager.class, "restauracaoVolumePendente", false);
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(SoundManager.class, "hashSonsAvulsos").clear();
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(SoundManager.class, "hashSonsCarregados").clear();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Booleans and strings are the only preference types these tests set; commit writes
     * synchronously, so SoundManager reads the new value at once.
     */
    private void preferir(String pref, Object valor) {
        if (valor instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(pref, (Boolean) valor).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(pref, (String) valor).commit();
        }
    }

    /**
     * Shadow of SoundManager's own static pool, read by reflection, so plays can be inspected and
     * load completion simulated.
     */
    private ShadowSoundPool pool() {
        return shadowOf(ReflectionHelpers.<SoundPool>getStaticField(SoundManager.class, "soundPool"));
    }

    private static void avancar(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void somDoPacoteEscolhidoTocaParaCadaEvento() {
        String[] pacotes = {"PACOTE_NEW_PRESENCE", "PACOTE_LEGACY_PADRAO", "PACOTE_LEGACY_ALTERNATIVO"};
        // Expected NOVA_SOLICITACAO resource for each pack, aligned by index with pacotes.
        int[] som = {R.raw.new_presence_new_order, R.raw.passageirochamou, R.raw.passageirochamou2};
        for (int p = 0; p < pacotes.length; p++) {
            preferir(PreferencesObj.PREF_PACOTE_SOM, pacotes[p]);
            SoundManager.configurarPacoteSomEscolhido(app);
            pool().clearPlayed();
            SoundManager.play(app, "NOVA_SOLICITACAO");
            assertTrue(pacotes[p], pool().wasResourcePlayed(som[p]));
        }
        // not loaded up front (as the splash does): loaded on demand, played once loaded
        limparSoundManager();
        // The false argument skips loading up front, so the first play finds its sound unloaded
        // and must wait for the load callback simulated below.
        SoundManager.configurarPacoteSomEscolhido(app, false);
        SoundManager.play(app, "SOLICITACAO_PENDENTE");
        assertFalse(pool().wasResourcePlayed(R.raw.solicitacaopendente));
        pool().notifyResourceLoaded(R.raw.solicitacaopendente, true);
        assertTrue(pool().wasResourcePlayed(R.raw.solicitacaopendente));
    }

    @Test
    public void pacotesCatalogoEBotoes() {
        // fromChave matches keys regardless of case and falls back to the legacy pack for null or
        // unknown keys; the legacy padrão key also maps to it.
        assertSame(PacoteEnum.PACOTE_NEW_PRESENCE, PacoteEnum.fromChave("pacote_new_presence"));
        assertSame(PacoteEnum.PACOTE_LEGACY, PacoteEnum.fromChave("PACOTE_LEGACY_PADRAO"));
        assertSame(PacoteEnum.PACOTE_LEGACY, PacoteEnum.fromChave(null));
        assertSame(PacoteEnum.PACOTE_LEGACY, PacoteEnum.fromChave("OUTRO"));

        // reloaded only when the pack changed or nothing is loaded
        SoundManager.configurarPacoteSomEscolhido(app);
        // Cached ids by event name; the same ALERTA id after a repeated call shows nothing was
        // reloaded, and a new id after the pack change shows it was.
        HashMap<String, Integer> carregados = ReflectionHelpers.getStaticField(SoundManager.class, "hashSonsCarregados");
        Integer id = carregados.get("ALERTA");
        SoundManager.configurarPacoteSomEscolhido(app);
        assertEquals(id, carregados.get("ALERTA"));
        preferir(PreferencesObj.PREF_PACOTE_SOM, "PACOTE_NEW_PRESENCE");
        SoundManager.configurarPacoteSomEscolhido(app);
        assertFalse(id.equals(carregados.get("ALERTA")));

        // a null catalog entry is recorded and plays nothing: New Presence has no click-out sound
        View botao = new View(app);
        // SoundManager's shared touch listener plays the press sound on ACTION_DOWN and the
        // release sound on ACTION_UP.
        botao.setOnTouchListener(SoundManager.touchListenerSoundButton);
        botao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(pool().wasResourcePlayed(R.raw.new_presence_clickon));
        botao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(carregados.containsKey("CLICK_OUT"));
        assertNull(carregados.get("CLICK_OUT"));
        assertFalse(pool().wasResourcePlayed(R.raw.clickout));
        // The listener reads the pack preference at touch time, so switching back to legacy makes
        // the next release play the legacy clickout.
        preferir(PreferencesObj.PREF_PACOTE_SOM, "PACOTE_LEGACY_PADRAO");
        botao.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pool().notifyResourceLoaded(R.raw.clickout, true);  // the new pack loads on demand
        assertTrue(pool().wasResourcePlayed(R.raw.clickout));
    }

    @Test
    public void regrasDoVolume() {
        SoundManager.configurarPacoteSomEscolhido(app);
        // The music and ring maximums of 15 and 7 feed every expected value below.
        assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, audio.getStreamMaxVolume(AudioManager.STREAM_RING));
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Ring 5 of 7 maps proportionally: 5 × 15 / 7 = 10.7, giving 10 on the music stream.
        SoundManager.prepareVolume(false);
        assertEquals("ring 5 x 15/7", 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        // Ring 3 is below half of 7, so music goes to 15 / 2 + 1 = 7 + 1 = 8 instead of the
        // proportional 6.
        SoundManager.prepareVolume(false);
        assertEquals("below half: 15/2+1", 8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Passing true sets music straight to its maximum, 15, whatever the ring level.
        SoundManager.prepareVolume(true);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a play raises the volume and gives it back 3 s later
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        SoundManager.play(app, "NOVA_SOLICITACAO");
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After 3000 ms of looper time the delayed restore has put the user's 4 back.
        avancar(3000);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // a button's press and release within the 3 s: still the user's level back
        SoundManager.play(app, "CLIQUE_PRESSIONADO");
        avancar(1000);
        // The release at 1000 ms must not save the raised 15 as the level to restore, so 3000 ms
        // later music is back at 4.
        SoundManager.play(app, "CLICK_OUT");
        avancar(3000);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // without automatic volume nothing changes
        preferir(PreferencesObj.PREF_AUTOMATIC_VOLUME, false);
        SoundManager.play(app, "NOVA_SOLICITACAO");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Counts vibration pulses over 3 s sampled every 50 ms, counting each off-to-on edge and
     * checking each pulse lasts 100 ms; the leading 5000 ms advance lets an earlier play's
     * vibration and volume restore finish so counts don't overlap.
     */
    private int pulsos(String tipo) {
        avancar(5000);
        Vibrator vibrador = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        SoundManager.play(app, tipo);
        int pulsos = 0;
        boolean antes = false;
        for (int t = 0; t < 3000; t += 50) {
            boolean agora = shadowOf(vibrador).isVibrating();
            if (agora && !antes) {
                pulsos++;
                assertEquals(100, shadowOf(vibrador).getMilliseconds());
            }
            antes = agora;
            avancar(50);
        }
        return pulsos;
    }

    @Test
    public void tabelaDeVibracao() {
        SoundManager.configurarPacoteSomEscolhido(app);
        assertEquals(5, pulsos("NOVA_SOLICITACAO"));
        assertEquals(1, pulsos("ACEITE_RECUSA"));
        assertEquals(0, pulsos("MUDA_AREA"));
        preferir(PreferencesObj.PREF_VIBRATE_NEW_CALLS, false);
        assertEquals(0, pulsos("NOVA_SOLICITACAO"));
    }

    private int tocadas() {
        // the shadow's record is written by the loop's thread: read it again if it changed meanwhile
        while (true) {
            try {
                return pool().getResourcePlaybacks(R.raw.passageirochamou).size();
            } catch (java.util.ConcurrentModificationException e) {
                Thread.yield();
            }
        }
    }

    private void esperarTocadas(int n) throws InterruptedException {
        // the loop plays on a thread of its own
        long fim = System.currentTimeMillis() + 5000;
        while (tocadas() < n && System.currentTimeMillis() < fim) {
            Thread.sleep(10);
        }
        // The extra 100 ms catches a play arriving just after the target, so the exact-count
        // assertion also fails on one play too many.
        Thread.sleep(100);
        assertEquals(n, tocadas());
    }

    @Test
    public void somRepetidoAte_eliminarLoopSom() throws InterruptedException {
        SoundManager.configurarPacoteSomEscolhido(app);
        preferir(PreferencesObj.PREF_REPEATED_SOUND, true);
        // rapid calls collapse into one play 400 ms after the last
        SoundManager.tocarSomDisponivel(app);
        avancar(200);
        SoundManager.tocarSomDisponivel(app);
        avancar(399);
        esperarTocadas(0);
        avancar(1);
        esperarTocadas(1);
        // then every 5 s while repeating is on
        avancar(5400);
        esperarTocadas(2);
        avancar(5400);
        esperarTocadas(3);
        // eliminarLoopSom stops the loop, so 20 s later the count is still 3.
        SoundManager.eliminarLoopSom();
        avancar(20000);
        esperarTocadas(3);

        // without the repeat preference: a single play
        preferir(PreferencesObj.PREF_REPEATED_SOUND, false);
        // With repeating off, one call plays once and no loop follows, taking the total from 3 to
        // 4.
        SoundManager.tocarSomDisponivel(app);
        avancar(20000);
        esperarTocadas(4);
    }
}
