package br.com.almeren.taxi.drivermachine.util.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.WSManager;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

/**
 * Takes position fixes from the platform's LocationManager and tells whether GPS can be used (on,
 * off, or without permission).
 */
public class LocationGooglePlayRetriever implements LocationListener {

    public static final int GPS_STATUS_LIGADO = 0;
    public static final int GPS_STATUS_DESLIGADO = 1;
    public static final int GPS_STATUS_SEM_PERMISSAO = 2;

    /** A fix older than this is no longer the best one. */
    private static final long IDADE_MAXIMA_BEST_FIX_MS = 60000;
    private static final long INTERVALO_ATUALIZACAO_MS = 1000;

    private static LocationGooglePlayRetriever instance;

    private final Context ctx;
    private final LocationManager locationManager;
    private GPSDataObj ultimaPosicao;
    private int gpsStatus = GPS_STATUS_LIGADO;
    private boolean recebendo;

    private LocationGooglePlayRetriever(Context ctx) {
        // Only the application context is kept, because this singleton outlives any Activity
        // passed in.
        this.ctx = ctx.getApplicationContext();
        locationManager = (LocationManager) this.ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized LocationGooglePlayRetriever getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocationGooglePlayRetriever(ctx);
        }
        return instance;
    }

    /**
     * Asks the platform for fixes from GPS and network, once; without permission nothing starts.
     */
    @SuppressLint("MissingPermission")
    public synchronized void startRetrieval() {
        // recebendo stops a second registration. Without permission this returns silently, so a
        // later call can start once permission is granted.
        if (recebendo || !ManagerUtil.hasLocationPermissions(ctx, false)) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Only providers the device has are requested, since asking for a missing one
                // throws.
                if (locationManager.getAllProviders().contains(provider)) {
                    // One update a second with no minimum distance. Callbacks run on the main
                    // looper, so onLocationChanged is always on the main thread.
                    locationManager.requestLocationUpdates(provider, INTERVALO_ATUALIZACAO_MS, 0, this, Looper.getMainLooper());
                }
            }
            // Set only when no request threw, so after a failure a later call tries again.
            recebendo = true;
        } catch (RuntimeException e) {
            CrashUtil.logException(e);
        }
    }

    public synchronized void stopRetrieval() {
        // Removes this listener from every provider at once.
        locationManager.removeUpdates(this);
        recebendo = false;
    }

    /**
     * Each fix goes to the ride's route and, when the central uses the websocket, to the server.
     */
    @Override
    public void onLocationChanged(Location location) {
        ultimaPosicao = new GPSDataObj(location);
        TrajetoManager.getInstance(ctx).addPosition(ultimaPosicao);
        // The setup is loaded again on each fix, so a change to the websocket option applies from
        // the next fix.
        if (ConfiguracaoTaxistaSetupObj.carregar(ctx).isUsarWebsocket(ctx)) {
            WSManager.getInstance(ctx).notifyNewPosition(ultimaPosicao);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public boolean isGPSEnabled(Context context) {
        // Any location permission is enough here, while isGPSEnabledAsync asks for the "always"
        // one.
        return ManagerUtil.hasLocationPermissions(context, false)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs ligado when GPS is on and the "always" location permission is granted, else desligado;
     * getGpsStatus() then tells which of the two is missing.
     */
    public void isGPSEnabledAsync(Activity activity, ICallback ligado, ICallback desligado) {
        // Permission is checked first, so it is reported even when GPS is also off.
        if (!ManagerUtil.hasLocationPermissions(activity, true)) {
            gpsStatus = GPS_STATUS_SEM_PERMISSAO;
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsStatus = GPS_STATUS_DESLIGADO;
        } else {
            gpsStatus = GPS_STATUS_LIGADO;
        }
        // Both callbacks run at once on the caller's thread, before this method returns.
        if (gpsStatus == GPS_STATUS_LIGADO) {
            ligado.callback(null, null);
        } else {
            desligado.callback(null, null);
        }
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public boolean isMockLocationActive() {
        return ultimaPosicao != null && ultimaPosicao.isMock();
    }

    /**
     * The latest fix if it is recent, else null.
     */
    public GPSDataObj getBestFix() {
        // A local copy makes the null check and the return see the same fix.
        GPSDataObj p = ultimaPosicao;
        // getQuando() must be in System.currentTimeMillis() units. A fix exactly 60 s old still
        // counts; at 60.001 s it does not.
        if (p != null && System.currentTimeMillis() - p.getQuando() <= IDADE_MAXIMA_BEST_FIX_MS) {
            return p;
        }
        return null;
    }

    /**
     * The latest fix however old, else the platform's last known one.
     */
    @SuppressLint("MissingPermission")
    public GPSDataObj getCurrentGPSData() {
        // No age check here, unlike getBestFix().
        if (ultimaPosicao != null) {
            return ultimaPosicao;
        }
        if (!ManagerUtil.hasLocationPermissions(ctx, false)) {
            return null;
        }
        // GPS is preferred, then network.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null) {
                return new GPSDataObj(l);
            }
        }
        return null;
    }
}
