/*
 * Exercises how the app reacts to each kind of push the central sends. Before every test,
 * abrirLista saves a logged-in, free driver with location permission and GPS on, builds the main
 * screen, taps its footer button, pauses it, and opens the rides list that the tap started. push
 * broadcasts an intent carrying "tipo" and "dados" extras to the app's own package, the way the
 * push service hands a message over. The tests then check the list, the paused main screen, or a
 * screen without banners. Between them, these screens share the stored driver state and servidor's
 * recorded requests.
 */
package br.com.almeren.taxi.drivermachine.obj.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.BaseTesteSessao;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.shared.SetupPersistencia;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.CorridasActivity;
import br.com.almeren.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The central's push messages, handed to the app's push receiver as the push service would, with
 * the sample driver on the rides list: each kind reaches the screens that wait for it.
 */
public class PushReceiverTest extends BaseTesteSessao {

    /** A logged-in screen whose layout has no banners; it counts the active-drivers updates. */
    public static class TelaSemAvisos extends BaseFragmentActivity {
        /**
         * Counts how many times the screen was told to refresh the active-drivers count; a single
         * push must leave it at 1.
         */
        int taxistasAtivos;

        @Override
        protected void atualizarTaxistasAtivos() {
            taxistasAtivos++;
        }
    }

    /**
     * Kept as a controller so a test can resume it later; it stays paused behind the list, and
     * telaPausadaMostraOBloqueioAoVoltar relies on that to show a paused screen misses the push.
     */
    private ActivityController<MainTaxistaActivity> main;
    private CorridasActivity lista;

    @Before
    public void abrirLista() {
        // Grants the location permissions and turns the GPS provider on, so the screens open on a
        // device with location available.
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.setVeiculoConfirmado(true);
        t.setTaxistaID("101");
        t.setStatus(StatusTaxiEnum.LIVRE);
        t.salvar(app);
        main = Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        // The footer button starts the list; proximaTela below returns the intent it started,
        // which is then opened as a real activity.
        main.get().findViewById(R.id.btnMain).performClick();
        // The main screen is paused only after the tap, so it sits behind the list in the paused
        // state for every test.
        main.pause();
        lista = BaseTesteSessao.<CorridasActivity>abrir(proximaTela()).get();
    }

    private void push(String tipo, String dados) {
        // setPackage limits the broadcast to receivers in this app.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("tipo", tipo).putExtra("dados", dados));
        // The condition is already true, so this call matters only for whatever esperar runs
        // before it checks.
        esperar(() -> true);
    }

    private int visivel(int id) {
        return lista.findViewById(id).getVisibility();
    }

    @Test
    public void logoutForcadoAvisaEDepoisSai() {
        push(PushObjFactory.TIPO_LOGOUT_FORCADO, "Sua sessão foi encerrada pela central.");
        // The logout push shows its "dados" text, word for word, as the dialog's message.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sua sessão foi encerrada pela central.", shadowOf(d).getMessage().toString());
        // The logged-in flag is already cleared while the dialog is still open, before the driver
        // answers.
        assertFalse(TaxiSetupObj.carregar(app).getLogado());

        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the logout request, which carries the driver id 101 saved in
        // setup.
        esperar(() -> servidor.ultimoPedido("taxista/logout") != null);
        assertEquals("101", servidor.ultimoPedido("taxista/logout").param("id"));
        // The list only finishes some time after the request; two seconds of clock are enough for
        // that.
        avancar(Duration.ofSeconds(2));
        assertTrue(lista.isFinishing());
    }

    @Test
    public void areaDeBloqueioMostraEEscondeOAvisoETelaSemAvisoNaoQuebra() {
        // A second screen with no banner views is open while the push arrives; the test passing
        // shows the push does not fail on a screen that lacks the banner.
        Robolectric.buildActivity(TelaSemAvisos.class).setup();
        push(PushObjFactory.TIPO_AREA_BLOQUEIO, "true");
        assertEquals(View.VISIBLE, visivel(R.id.incHeaderAreaBloqueio));
        // The block state is stored as well as shown, and read back here from a fresh load.
        assertTrue("saved", SetupPersistencia.carregar(app, TaxiSetupObj.class).getTaxistaNaAreaBloqueio());

        push(PushObjFactory.TIPO_AREA_BLOQUEIO, "false");
        assertEquals(View.GONE, visivel(R.id.incHeaderAreaBloqueio));
    }

    @Test
    public void telaPausadaMostraOBloqueioAoVoltar() {
        push(PushObjFactory.TIPO_AREA_BLOQUEIO, "true");
        // While paused, the main screen does not react, so its banner stays hidden; the resume
        // below shows it with the state the push left.
        assertEquals("paused: not heard", View.GONE, main.get().findViewById(R.id.incHeaderAreaBloqueio).getVisibility());
        main.resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.incHeaderAreaBloqueio).getVisibility());
    }

    @Test
    public void taxistasAtivosAvisaAsTelas() {
        TelaSemAvisos tela = Robolectric.buildActivity(TelaSemAvisos.class).setup().get();
        // The push carries an empty payload; the count of 1 shows each open screen gets exactly
        // one refresh per push.
        push(PushObjFactory.TIPO_TAXISTAS_ATIVOS, "");
        assertEquals(1, tela.taxistasAtivos);
    }

    @Test
    public void pontoDeApoioMudaOPontoEALugarNaFila() {
        // posicaoFila "1" is shown with an ordinal sign as "1º", and pontoApoio becomes the
        // point's name.
        push(PushObjFactory.TIPO_PONTO_APOIO, "{\"pontoApoio\":\"Rodoviária\",\"posicaoFila\":\"1\"}");
        assertEquals(View.VISIBLE, visivel(R.id.incPontoApoio));
        assertEquals("Rodoviária", ((TextView) lista.findViewById(R.id.txtPontoApoioNome)).getText().toString());
        assertEquals("1º", ((TextView) lista.findViewById(R.id.txtPontoApoioFila)).getText().toString());
    }

    /** The warning is refreshed from the driver's stored credit state, which the position replies keep. */
    @Test
    public void operacaoDeCreditoAtualizaOAvisoComSeuSom() {
        assertEquals(View.GONE, visivel(R.id.layAvisoCreditos));
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setAviso_credito(TaxiSetupObj.AVISO_CREDITO_SEM_CREDITO);
        t.setExibirAvisoCredito(true);
        // SoundManager's static pool is read by reflection and its record of played sounds
        // cleared, so the check below sees only the sound this push plays.
        shadowOf(ReflectionHelpers.<SoundPool>getStaticField(SoundManager.class, "soundPool")).clearPlayed();

        // The credit push has an empty payload; the warning's content comes from the credit state
        // set just above.
        push(PushObjFactory.TIPO_MCH_PAY_OPERACAO_CREDITO, "");
        assertEquals(View.VISIBLE, visivel(R.id.layAvisoCreditos));
        assertTrue(shadowOf(ReflectionHelpers.<SoundPool>getStaticField(SoundManager.class, "soundPool")).wasResourcePlayed(R.raw.credit_notification));
    }
}
