package br.com.almeren.taxi.drivermachine;

import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.SetTaxiActivity;
import br.com.almeren.taxi.drivermachine.util.PowerManagerUtil;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The session's tests: each starts with the app's singletons unbound (Robolectric keeps static
 * fields from test to test, bound to an earlier test's Application), the central's configuration
 * and a push token stored; logar/abrirFiltros go through the real login screen.
 */
public abstract class BaseTesteSessao extends BaseTesteApp {

    public static final String TOKEN = "token-teste";

    @Before
    public void prepararSessao() throws Exception {
        zerar(MessageController.class, "instance");
        zerar(LocationGooglePlayRetriever.class, "instance");
        zerar(ConnectivityObj.class, "instance");
        zerar(PowerManagerUtil.class, "receiver");
        zerar(LocalBroadcastManager.class, "mInstance");
        new Gson().fromJson(servidor.estado.get("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
        FcmConfigObj fcm = FcmConfigObj.carregar(app);
        fcm.setToken(TOKEN);
        fcm.salvar(app);
    }

    private static void zerar(Class<?> cls, String campo) throws Exception {
        Field f = cls.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Types login and password on a new login screen and taps btnLogin. */
    protected LoginTaxistaActivity logar(String login, String senha) {
        LoginTaxistaActivity tela = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
        tela.findViewById(R.id.btnLogin).performClick();
        return tela;
    }

    /** Logs the stand-in's sample driver in and opens the filters screen the login starts. */
    protected ActivityController<SetTaxiActivity> abrirFiltros() {
        logar("motorista", "1234");
        Intent[] it = new Intent[1];
        esperar(() -> (it[0] = proximaTela()) != null);
        return abrir(it[0]);
    }
}
