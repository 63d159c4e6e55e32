package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.SetTaxiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The base screen, on the filters screen (a logged-in one): its banners, the ignored requests a
 * logout sends, and the rules its comments state (the logout job: PrincipalTest; the blocked-area
 * banner and forced logout, which pushes bring: PushReceiverTest).
 */
public class BaseFragmentActivityTest extends BaseTesteSessao {

    /**
     * Idles the main looper before reading, so a view change a receiver posted is applied before
     * the visibility is read.
     */
    private static int visibilidade(BaseFragmentActivity tela, int id) {
        ShadowLooper.idleMainLooper();
        return tela.findViewById(id).getVisibility();
    }

    /**
     * The intent has no extras, so the screen can only learn the new state by querying the
     * shadowed service; set the shadow before calling this.
     */
    private void enviar(String acao) {
        app.sendBroadcast(new Intent(acao));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void avisoDeSemRede() {
        SetTaxiActivity tela = abrirFiltros().get();
        assertEquals(View.GONE, visibilidade(tela, R.id.incHeaderNoNet));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later; setting null makes getActiveNetworkInfo
        // report no connection at all.
        NetworkInfo rede = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        enviar(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.incHeaderNoNet));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.layEmptyViewHeaderNoNet));

        shadowOf(cm).setActiveNetworkInfo(rede);
        enviar(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(View.GONE, visibilidade(tela, R.id.incHeaderNoNet));
        assertEquals(View.GONE, visibilidade(tela, R.id.layEmptyViewHeaderNoNet));
    }

    @Test
    public void avisoDeGpsDesligadoSegueOSistema() {
        // Permissions are granted before the screen opens; without them the same banner shows the
        // no-permission text, as avisoDeSemPermissaoAbreAPermissao checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SetTaxiActivity tela = abrirFiltros().get();
        assertEquals(View.GONE, visibilidade(tela, R.id.incHeaderNoGPS));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        enviar(LocationManager.PROVIDERS_CHANGED_ACTION);
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.incHeaderNoGPS));
        TextView txt = tela.findViewById(R.id.incHeaderNoGPS).findViewById(R.id.txtNoNet);
        assertEquals(app.getString(R.string.gpsNotAvailable), txt.getText().toString());
        // The GPS-off text has no click handler, unlike the no-permission text, which opens the
        // permission screen when tapped.
        assertFalse(txt.hasOnClickListeners());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        enviar(LocationManager.PROVIDERS_CHANGED_ACTION);
        assertEquals(View.GONE, visibilidade(tela, R.id.incHeaderNoGPS));
    }

    @Test
    public void avisoDeSemPermissaoAbreAPermissao() {
        // No location permission is granted here, so the banner is already visible when the screen
        // opens, with no broadcast needed.
        SetTaxiActivity tela = abrirFiltros().get();
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.incHeaderNoGPS));
        TextView txt = tela.findViewById(R.id.incHeaderNoGPS).findViewById(R.id.txtNoNet);
        assertEquals(app.getString(R.string.gpsNoPermission), txt.getText().toString());

        txt.performClick();
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(SolicitarPermissaoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO, it.getIntExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, 0));
    }

    @Test
    public void avisoDeEconomiaDeBateria() {
        SetTaxiActivity tela = abrirFiltros().get();
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsPowerSaveMode(true);
        enviar(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.incHeaderPowerSave));

        shadowOf(pm).setIsPowerSaveMode(false);
        enviar(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        assertEquals(View.GONE, visibilidade(tela, R.id.incHeaderPowerSave));
    }

    @Test
    public void ignoradasSoVaoNoLogoutPorMovimentoAPartirDoLimite() {
        BaseFragmentActivity tela = abrirFiltros().get();
        TaxiSetupObj t = tela.taxiObj;
        t.getSolicitacoesIgnoradas().add("5001");
        t.getSolicitacoesIgnoradas().add("5002");
        tela.logoutTaxista(true);
        esperar(() -> servidor.ultimoPedido("taxista/logout") != null);
        assertNull("2 of 3: kept", servidor.ultimoPedido("taxista/logout").param("solicitacoesIgnoradas"));

        t.getSolicitacoesIgnoradas().add("5003");
        tela.logoutTaxista(true);
        // Counts the logout requests instead of using ultimoPedido, which would already be
        // non-null from the first logout and would not wait.
        esperar(() -> servidor.getPedidos().stream().filter(p -> p.caminho.equals("taxista/logout")).count() == 2);
        assertEquals("[\"5001\",\"5002\",\"5003\"]", servidor.ultimoPedido("taxista/logout").param("solicitacoesIgnoradas"));
        // Reloads the setup from storage, so this checks what was saved and not the screen's
        // object in memory.
        assertEquals(0, TaxiSetupObj.carregar(app).getQuantidadeSolicitacoesIgnoradas());
    }

    @Test
    public void regrasDaTelaBase() {
        ActivityController<SetTaxiActivity> c = abrirFiltros();
        BaseFragmentActivity tela = c.get();
        // The screen name is read from a log line under the CrashUtil tag written while the screen
        // was being set up.
        assertTrue("app key dmdrivermachine-rest", ShadowLog.getLogsForTag("CrashUtil").stream()
                .anyMatch(l -> l.msg.equals("Screen=drivermachine - SetTaxiActivity")));

        // The flag is static, so a pause and resume of the same controller must leave it false,
        // while setting up a different activity sets it true.
        c.pause().resume();
        assertFalse("same screen again", BaseFragmentActivity.resumedfromOtherActivity);
        Robolectric.buildActivity(LoginTaxistaActivity.class).setup();
        assertTrue(BaseFragmentActivity.resumedfromOtherActivity);

        // With the driver logged out, requerTaxistaLogado returns true while doLogout is set and
        // false once it is cleared; in both cases loggedOut ends up true.
        tela.taxiObj.setLogado(false);
        assertTrue(tela.requerTaxistaLogado());
        tela.doLogout = false;
        assertFalse(tela.requerTaxistaLogado());
        assertTrue("refreshed all the same", tela.loggedOut);
    }
}
