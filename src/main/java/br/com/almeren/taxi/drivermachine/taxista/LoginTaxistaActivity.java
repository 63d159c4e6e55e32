/*
 * Checks the fields locally, sends them to LoginTaxistaService, and on a successful reply copies
 * the driver's data into the base activity's taxiObj, saves it and moves to SetTaxiActivity.
 * Register and terms buttons open their own screens.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.TermosDeUsoActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaListaCentraisActivity;
import br.com.almeren.taxi.drivermachine.obj.json.LoginTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.LoginTaxistaService;
import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * The driver's login: login and password are checked by the server, whose reply fills the
 * session (TaxiSetupObj); then the filters screen opens.
 */
public class LoginTaxistaActivity extends BaseFragmentActivity {

    private EditText edtLogin;
    private EditText edtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the flag already holds while the base activity creates
        // itself.
        doLogout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        edtLogin = findViewById(R.id.edtLogin);
        edtSenha = findViewById(R.id.edtSenha);
        findViewById(R.id.btnLogin).setOnClickListener(v -> logar());
        findViewById(R.id.btnCadastrar).setOnClickListener(v ->
                startActivity(new Intent(this, CadastroEtapaListaCentraisActivity.class)));
        findViewById(R.id.btnTermosUso).setOnClickListener(v ->
                startActivity(new Intent(this, TermosDeUsoActivity.class)));
    }

    /**
     * An empty field shows its message and nothing is sent; a refused login shows the server's
     * message and the screen stays.
     */
    private void logar() {
        // The login is trimmed; the password is not, so its spaces are kept.
        String login = edtLogin.getText().toString().trim();
        String senha = edtSenha.getText().toString();
        if (Util.ehVazio(login)) {
            edtLogin.setError(getString(R.string.login_informe_usuario));
            return;
        }
        // Checked in order: an empty login stops here before the password is checked.
        if (Util.ehVazio(senha)) {
            edtSenha.setError(getString(R.string.login_informe_senha));
            return;
        }
        LoginTaxistaService service = new LoginTaxistaService(this, (msgErro, resposta) -> {
            LoginTaxistaObj obj = (LoginTaxistaObj) resposta;
            // Success needs a parsed reply, its success flag and a response body; any missing one
            // counts as a refused login.
            if (obj != null && obj.isSuccess() && obj.getResponse() != null) {
                entrar(obj.getResponse());
            } else {
                // With no server message, the generic login error text is shown.
                Util.showMessageAviso(this, Util.ehVazio(msgErro) ? getString(R.string.login_erro) : msgErro);
            }
        });
        // A progress dialog runs while the request is open.
        service.setShowProgress(true);
        // The callback shows the message itself, so the base class's toast is turned off to avoid
        // showing it twice.
        service.setShowErrorMessage(false);
        LoginTaxistaObj params = new LoginTaxistaObj();
        params.setLogin(login);
        params.setSenha(senha);
        service.enviar(params);
    }

    /**
     * Copies the session fields from the reply, marks the driver logged in and saves them.
     */
    private void entrar(LoginTaxistaObj.LoginTaxistaJson r) {
        taxiObj.setLogado(true);
        taxiObj.setTaxistaID(r.getId());
        taxiObj.setLogin(r.getLogin());
        taxiObj.setNome(r.getNome());
        taxiObj.setModelo(r.getModelo());
        taxiObj.setPlaca(r.getPlaca());
        taxiObj.setStatus(r.getStatus());
        taxiObj.setFiltros_pagamento(r.getFiltros_pagamento());
        taxiObj.setFiltros_solicitacao(r.getFiltros_solicitacao());
        taxiObj.setDesconto_maximo(r.getDesconto_maximo());
        // Saved before the next screen starts, so it finds the stored session.
        taxiObj.salvar(this);
        startActivity(new Intent(this, SetTaxiActivity.class));
        // The login screen closes so back does not return to it.
        finish();
    }
}
