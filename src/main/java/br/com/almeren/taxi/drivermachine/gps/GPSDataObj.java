/*
 * Keeps one position fix, either copied from an Android Location or made from latitude, longitude
 * and time alone. Every field but fluxo is set only by a constructor, while fluxo grows as
 * addFluxo appends letters. toString puts every field but the two flags on one line.
 */
package br.com.almeren.taxi.drivermachine.gps;

import android.location.Location;
import android.os.Build;

import java.io.Serializable;

/**
 * One position fix. fluxo collects the letters that tell which way the fix travelled before it was
 * sent (best fix, fallback, Kalman, websocket...).
 */
public class GPSDataObj implements Serializable {

    private double latitude;
    private double longitude;
    private float acuracia;
    private float velocidade;
    private boolean hasVelocidade;
    private long quando;
    private String fluxo = "";
    private boolean mock;

    public GPSDataObj() {
    }

    public GPSDataObj(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        acuracia = location.getAccuracy();
        hasVelocidade = location.hasSpeed();
        velocidade = location.getSpeed();
        quando = location.getTime();
        // isFromMockProvider exists only from API 18; the && skips the call on older devices,
        // where mock stays false.
        mock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider();
    }

    /**
     * Accuracy and speed stay 0, and hasVelocidade and mock stay false.
     */
    public GPSDataObj(double latitude, double longitude, long quando) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.quando = quando;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAcuracia() {
        return acuracia;
    }

    public float getVelocidade() {
        return velocidade;
    }

    public boolean hasVelocidade() {
        return hasVelocidade;
    }

    public long getQuando() {
        return quando;
    }

    public String getFluxo() {
        return fluxo;
    }

    public void addFluxo(String letra) {
        // A null fluxo counts as empty, so appending "A" and then "B" gives "AB".
        fluxo = (fluxo == null ? "" : fluxo) + letra;
    }

    public boolean isMock() {
        return mock;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + " acu=" + acuracia + " vel=" + velocidade + " t=" + quando + " f=" + fluxo;
    }
}
