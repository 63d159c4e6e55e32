/*
 * Checks that a boot broadcast starts the background services only for a logged-in driver, using
 * the number of location listeners on the shadowed LocationManager as the sign that they started.
 */
package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;

import org.junit.Test;

/**
 * Boot: a logged-in driver's background services start (position fixes are asked for); a
 * logged-out one's do not.
 */
public class BootStartUpReceiverTest extends BaseTesteSessao {

    /**
     * The logged-in flag is saved before the broadcast because the receiver reads it from storage;
     * esperar(() -> true) just idles the main looper once so the receiver's work runs.
     */
    private int ouvintesDePosicao(boolean logado) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(logado);
        t.salvar(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        esperar(() -> true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(lm).getLocationUpdateListeners().size();
    }

    @Test
    public void motoristaLogadoIniciaOsServicos() {
        assertTrue(ouvintesDePosicao(true) > 0);
    }

    @Test
    public void motoristaDeslogadoNaoIniciaNada() {
        assertEquals(0, ouvintesDePosicao(false));
    }
}
