/*
 * Plays the app's event sounds and vibrations through one shared SoundPool, taking each event's
 * raw file from the catalog of the pack chosen in preferences. All state is static:
 * configurarPacoteSomEscolhido records the loaded pack and fills hashSonsCarregados with sample
 * ids per event type. play loads a missing type on demand, plays it, vibrates when configured, and
 * with automatic volume on raises the music stream and restores it 3 s later on a main-looper
 * handler. tocarSomDisponivel and eliminarLoopSom start and stop a repeating new-request sound
 * driven by two runnables on that handler. playRawSound plays any raw resource at low volume with
 * its own cache.
 */
package br.com.almeren.taxi.drivermachine.util.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    /**
     * Event type keys shared by the three pack catalogs and hashVibracao; callers of play pass one
     * of these.
     */
    public static final String TIPO_NOVA_SOLICITACAO = "NOVA_SOLICITACAO";
    public static final String TIPO_ACEITE_RECUSA = "ACEITE_RECUSA";
    public static final String TIPO_CREDITOS_ADICIONADOS = "CREDITOS_ADICIONADOS";
    public static final String TIPO_CREDITOS_INSUFICIENTES = "CREDITOS_INSUFICIENTES";
    public static final String TIPO_PAGAMENTO_REALIZADO = "PAGAMENTO_REALIZADO";
    public static final String TIPO_CLIQUE_PRESSIONADO = "CLIQUE_PRESSIONADO";
    public static final String TIPO_ALERTA = "ALERTA";
    public static final String TIPO_CLICK_OUT = "CLICK_OUT";
    public static final String TIPO_MUDA_AREA = "MUDA_AREA";
    public static final String TIPO_AREA_BLOQUEIO = "AREA_BLOQUEIO";
    public static final String TIPO_NOTIFICACAO_ESTORNO = "NOTIFICACAO_ESTORNO";
    public static final String TIPO_SOLICITACAO_ALTERADA = "SOLICITACAO_ALTERADA";
    public static final String TIPO_SOLICITACAO_PENDENTE = "SOLICITACAO_PENDENTE";
    public static final String TIPO_AVALIACAO_PASSAGEIRO = "AVALIACAO_PASSAGEIRO";
    public static final String TIPO_SUCESSO = "SUCESSO";
    public static final String TIPO_INSUCESSO = "INSUCESSO";
    public static final String TIPO_SOLICITACAO_CANCELADA = "SOLICITACAO_CANCELADA";

    /**
     * Created once by inicializarSoundManager and reused by every pack and by playRawSound.
     */
    private static SoundPool       soundPool;
    /**
     * Saved by tocarSomDisponivel for activateSoundRunnable, which has no other way to reach a
     * Context.
     */
    private static Context context;
    /**
     * Main-looper handler, created lazily. It runs volume restores, vibration repeats and the
     * new-request loop.
     */
    private static Handler handler;
    /**
     * Set true by tocarSomDisponivel and false by eliminarLoopSom; activateSoundRunnable reads it
     * before it schedules the next round.
     */
    private static boolean shouldPlaySound;

    private static PreferencesObj prefs;

    /**
     * Event type to SoundPool sample id for pacoteCarregado. A key with a null value means the
     * pack has no file for that type, and play decides whether to load by the key's presence, not
     * its value.
     */
    private static HashMap<String,Integer> hashSonsCarregados = new HashMap<>();
    /**
     * Null until the first configuration; while null, getCatalogoPacoteSons falls back to
     * hashLegacy1.
     */
    private static PacoteEnum              pacoteCarregado    = null;
    /** Raw resource id to the sample loaded for it by playRawSound. */
    private static HashMap<Integer,Integer> hashSonsAvulsos    = new HashMap<>();

    /**
     * Music max divided by ring max, computed once. A value of 0 means not yet computed or failed,
     * and prepareVolume then maps every ring level to 0.
     */
    private static float proporcaoMaxVolumeMusicRingtone;
    /**
     * Zero means not yet read; filled from AudioManager in inicializarSoundManager.
     */
    private static int maxVolumeMusic;
    /**
     * The user's music level, saved by prepareVolume and written back by the restore runnable.
     */
    private static int currentVolumeMusic;
    /**
     * Volatile because the restore runnable writes it on the main thread while prepareVolume may
     * read it on the thread started by activateSoundRunnable.
     */
    private static volatile boolean restauracaoVolumePendente;
    private static AudioManager audioManager;

    /**
     * A null file means the pack has no sound for that type, so carregarArquivoSom records null
     * and play skips soundPool.play.
     */
    private static final HashMap<String, Integer> hashNewPresence = new HashMap<String, Integer>(){{
        put(TIPO_NOVA_SOLICITACAO,            R.raw.new_presence_new_order);
        put(TIPO_ACEITE_RECUSA,               R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS,        R.raw.new_presence_sucesso);
        put(TIPO_CREDITOS_INSUFICIENTES,      R.raw.new_presence_insucesso);
        put(TIPO_PAGAMENTO_REALIZADO,         R.raw.new_presence_payment_made);
        put(TIPO_CLIQUE_PRESSIONADO,          R.raw.new_presence_clickon);
        put(TIPO_ALERTA,                      R.raw.new_presence_alerta);
        // With this pack, releasing a sound button plays nothing.
        put(TIPO_CLICK_OUT,                   null);
        put(TIPO_MUDA_AREA,                   R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO,               R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO,         R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA,        R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE,        R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO,        R.raw.new_presence_alerta);
        put(TIPO_SUCESSO,                     R.raw.new_presence_sucesso);
        put(TIPO_INSUCESSO,                   R.raw.new_presence_insucesso);
        put(TIPO_SOLICITACAO_CANCELADA,       R.raw.new_presence_insucesso);
    }};

    /**
     * Default pack, used for PACOTE_LEGACY, for unknown keys and before any pack is set.
     */
    private static final HashMap<String, Integer> hashLegacy1 = new HashMap<String, Integer>(){{
        put(TIPO_NOVA_SOLICITACAO,            R.raw.passageirochamou);
        put(TIPO_ACEITE_RECUSA,               R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS,        R.raw.credit_notification);
        put(TIPO_CREDITOS_INSUFICIENTES,      R.raw.double_beep);
        put(TIPO_PAGAMENTO_REALIZADO,         R.raw.somregistradora);
        put(TIPO_CLIQUE_PRESSIONADO,          R.raw.clickon);
        put(TIPO_ALERTA,                      R.raw.blimblom);
        put(TIPO_CLICK_OUT,                   R.raw.clickout);
        put(TIPO_MUDA_AREA,                   R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO,               R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO,         R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA,        R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE,        R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO,        null);
        put(TIPO_SUCESSO,                     null);
        put(TIPO_INSUCESSO,                   null);
        put(TIPO_SOLICITACAO_CANCELADA,       R.raw.passageirochamou);
    }};

    private static final HashMap<String, Integer> hashLegacy2 = new HashMap<String, Integer>(){{
        put(TIPO_NOVA_SOLICITACAO,            R.raw.passageirochamou2);
        put(TIPO_ACEITE_RECUSA,               R.raw.aceite_recusa);
        put(TIPO_CREDITOS_ADICIONADOS,        R.raw.credit_notification);
        put(TIPO_CREDITOS_INSUFICIENTES,      R.raw.double_beep);
        put(TIPO_PAGAMENTO_REALIZADO,         R.raw.somregistradora);
        put(TIPO_CLIQUE_PRESSIONADO,          R.raw.clickon);
        put(TIPO_ALERTA,                      R.raw.blimblom);
        put(TIPO_CLICK_OUT,                   R.raw.clickout);
        put(TIPO_MUDA_AREA,                   R.raw.mudaarea);
        put(TIPO_AREA_BLOQUEIO,               R.raw.mudaarea);
        put(TIPO_NOTIFICACAO_ESTORNO,         R.raw.short_tnotification);
        put(TIPO_SOLICITACAO_ALTERADA,        R.raw.solicitacao_alterada);
        put(TIPO_SOLICITACAO_PENDENTE,        R.raw.solicitacaopendente);
        put(TIPO_AVALIACAO_PASSAGEIRO,        null);
        put(TIPO_SUCESSO,                     null);
        put(TIPO_INSUCESSO,                   null);
        put(TIPO_SOLICITACAO_CANCELADA,       R.raw.passageirochamou2);
    }};

    /**
     * Per type, holds the pulse length in ms, the pulse count and the pause in ms. For example, a
     * new request gives five 100 ms pulses started 300 ms apart; null means no vibration.
     */
    private static final HashMap<String, ValoresVibracao> hashVibracao = new HashMap<String, ValoresVibracao>(){{
        put(TIPO_NOVA_SOLICITACAO,            new ValoresVibracao(100, 5, 300));
        // A repeat of 0 still gives one pulse, because vibrate only re-posts itself when repeat is
        // above 1.
        put(TIPO_ACEITE_RECUSA,               new ValoresVibracao(100, 0, 0));
        put(TIPO_CREDITOS_ADICIONADOS,        null);
        put(TIPO_CREDITOS_INSUFICIENTES,      null);
        put(TIPO_PAGAMENTO_REALIZADO,         null);
        put(TIPO_CLIQUE_PRESSIONADO,          null);
        put(TIPO_ALERTA,                      null);
        put(TIPO_CLICK_OUT,                   null);
        put(TIPO_MUDA_AREA,                   null);
        put(TIPO_AREA_BLOQUEIO,               null);
        put(TIPO_NOTIFICACAO_ESTORNO,         null);
        put(TIPO_SOLICITACAO_ALTERADA,        null);
        put(TIPO_SOLICITACAO_PENDENTE,        null);
        put(TIPO_AVALIACAO_PASSAGEIRO,        null);
        put(TIPO_SUCESSO,                     null);
        put(TIPO_INSUCESSO,                   null);
        put(TIPO_SOLICITACAO_CANCELADA,       new ValoresVibracao(100, 5, 300));
    }};

    /**
     * Press plays the press sound and release plays the release sound. Returning false leaves the
     * event to the view's own handlers.
     */
    public static final View.OnTouchListener touchListenerSoundButton = new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                play(view.getContext(), TIPO_CLIQUE_PRESSIONADO);
            else
            if (event.getAction() == MotionEvent.ACTION_UP)
                play(view.getContext(), TIPO_CLICK_OUT);
            return false;
        }
    };

    /**
     * Serialised with the other synchronized methods because they share the static maps and the
     * pool. The sound is loaded on first use and then played, with vibration and a temporary
     * volume raise.
     */
    public static synchronized void play(final Context context, final String tipoSom) {
        // Passing false only makes sure the chosen pack is current, unloading the old pack's
        // samples on a change, without loading the whole catalog.
        configurarPacoteSomEscolhido(context, false);
        // SoundPool keeps a single load listener, so setting this one replaces any listener still
        // waiting. It is set before loading so the completion is not missed; the recursive play
        // then finds the key and takes the else branch.
        if (!hashSonsCarregados.containsKey(tipoSom)) {
            // Toca o som assim que o carregamento dele terminar
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                // The id is looked up inside the callback because carregarArquivoSom stores it
                // only after load returns. Types with no file get a null entry and no load, so for
                // them this never fires and later calls go straight to the else branch.
                Integer idSomAguardado = hashSonsCarregados.get(tipoSom);
                if ((idSomAguardado != null) && (sampleId == idSomAguardado)) {
                    play(context, tipoSom);
                    soundPool.setOnLoadCompleteListener(null);
                }
            });
            carregarArquivoSom(context, tipoSom);
        }
        else
        {
            try {
                inicializarSoundManager(context);

                // Only the new-request sound forces the music stream to its maximum.
                prepareVolume(TIPO_NOVA_SOLICITACAO.equals(tipoSom));

                Integer idSomParaTocar = hashSonsCarregados.get(tipoSom);
                // Full volume on both channels, priority 1, no looping, normal rate.
                if (idSomParaTocar != null)
                    soundPool.play(idSomParaTocar, 1, 1, 1, 0, 1);

                ValoresVibracao valoresVibracao = hashVibracao.get(tipoSom);
                // Both conditions are needed: the type must have vibration values, and the
                // vibration preference must be on.
                if ((valoresVibracao != null) && (prefs.isVibrateNewCalls()))
                    vibrate(context, valoresVibracao.getTime(), valoresVibracao.getRepeat(), valoresVibracao.getPauseBetweenVibrates());

                // The restore is scheduled right after the sound starts, not when it ends.
                returnNormalVolume();

            } catch (Exception e) {
                // Failures are logged and not rethrown, so a volume or vibration error never
                // reaches the caller.
                CrashUtil.logException(e);
            }
        }
    }

    /**
     * Plays any raw resource at 0.2 volume. Its samples are cached apart from the pack map, so
     * limparSonsCarregados never unloads them.
     */
    public static synchronized void playRawSound(final Context context, final int resSom){
        inicializarSoundManager(context);
        // A resource already loaded is played from its sample instead of being decoded again.
        Integer idSomCarregado = hashSonsAvulsos.get(resSom);
        if (idSomCarregado != null) {
            soundPool.play(idSomCarregado, 0.2f, 0.2f, 1, 0, 1f);
            return;
        }
        // Loading is asynchronous. The listener compares ids so it ignores completions of other
        // loads, and the sample is cached only after it has finished loading.
        final int soundId = soundPool.load(context, resSom, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (sampleId == soundId){
                soundPool.setOnLoadCompleteListener(null);
                hashSonsAvulsos.put(resSom, sampleId);
                soundPool.play(sampleId, 0.2f, 0.2f, 1, 0, 1f);
            }
        });
    }

    /**
     * Wraps the message in an Exception so it goes through the same CrashUtil path as caught
     * errors.
     */
    private static void registrarSomNaoEncontrado(String pacote, String tipoSom) {
        CrashUtil.logException(new Exception("Não foi encontrado o som, pacote: " + pacote + " tipo: " + tipoSom));
    }

    /**
     * Runnables posted here run on the main thread whichever thread posts them.
     */
    private static Handler getHandler(){
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Relies on prefs and audioManager being set by inicializarSoundManager. Example with music
     * max 15 and ring max 7: ring 2 becomes 4, which is 0.27 of max, so the floor gives 8. Ring 7
     * becomes 15, and a new request always gets 15.
     */
    public static void prepareVolume(boolean isSoundNewPresence){
        if(!prefs.isAutomaticVolume()) return;

        // While an earlier play's restore is pending the music volume is the raised one, so the
        // user's level saved by that play is kept.
        if (!restauracaoVolumePendente)
            currentVolumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // This maps the ring level onto the music scale. With music max 15 and ring max 7, the
        // proportion is about 2.14, so ring 5 becomes 10.
        int ringtoneVolume = (int) (audioManager.getStreamVolume(AudioManager.STREAM_RING) * proporcaoMaxVolumeMusicRingtone);

        // Keeps the mapped value within the music stream's range.
        if(ringtoneVolume > maxVolumeMusic){
            ringtoneVolume = maxVolumeMusic;
        }
        float percentageVolume = ringtoneVolume / (float) maxVolumeMusic;
        int newVolume = ringtoneVolume;
        // Raises quiet levels to just above half, for example (15 / 2) + 1 = 8.
        if(percentageVolume < 0.5){
            newVolume = (maxVolumeMusic / 2) + 1;
        }
        if(isSoundNewPresence){
            newVolume = maxVolumeMusic;
        }

        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    }

    private static void returnNormalVolume(){
        if(!prefs.isAutomaticVolume()) return;
        // The restore is delayed 3 s so the sound just started can finish at the raised volume. A
        // second play within that window keeps the level saved by the first.
        restauracaoVolumePendente = true;
        final Runnable runnable = () -> {
            try {
                // Uses currentVolumeMusic as it stands when the runnable runs, 3 s after it was
                // posted.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeMusic, 0);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
            restauracaoVolumePendente = false;
        };
        getHandler().postDelayed(runnable, 3000);
    }

    /**
     * One pulse, since repeat 1 does not re-post.
     */
    public static void vibrate(final Context context, long time) {
        vibrate(context, time, 1, 300);
    }

    /**
     * Each pulse posts the next one after pauseBetweenVibrates, counting repeat down to 1. The
     * preference is read again on every pulse, so switching it off stops the remaining pulses.
     */
    public static void vibrate(final Context context, long time, int repeat, int pauseBetweenVibrates) {
        prefs = PreferencesObj.getInstance(context);
        if (!prefs.isVibrateNewCalls())
            return;

        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(time);
        // The vibrate call above returns at once, so pulses start pauseBetweenVibrates apart (0,
        // 300, 600 ms...), not after each one ends.
        if (repeat > 1)
            getHandler().postDelayed(() -> vibrate(context, time, repeat - 1, pauseBetweenVibrates), pauseBetweenVibrates);
    }

    /**
     * Loads every sound of the chosen pack up front.
     */
    public static void configurarPacoteSomEscolhido(final Context context){
        configurarPacoteSomEscolhido(context, true);
    }

    /**
     * Returns early only when the same pack is loaded and has entries. A pack change unloads the
     * old samples first, and the same pack with an empty map goes on to load. With isCarregarSons
     * false, only pacoteCarregado is updated and play loads types one by one.
     */
    public static synchronized void configurarPacoteSomEscolhido(final Context context, boolean isCarregarSons) {
        inicializarSoundManager(context);
        prefs = PreferencesObj.getInstance(context);
        PacoteEnum pacoteEnum = PacoteEnum.fromChave(prefs.getPacoteSom());

        if ((pacoteCarregado == pacoteEnum) && (hashSonsCarregados.size() > 0))
            return;

        if (pacoteCarregado != pacoteEnum)
            limparSonsCarregados();

        pacoteCarregado = pacoteEnum;
        if (isCarregarSons){
            carregarArquivosPacoteSom(context);
        }
    }

    /**
     * Covers PACOTE_LEGACY and a null pacoteCarregado with hashLegacy1.
     */
    private static HashMap<String, Integer> getCatalogoPacoteSons() {
        if (pacoteCarregado == PacoteEnum.PACOTE_NEW_PRESENCE)
            return hashNewPresence;
        else if (pacoteCarregado == PacoteEnum.PACOTE_LEGACY_ALTERNATIVO)
            return hashLegacy2;
        else
            return hashLegacy1;
    }

    /**
     * Null entries are skipped because those types were never loaded into the pool.
     */
    private static void limparSonsCarregados() {
        for (Map.Entry<String, Integer> som : hashSonsCarregados.entrySet()) {
            if (som.getValue() != null)
                soundPool.unload(som.getValue());
        }
        hashSonsCarregados.clear();
    }

    /**
     * Goes through every type in the catalog, including those with no file, so each one ends up
     * with an entry.
     */
    private static void carregarArquivosPacoteSom(final Context context) {
        HashMap<String, Integer> catalogoSons = getCatalogoPacoteSons();
        for (Map.Entry<String, Integer> entry : catalogoSons.entrySet()) {
            String tipoSom = entry.getKey();
            carregarArquivoSom(context, tipoSom);
        }
    }

    /**
     * Records null for a type with no file, which makes containsKey true so play does not try to
     * load it again.
     */
    private static void carregarArquivoSom(final Context context, String tipoSom) {
        HashMap<String, Integer> catalogoSons = getCatalogoPacoteSons();
        Integer idSom = catalogoSons.get(tipoSom);

        Integer idSomSoundPool = null;
        if (idSom != null){
            idSomSoundPool = soundPool.load(context, idSom, 1);
        }

        hashSonsCarregados.put(tipoSom, idSomSoundPool);
    }

    /**
     * Each step is guarded and cheap after the first call, except prefs, which is read again on
     * every call.
     */
    private static void inicializarSoundManager(Context context){
        if(audioManager == null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (soundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                      .setUsage(AudioAttributes.USAGE_MEDIA)
                                      .build();

            // Limits the pool to two sounds playing at once.
            soundPool = new SoundPool.Builder()
                                     .setAudioAttributes(audioAttributes)
                                     .setMaxStreams(2)
                                     .build();
        }

        prefs = PreferencesObj.getInstance(context);

        if(maxVolumeMusic == 0) {
            maxVolumeMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        if(proporcaoMaxVolumeMusicRingtone == 0) {
            try {
                // Divided as floats, so 15 / 7 gives about 2.14, not 2.
                proporcaoMaxVolumeMusicRingtone = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            }catch (Exception e){
                CrashUtil.logException(e);
                // Left at 0 so the next call tries again.
                proporcaoMaxVolumeMusicRingtone = 0;
            }
        }
    }

    /**
     * Stops the loop by clearing the flag and removing both pending runnables; a sound that is
     * already playing is not stopped.
     */
    public static void eliminarLoopSom(){
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        shouldPlaySound = false;
        handler.removeCallbacks(activateSoundRunnable);
        handler.removeCallbacks(playSoundRunnable);
    }

    /**
     * The first sound starts 400 ms later. With repeated sound on, activateSoundRunnable posts
     * playSoundRunnable 5000 ms later, which waits another 400 ms, giving a 5.4 s period.
     */
    public static void tocarSomDisponivel(Context ctx) {
        context = ctx;
        prefs = PreferencesObj.getInstance(context);
        shouldPlaySound = true;
        prepararSomDisponivel();
    }

    private static final Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {
            prepararSomDisponivel();
        }
    };

    /**
     * play runs on a new thread each round, and the next round is scheduled on the handler at
     * once, whenever that play finishes.
     */
    private static final Runnable activateSoundRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SoundManager.play(context, SoundManager.TIPO_NOVA_SOLICITACAO);
                }
            }).start();

            // A stop issued after this runnable was posted is honoured here, which ends the chain.
            if (prefs != null && prefs.isRepeatedSound() && shouldPlaySound){
                handler.postDelayed(playSoundRunnable, 5000);
            }
        }
    };

    /**
     * Removing both runnables before posting leaves a single pending chain, so repeated calls
     * restart the 400 ms delay instead of stacking.
     */
    private static void prepararSomDisponivel() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        handler.removeCallbacks(activateSoundRunnable);
        handler.removeCallbacks(playSoundRunnable);
        handler.postDelayed(activateSoundRunnable, 400);
    }

    /**
     * Holds one vibration pattern for vibrate: pulse length in ms, pulse count and pause in ms.
     */
    private static class ValoresVibracao {

        private long  time;
        private int   repeat;
        private int   pauseBetweenVibrates;

        public ValoresVibracao(long time, int repeat, int pauseBetweenVibrates) {
            this.time = time;
            this.repeat = repeat;
            this.pauseBetweenVibrates = pauseBetweenVibrates;
        }

        public long getTime() {
            return time;
        }

        public int getRepeat() {
            return repeat;
        }

        public int getPauseBetweenVibrates() {
            return pauseBetweenVibrates;
        }
    }
}
