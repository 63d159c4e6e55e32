package br.com.almeren.taxi.drivermachine;

import android.content.Intent;
import android.widget.EditText;

import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.SetTaxiActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/**
 * The session's tests: each starts with the central's configuration and a push token stored;
 * logar/abrirFiltros go through the real login screen.
 */
public abstract class BaseTesteSessao extends BaseTesteApp {

    public static final String TOKEN = "token-teste";

    @Before
    public void prepararSessao() throws Exception {
        // Built from the server's own configuracao, so the app and the server agree before any
        // screen opens.
        new Gson().fromJson(servidor.estado.get("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
        FcmConfigObj fcm = FcmConfigObj.carregar(app);
        // Stored before login, so the login runs with a push token.
        fcm.setToken(TOKEN);
        fcm.salvar(app);
    }

    /** Types login and password on a new login screen and taps btnLogin. */
    protected LoginTaxistaActivity logar(String login, String senha) {
        LoginTaxistaActivity tela = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
        // The login reply arrives on another thread; callers wait for what it starts.
        tela.findViewById(R.id.btnLogin).performClick();
        return tela;
    }

    /** Logs the stand-in's sample driver in and opens the filters screen the login starts. */
    protected ActivityController<SetTaxiActivity> abrirFiltros() {
        logar("motorista", "1234");
        // An array because the lambda can only capture effectively final locals; it keeps the
        // intent proximaTela consumed.
        Intent[] it = new Intent[1];
        esperar(() -> (it[0] = proximaTela()) != null);
        return abrir(it[0]);
    }
}
