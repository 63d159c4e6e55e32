/*
 * Walks the location-permission flow end to end with Robolectric, passing results between the
 * activities by hand. Before each test, a logged-in TelaComAvisos shows the GPS banner. Tapping it
 * starts SolicitarPermissaoActivity, whose started-for-result intent is opened as the details
 * screen, and that screen's allow button starts the system request. responder then answers that
 * request, and resultadoDevolvido carries the details screen's result back to the first activity
 * and reads what it returns.
 */
package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The GPS banner's tap without location permission opens SolicitarPermissaoActivity, which asks
 * through SolicitarPermissaoDetalhesActivity and returns its result: granted, denied (the app
 * settings are offered) or cancelled.
 */
public class SolicitarPermissaoTest extends BaseTesteApp {

    /** A logged-in screen showing only the base screen's banners. */
    public static class TelaComAvisos extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the banner layout is inflated, so the base class's banners are the sole content
            // to check.
            setContentView(R.layout.headers_aviso);
        }
    }

    /**
     * Kept as a controller so the details result can be delivered to it and its own result code
     * read afterwards.
     */
    private ActivityController<SolicitarPermissaoActivity> solicitar;
    /**
     * The intent the first activity started for result. Delivering the details result back needs
     * this same intent.
     */
    private Intent pedidoDetalhes;
    private SolicitarPermissaoDetalhesActivity detalhes;

    @Before
    public void abrirPeloAvisoDeGps() {
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.salvar(app);
        TelaComAvisos base = BaseTesteApp.<TelaComAvisos>abrir(new Intent(app, TelaComAvisos.class)).get();
        // Location permission is never granted in this class, so the GPS banner shows the
        // no-permission text. The banner's text view inside the GPS header uses the id txtNoNet.
        TextView aviso = base.findViewById(R.id.incHeaderNoGPS).findViewById(R.id.txtNoNet);
        esperar(aviso::isShown);
        assertEquals(app.getString(R.string.gpsNoPermission), aviso.getText().toString());

        aviso.performClick();
        solicitar = abrir(proximaTela());
        pedidoDetalhes = shadowOf(solicitar.get()).getNextStartedActivityForResult().intent;
        detalhes = BaseTesteApp.<SolicitarPermissaoDetalhesActivity>abrir(pedidoDetalhes).get();
        assertEquals(3, ((ViewGroup) detalhes.findViewById(R.id.layItemList)).getChildCount());
        detalhes.findViewById(R.id.btnPermitir).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(detalhes).getNextStartedActivityForResult().intent.getAction());
    }

    /** Answers the system's request as the user did; returns the permissions asked for. */
    private String[] responder(int resultado) {
        // The system request is answered by calling onRequestPermissionsResult directly, with
        // request code 15 and the same result for every permission asked.
        ShadowActivity.PermissionsRequest pedido = shadowOf(detalhes).getLastRequestedPermission();
        assertEquals(15, pedido.requestCode);
        int[] resultados = new int[pedido.requestedPermissions.length];
        java.util.Arrays.fill(resultados, resultado);
        if (resultado == PackageManager.PERMISSION_GRANTED) {
            // On a grant, the shadow application also holds the permissions, so later permission
            // checks agree with the results reported.
            shadowOf(app).grantPermissions(pedido.requestedPermissions);
        }
        detalhes.onRequestPermissionsResult(15, pedido.requestedPermissions, resultados);
        return pedido.requestedPermissions;
    }

    /** The details screen's result handed back to SolicitarPermissaoActivity, which returns it. */
    private int resultadoDevolvido() {
        assertTrue(detalhes.isFinishing());
        // The result code set by the finished details screen is handed back with the original
        // request intent. The first activity must then finish, and its own result code is
        // returned.
        shadowOf(solicitar.get()).receiveResult(pedidoDetalhes, shadowOf(detalhes).getResultCode(), null);
        assertTrue(solicitar.get().isFinishing());
        return shadowOf(solicitar.get()).getResultCode();
    }

    @Test
    public void permitidaDevolveOk() {
        String[] pedidas = responder(PackageManager.PERMISSION_GRANTED);
        assertEquals(ManagerUtil.getLocationPermissions().length, pedidas.length);
        assertEquals(Activity.RESULT_OK, resultadoDevolvido());
    }

    @Test
    public void negadaOfereceOsAjustesDoApp() {
        String[] pedidas = responder(PackageManager.PERMISSION_DENIED);
        assertFalse(detalhes.isFinishing());
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.solicitar_permissao_descricao),
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());

        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the settings request started by the click is recorded before
        // it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult ajustes = shadowOf(detalhes).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ajustes.intent.getAction());
        assertEquals("package:" + app.getPackageName(), ajustes.intent.getDataString());
        assertEquals(ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS, ajustes.requestCode);

        // back from the settings with the permission given there
        shadowOf(app).grantPermissions(pedidas);
        // The settings screen returns RESULT_CANCELED, yet RESULT_OK comes back, because the
        // permissions now held decide the result, not the settings' result code.
        shadowOf(detalhes).receiveResult(ajustes.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, resultadoDevolvido());
    }

    @Test
    public void cancelarDevolveCancelado() {
        // an interrupted request (no results) is not a grant
        detalhes.onRequestPermissionsResult(15, new String[0], new int[0]);
        // The details screen stays open after an empty answer, leaving the back button as the way
        // out.
        assertFalse(detalhes.isFinishing());

        detalhes.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, resultadoDevolvido());
    }
}
