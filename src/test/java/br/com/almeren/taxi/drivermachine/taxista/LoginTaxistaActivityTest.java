/*
 * Robolectric tests of the driver login screen, run against the test server and session that
 * BaseTesteSessao sets up. Each test drives the screen through logar or button clicks and waits
 * with esperar until the reply has been handled. It then checks the next activity started, whether
 * the screen finishes, and what TaxiSetupObj.carregar reads back from the stored session.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteSessao;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.TermosDeUsoActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaListaCentraisActivity;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Login: good credentials fill the session and open the filters screen; refused ones show the
 * server's message; an empty field shows its own and sends nothing.
 */
public class LoginTaxistaActivityTest extends BaseTesteSessao {

    @Test
    public void loginBomSalvaASessaoEAbreOsFiltros() {
        LoginTaxistaActivity tela = logar("motorista", "1234");
        // A one-element array holds the intent because the lambda below can only capture an
        // effectively final variable, yet it must store what proximaTela returns.
        Intent[] it = new Intent[1];
        // Polls until an activity start is recorded, since the login reply is handled after logar
        // returns and checking at once would see nothing.
        esperar(() -> (it[0] = proximaTela()) != null);

        assertEquals(SetTaxiActivity.class.getName(), it[0].getComponent().getClassName());
        assertTrue(tela.isFinishing());
        // Reads the session back from storage, so these checks prove the server's reply was saved
        // and not only shown.
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        assertTrue(t.getLogado());
        assertEquals("101", t.getTaxistaID());
        assertEquals("motorista", t.getLogin());
        assertEquals("João da Silva", t.getNome());
        assertEquals("Onix", t.getModelo());
        assertEquals("ABC1D23", t.getPlaca());
        assertEquals(StatusTaxiEnum.LIVRE, t.getStatus());
        assertEquals(3, t.getFiltros_pagamento().length);
        assertEquals("Dinheiro", t.getFiltros_pagamento()[0].getLabel());
        assertEquals(2, t.getFiltros_solicitacao().length);
        assertEquals(Integer.valueOf(5), t.getDesconto_maximo());
    }

    @Test
    public void loginRecusadoMostraAMensagemDoServidorEFica() {
        LoginTaxistaActivity tela = logar("motorista", "errada");
        // ProgressDialog is itself an AlertDialog, so the wait skips the progress box shown during
        // the request and stops only at the message box.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login ou senha inválidos.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertFalse(tela.isFinishing());
        assertNull(proximaTela());
        // A refused login must leave the stored session logged out.
        assertFalse(TaxiSetupObj.carregar(app).getLogado());
    }

    @Test
    public void campoVazioMostraSuaMensagemENaoEnvia() {
        LoginTaxistaActivity tela = logar("", "1234");
        // Validation runs before any request, putting the error on the empty field itself.
        assertEquals(app.getString(R.string.login_informe_usuario), ((EditText) tela.findViewById(R.id.edtLogin)).getError().toString());

        tela = logar("motorista", "");
        assertEquals(app.getString(R.string.login_informe_senha), ((EditText) tela.findViewById(R.id.edtSenha)).getError().toString());

        // A no-op wait gives any queued request the chance to reach the server, so the null checks
        // below mean nothing was sent.
        esperar(() -> true);
        assertNull(servidor.ultimoPedido("taxista/login"));
        assertNull(proximaTela());
    }

    @Test
    public void botoesAbremOCadastroEOsTermos() {
        LoginTaxistaActivity tela = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        tela.findViewById(R.id.btnCadastrar).performClick();
        assertEquals(CadastroEtapaListaCentraisActivity.class.getName(), proximaTela().getComponent().getClassName());
        tela.findViewById(R.id.btnTermosUso).performClick();
        assertEquals(TermosDeUsoActivity.class.getName(), proximaTela().getComponent().getClassName());
    }
}
