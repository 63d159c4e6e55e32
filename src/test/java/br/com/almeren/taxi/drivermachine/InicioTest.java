/*
 * Drives the app's start with Robolectric. ChooseActivity runs and finishes, its next started
 * intent is opened as SplashActivity, and the splash fetches the driver configuration from the
 * test server (servidor) before a 3 s timer picks the next screen. Each test checks one branch:
 * the normal path to login, no network, FCM token renewal on a version change, and a refused
 * configuration. The tests share proximaTela, abrir, esperar and avancar, which come from
 * BaseTesteApp.
 */
package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The start: ChooseActivity, then the splash's conditions, then login.
 */
public class InicioTest extends BaseTesteApp {

    /**
     * Opens the splash the way a user would. ChooseActivity must finish itself, and its next
     * started intent must target SplashActivity. The splash is then opened from that same intent,
     * so whatever the intent carries reaches it.
     */
    private SplashActivity abrirSplashPelaEscolha() {
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        assertTrue(choose.isFinishing());
        Intent it = proximaTela();
        assertEquals(SplashActivity.class.getName(), it.getComponent().getClassName());
        return BaseTesteApp.<SplashActivity>abrir(it).get();
    }

    @Test
    public void semLoginAbreLoginDepoisDoTimerEDaConfiguracao() {
        // The stored session is set to logged in first, so the later false reading shows that the
        // splash cleared it, not that it was never set.
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.salvar(app);

        SplashActivity splash = abrirSplashPelaEscolha();
        esperar(() -> servidor.ultimoPedido("taxista/configuracao") != null && splash.gotConfigBandeira);
        // Both the configuration request and the flag are seen before this check. So if no next
        // screen has started here, the cause is the timer and not a slow reply.
        assertNull("the 3 s timer still holds the splash", proximaTela());

        avancar(Duration.ofSeconds(3));
        Intent login = proximaTela();
        assertEquals(LoginTaxistaActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse("the session is cleared", TaxiSetupObj.carregar(app).getLogado());
        assertEquals("R$", br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj.carregar(app).getSiglaMoeda());
        assertNotNull("the installation id is made", FcmConfigObj.carregar(app).getToken());
    }

    @Test
    public void semRedeAvisaEFechaSemAbrirSplash() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ChooseActivity is made to see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<ChooseActivity> c = Robolectric.buildActivity(ChooseActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.deviceNotOnline),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(c.get().isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> c.get().isFinishing());
        // No next screen started means the splash was never opened after the offline warning.
        assertNull(proximaTela());
    }

    @Test
    public void versaoNovaRenovaOTokenEVersaoZeroNao() {
        FcmConfigObj fcm = FcmConfigObj.carregar(app);
        fcm.setToken("antigo");
        fcm.setVersion(0);
        fcm.salvar(app);
        Robolectric.buildActivity(ChooseActivity.class).setup();
        assertEquals("antigo", FcmConfigObj.carregar(app).getToken());

        // The same fcm object is saved again, so the token is written back as "antigo" and only
        // the stored version differs before the second launch.
        fcm.setVersion(1090);
        fcm.salvar(app);
        Robolectric.buildActivity(ChooseActivity.class).setup();
        assertNotEquals("antigo", FcmConfigObj.carregar(app).getToken());
        assertEquals(BuildConfig.VERSION_CODE, FcmConfigObj.carregar(app).getVersion());
    }

    @Test
    public void configuracaoRecusadaMostraErroEFecha() {
        servidor.recusar("taxista/configuracao");
        SplashActivity splash = abrirSplashPelaEscolha();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.erroAtualizarConfiguracoes),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(splash::isFinishing);
        // Advancing past the 3 s timer shows that the refused configuration cancels the move to
        // the next screen rather than delaying it.
        avancar(Duration.ofSeconds(3));
        assertNull(proximaTela());
    }
}
