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

    @Before
    public void iniciarServidor() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servidor = ServidorStandIn.iniciar(app);
    }

    /** The app's singletons keep the first test's context and state: each test starts them anew. */
    @Before
    public void reiniciarSingletons() throws Exception {
        for (String c : new String[]{"obj.GCM.MessageController", "util.location.LocationGooglePlayRetriever",
                "servico.core.WSManager", "servico.core.CoreCommWS", "util.location.TrajetoManager"}) {
            java.lang.reflect.Field f = Class.forName("br.com.almeren.taxi.drivermachine." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field sol = br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj.class.getDeclaredField("instancia");
        sol.setAccessible(true);
        sol.set(null, null);
    }

    @After
    public void pararServidor() throws Exception {
        servidor.parar();
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                throw new AssertionError("a condição esperada não aconteceu");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Advances the app's clock (timers) by the given time. */
    public static void avancar(Duration d) {
        ShadowLooper.idleMainLooper(d.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The next screen the app started, or null. */
    public Intent proximaTela() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts, as Android would, the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> abrir(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
