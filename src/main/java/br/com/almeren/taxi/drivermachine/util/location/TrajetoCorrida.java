package br.com.almeren.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One phase (accepted or in progress) of a ride's route. Each fix is smoothed by a Kalman filter
 * (its accuracy is the measurement noise, 3 m/s the process noise) and the smoothed track gives:
 * <ul>
 * <li>distance: the sum of the segments between consecutive smoothed points whose speed is at
 * least 5 km/h (1.39 m/s);</li>
 * <li>stopped time: the seconds of the segments slower than that, which add no distance (so GPS
 * jitter while parked counts as stopped, not travelled). Example: fixes 10 s apart, three
 * segments of 100 m and then three without moving give about 300 m and 30 s stopped;</li>
 * <li>duration: ms since the phase started until now or until parar(), a reboot included
 * (detected when the clock is behind the stored one; the time before it is kept).</li>
 * </ul>
 * The state is kept in preferences per ride and phase, so it survives the process.
 */
public class TrajetoCorrida {

    /** Files "prefix + ride id + .txt": the GPX log (Util) and this route's debug log. */
    public static final String TXM_FILE_LOG_PREFIX = "txm_gpx_";
    public static final String TXM_FILE_LOG_DEBUG_PREFIX = "txm_log_";

    private static final String PREFS = "TRAJETO_CORRIDA_ESTADO";
    private static final float RUIDO_PROCESSO_M_S = 3;
    private static final double VELOCIDADE_PARADO_M_S = 5 / 3.6;

    /**
     * Transient, so Gson neither stores nor restores the context or the reboot flag.
     */
    private transient Context ctx;
    private transient boolean rebootDetectado;

    private String id_corrida;
    private String status;
    public boolean finalizado;
    private double distanciaPercorrida;
    private double segundosParado;
    private long inicioTrajetoMillis;
    private float inicioRelogio;
    private float fimRelogio;
    private float ultimoRelogio;
    private float duracaoAcumulada;
    private double kalmanLat;
    private double kalmanLng;
    /**
     * Any negative value means no fix yet. getLastKalmanPosition() relies on it too.
     */
    private double variancia = -1;
    private long ultimoQuando;
    private ArrayList<double[]> pontos = new ArrayList<>();

    public TrajetoCorrida(String id, StatusSolicitacaoEnum status, Context ctx) {
        this.ctx = ctx.getApplicationContext();
        // With nothing stored, fromJson gets null and returns null, so a fresh phase starts.
        TrajetoCorrida salvo = new Gson().fromJson(prefs().getString(chave(id, status), null), TrajetoCorrida.class);
        float agora = SystemClock.elapsedRealtime();
        if (salvo == null) {
            id_corrida = id;
            this.status = status.getData();
            inicioTrajetoMillis = System.currentTimeMillis();
            inicioRelogio = agora;
            return;
        }
        copiar(salvo);
        // elapsedRealtime restarts at boot, so a clock behind the last save means a reboot. The
        // phase time up to that save (or up to parar) is kept. Example: start 1000, last save
        // 61000 gives 60000 ms. Time between the last save and the reboot is lost.
        if (agora < ultimoRelogio) {
            rebootDetectado = true;
            duracaoAcumulada += (finalizado ? fimRelogio : ultimoRelogio) - inicioRelogio;
            inicioRelogio = agora;
            // A finished phase then reports just duracaoAcumulada.
            fimRelogio = agora;
        }
    }

    /**
     * Gson builds a separate object, so its fields are copied into this one. ctx stays as set.
     */
    private void copiar(TrajetoCorrida s) {
        id_corrida = s.id_corrida;
        status = s.status;
        finalizado = s.finalizado;
        distanciaPercorrida = s.distanciaPercorrida;
        segundosParado = s.segundosParado;
        inicioTrajetoMillis = s.inicioTrajetoMillis;
        inicioRelogio = s.inicioRelogio;
        fimRelogio = s.fimRelogio;
        ultimoRelogio = s.ultimoRelogio;
        duracaoAcumulada = s.duracaoAcumulada;
        kalmanLat = s.kalmanLat;
        kalmanLng = s.kalmanLng;
        variancia = s.variancia;
        ultimoQuando = s.ultimoQuando;
        pontos = s.pontos;
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String chave(String id, StatusSolicitacaoEnum status) {
        return id + "_" + status.getData();
    }

    private void salvar() {
        ultimoRelogio = SystemClock.elapsedRealtime();
        // Same key as chave(), because status holds status.getData(). clear() depends on this.
        prefs().edit().putString(id_corrida + "_" + status, new Gson().toJson(this)).apply();
    }

    public synchronized void addPosition(GPSDataObj p) {
        if (finalizado) {
            return;
        }
        // Accuracy is floored at 1 m, so the variance never reaches 0.
        double acuracia = Math.max(p.getAcuracia(), 1);
        if (variancia < 0) {
            kalmanLat = p.getLatitude();
            kalmanLng = p.getLongitude();
            variancia = acuracia * acuracia;
        } else {
            long dt = p.getQuando() - ultimoQuando;
            // Duplicate or out-of-order fixes are dropped without touching the state.
            if (dt <= 0) {
                return;
            }
            // The variance grows by 9 m² per elapsed second. Example: 25 m² and dt 1000 gives 34
            // m². With 10 m accuracy the gain is then 34/134 ≈ 0.25.
            variancia += dt * RUIDO_PROCESSO_M_S * RUIDO_PROCESSO_M_S / 1000;
            double ganho = variancia / (variancia + acuracia * acuracia);
            double lat = kalmanLat + ganho * (p.getLatitude() - kalmanLat);
            double lng = kalmanLng + ganho * (p.getLongitude() - kalmanLng);
            variancia = (1 - ganho) * variancia;

            double metros = Util.calcularDistanciaMetrosByLongLat(kalmanLng, lng, kalmanLat, lat);
            // Below 1.39 m/s the segment's time counts as stopped and its metres are dropped.
            if (metros / (dt / 1000.0) < VELOCIDADE_PARADO_M_S) {
                segundosParado += dt / 1000.0;
            } else {
                distanciaPercorrida += metros;
            }
            kalmanLat = lat;
            kalmanLng = lng;
        }
        // The first fix adds a point but no distance or stopped time.
        ultimoQuando = p.getQuando();
        pontos.add(new double[]{kalmanLat, kalmanLng});
        // Every accepted fix is persisted, which also refreshes ultimoRelogio for reboot
        // detection.
        salvar();
        log(p + " => " + kalmanLat + "," + kalmanLng + " d=" + distanciaPercorrida + " parado=" + segundosParado);
    }

    private void log(String linha) {
        Util.escreverArquivo(ctx, TXM_FILE_LOG_DEBUG_PREFIX + id_corrida + ".txt", linha + "\n");
    }

    /** Ends the phase: no more points, the duration stops. */
    public synchronized void parar() {
        // Repeat calls keep the first end time.
        if (!finalizado) {
            finalizado = true;
            fimRelogio = SystemClock.elapsedRealtime();
            salvar();
        }
    }

    /** Forgets the stored state and the debug log of this ride's phase. */
    public void clear() {
        prefs().edit().remove(id_corrida + "_" + status).apply();
        ctx.deleteFile(TXM_FILE_LOG_DEBUG_PREFIX + id_corrida + ".txt");
    }

    public String getId_corrida() {
        return id_corrida;
    }

    public boolean isFinalizado() {
        return finalizado;
    }

    /** Metres travelled. */
    public double getDistanciaPercorrida() {
        return distanciaPercorrida;
    }

    /** Whole seconds stopped. */
    public int getTempoParado() {
        // Truncates, so 29.9 s reads as 29.
        return (int) segundosParado;
    }

    /** ms of the phase. */
    public float getDuracao() {
        // Example: duracaoAcumulada 60000, started at 5000 and now 65000 gives 120000 ms.
        return duracaoAcumulada + (finalizado ? fimRelogio : SystemClock.elapsedRealtime()) - inicioRelogio;
    }

    public long getInicioTrajetoMillis() {
        return inicioTrajetoMillis;
    }

    public float getInicioRelogio() {
        return inicioRelogio;
    }

    public float getFimRelogio() {
        return fimRelogio;
    }

    public float getDuracaoAcumulada() {
        return duracaoAcumulada;
    }

    public synchronized ArrayList<LatLng> obterTrajetoKalman() {
        ArrayList<LatLng> trajeto = new ArrayList<>();
        for (double[] p : pontos) {
            trajeto.add(new LatLng(p[0], p[1]));
        }
        return trajeto;
    }

    /** The last smoothed point, or null before the first fix. */
    public synchronized GPSDataObj getLastKalmanPosition() {
        // The returned time is that of the last accepted fix.
        return variancia < 0 ? null : new GPSDataObj(kalmanLat, kalmanLng, ultimoQuando);
    }

    /** The smoothed track in the encoded polyline format (5 decimals). */
    public synchronized String getEncodedPolyline() {
        StringBuilder sb = new StringBuilder();
        long latAnterior = 0;
        long lngAnterior = 0;
        for (double[] p : pontos) {
            // Each point is rounded to 5 decimals and encoded as the change from the previous one.
            // The first point is encoded as the change from 0.
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            codificar(lat - latAnterior, sb);
            codificar(lng - lngAnterior, sb);
            latAnterior = lat;
            lngAnterior = lng;
        }
        return sb.toString();
    }

    private static void codificar(long valor, StringBuilder sb) {
        // Zigzag sign folding: -1 becomes 1 and 1 becomes 2.
        valor = valor < 0 ? ~(valor << 1) : valor << 1;
        // Bits are emitted five at a time, lowest first. 0x20 marks that more follow, and +63
        // keeps each char printable.
        while (valor >= 0x20) {
            sb.append((char) ((0x20 | (valor & 0x1f)) + 63));
            valor >>= 5;
        }
        sb.append((char) (valor + 63));
    }

    public boolean isRebootDetectado() {
        return rebootDetectado;
    }

    public void setRebootDetectado(boolean rebootDetectado) {
        this.rebootDetectado = rebootDetectado;
    }
}
