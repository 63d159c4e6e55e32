package br.com.almeren.taxi.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ServidorStandIn;

/**
 * What the tests share: the stand-in server started and the app pointed at it, waiting for replies
 * that arrive on OkHttp's threads, and following the screens an activity starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTesteApp {

    protected Application app;
    protected ServidorStandIn servidor;

    /**
     * The app's singletons (class, static field): Robolectric keeps static fields from test to
     * test, bound to an earlier test's Application, so each test starts with them unbound.
     */
    private static final String[][] SINGLETONS = {
            {"br.com.almeren.taxi.drivermachine.obj.GCM.MessageController", "instance"},
            {"br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever", "instance"},
            {"br.com.almeren.taxi.drivermachine.util.location.TrajetoManager", "instance"},
            {"br.com.almeren.taxi.drivermachine.servico.core.WSManager", "instance"},
            {"br.com.almeren.taxi.drivermachine.servico.core.CoreCommWS", "instance"},
            {"br.com.almeren.taxi.drivermachine.obj.shared.ConnectivityObj", "instance"},
            {"br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj", "instancia"},
            {"br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj", "instancia"},
            {"br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj", "instancia"},
            {"br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj", "listener"},
            {"br.com.almeren.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj", "instancia"},
            {"br.com.almeren.taxi.drivermachine.obj.json.ObterTermoAtualObj$ObterTermoAtualJson", "instance"},
            {"br.com.almeren.taxi.drivermachine.util.PowerManagerUtil", "receiver"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
    };

    @Before
    public void iniciarServidor() throws Exception {
        // Resets each listed static field; a class not on the classpath is skipped, while a
        // missing field throws and fails the test.
        for (String[] s : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(s[0]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Field f = cls.getDeclaredField(s[1]);
            f.setAccessible(true);
            // A null receiver writes the static field; setAccessible lets it be written whatever
            // its access.
            f.set(null, null);
        }
        // a position send the last test left unanswered would hold this test's sends
        org.robolectric.util.ReflectionHelpers.setStaticField(
                br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao.class, "running", false);
        // Taken after the reset, so nothing built below is bound to an earlier Application.
        app = RuntimeEnvironment.getApplication();
        servidor = ServidorStandIn.iniciar(app);
    }

    @After
    public void pararServidor() throws Exception {
        servidor.parar();
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void esperar(BooleanSupplier condicao) {
        // Ten seconds of wall time, not of the app's clock: replies come from real threads.
        long fim = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("a condição esperada não aconteceu");
            }
            // Each round runs what the other threads posted to the main looper; the 10 ms sleep
            // lets them post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs what the callback that made the condition true posted in turn.
        ShadowLooper.idleMainLooper();
    }

    /** Advances the app's clock (timers) by the given time. */
    public static void avancar(Duration d) {
        // Moves Robolectric's clock forward and runs each task due within d.
        ShadowLooper.idleMainLooper(d.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The next screen the app started, or null. */
    public Intent proximaTela() {
        // Each call consumes the intent it returns, so a second call gives the one after.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts, as Android would, the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> abrir(Intent intent) {
        try {
            // The intent must name a component; an implicit one fails with a NullPointerException
            // here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
