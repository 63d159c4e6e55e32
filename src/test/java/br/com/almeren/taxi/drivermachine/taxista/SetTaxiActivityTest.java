/*
 * Robolectric tests of the filter screen a driver reaches after login. Each test opens it with
 * abrirFiltros, works its choosers through the shared AlertDialog helpers, then checks both sides
 * of the save: the test server's stored driver record and the session that TaxiSetupObj.carregar
 * reads back. Some tests first edit the server's configuracao object and rebuild the session with
 * prepararConfiguracao, so the screen opens under other permissions.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteSessao;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The filters screen: payment methods, ride requirements and maximum discount chosen, saved on the
 * server and in the session, then the main screen; and the rules its comments state.
 */
public class SetTaxiActivityTest extends BaseTesteSessao {

    /**
     * Idles the main looper first so a dialog opened by a click is actually shown before it is
     * fetched as the latest one.
     */
    private static AlertDialog dialogo() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses the positive button and idles again so whatever it triggers, such as a follow-up
     * dialog or a request, has run.
     */
    private static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String texto(SetTaxiActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * First driver in the test server's state, checked so the save is proven on the server and not
     * only in the request sent.
     */
    private JsonObject motorista() {
        return servidor.estado.getAsJsonArray("taxistas").get(0).getAsJsonObject();
    }

    private JsonObject configuracao() {
        return servidor.estado.getAsJsonObject("configuracao");
    }

    @Test
    public void filtrosEscolhidosESalvosAbremATelaPrincipal() {
        SetTaxiActivity tela = abrirFiltros().get();
        assertFalse("opening unconfirms the vehicle", TaxiSetupObj.carregar(app).getVeiculoConfirmado());

        tela.findViewById(R.id.layExigencias).performClick();
        AlertDialog d = dialogo();
        // Item 0 of the requirements chooser is the trunk-space requirement, which becomes the
        // summary once confirmed.
        shadowOf(d).clickOnItem(0);
        ok(d);
        assertEquals("Porta-malas livre", texto(tela, R.id.txtExigencias));

        // Confirming opens the discount chooser; item 2 is 10%, after no discount and 5%, which is
        // why 10 is expected below.
        tela.findViewById(R.id.btnConfirmarDados).performClick();
        d = dialogo();
        shadowOf(d).clickOnItem(2);
        ok(d);

        Intent[] it = new Intent[1];
        esperar(() -> (it[0] = proximaTela()) != null);
        assertEquals(MainTaxistaActivity.class.getName(), it[0].getComponent().getClassName());
        assertTrue(it[0].getBooleanExtra("br.com.almeren.drivermachine.MainTaxistaActivity", false));
        assertTrue(tela.isFinishing());

        // The request must carry the session token as user_id.
        assertEquals(TOKEN, servidor.ultimoPedido("taxista/filtros").param("user_id"));
        assertEquals(10, motorista().get("desconto_maximo").getAsInt());
        // The requirement chosen earlier is stored with checked equal to 1.
        assertEquals(1, motorista().getAsJsonArray("filtros_solicitacao").get(0).getAsJsonObject().get("checked").getAsInt());
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        assertTrue(t.getVeiculoConfirmado());
        assertEquals(Integer.valueOf(10), t.getDesconto_maximo());
        assertEquals(1, t.getFiltros_solicitacao()[0].getChecked());
    }

    @Test
    public void pagamentoPedeAoMenosUmaFormaEOResumoDizQuantas() {
        SetTaxiActivity tela = abrirFiltros().get();
        assertEquals("Dinheiro, Cartão na maquininha", texto(tela, R.id.txtPagamentos));
        assertEquals(app.getString(R.string.nenhum), texto(tela, R.id.txtExigencias));

        // Both methods start checked, so clicking items 0 and 1 clears them all and triggers the
        // at-least-one warning.
        tela.findViewById(R.id.layPagamentos).performClick();
        AlertDialog d = dialogo();
        shadowOf(d).clickOnItem(0);
        shadowOf(d).clickOnItem(1);
        ok(d);
        AlertDialog aviso = dialogo();
        assertEquals(app.getString(R.string.obrigatorio_escolher_metodo_pagamento), shadowOf(aviso).getMessage().toString());
        ok(aviso);

        // After the warning the chooser reopens with the selection from before this edit, not the
        // empty one, so unchecking only item 1 leaves cash alone.
        d = dialogo();
        assertTrue("reopened as it was", d.getListView().isItemChecked(0) && d.getListView().isItemChecked(1));
        shadowOf(d).clickOnItem(1);
        ok(d);
        assertEquals("Somente Dinheiro", texto(tela, R.id.txtPagamentos));
    }

    @Test
    public void descontoListaAsOpcoesMarcaOAtualENaoEnviaPeloBotao() {
        SetTaxiActivity tela = abrirFiltros().get();
        tela.findViewById(R.id.btnDescontoMaximo).performClick();
        AlertDialog d = dialogo();
        assertEquals(Arrays.asList(app.getString(R.string.sem_desconto_option), "5%", "10%"),
                Arrays.asList(Arrays.stream(shadowOf(d).getItems()).map(CharSequence::toString).toArray()));
        assertEquals("the driver's 5% comes preselected", 1, d.getListView().getCheckedItemPosition());

        // Choosing no discount only relabels the button; the no-op wait below shows nothing was
        // sent.
        shadowOf(d).clickOnItem(0);
        ok(d);
        assertEquals(app.getString(R.string.sem_desconto), ((Button) tela.findViewById(R.id.btnDescontoMaximo)).getText().toString());
        esperar(() -> true);
        assertNull(servidor.ultimoPedido("taxista/filtros"));
    }

    @Test
    public void cartaoPeloAppNaoHabilitadoReabreOsPagamentosMarcado() {
        SetTaxiActivity tela = abrirFiltros().get();
        tela.findViewById(R.id.layPagamentos).performClick();
        AlertDialog d = dialogo();
        // Checks item 2, the in-app card, which the server refuses for this driver.
        shadowOf(d).clickOnItem(2);
        ok(d);
        tela.findViewById(R.id.btnConfirmarDados).performClick();
        // Accepts the discount chooser as preselected to reach the save.
        ok(dialogo());

        // Waits for the request and then for a shown dialog that carries a message, which is the
        // server's refusal.
        esperar(() -> servidor.ultimoPedido("taxista/filtros") != null && dialogo().isShowing()
                && shadowOf(dialogo()).getMessage() != null);
        AlertDialog aviso = dialogo();
        assertEquals("O pagamento com cartão pelo app não está habilitado para você.", shadowOf(aviso).getMessage().toString());
        ok(aviso);

        // Dismissing the warning reopens the payment chooser with the refused method relabelled,
        // while the screen stays and the vehicle stays unconfirmed.
        d = dialogo();
        assertEquals(app.getString(R.string.pagamento_nao_habilitado, "Cartão pelo app"), shadowOf(d).getItems()[2].toString());
        assertNull(proximaTela());
        assertFalse(TaxiSetupObj.carregar(app).getVeiculoConfirmado());
    }

    @Test
    public void recusaSemMensagemAvisaEFica() {
        // Replaces the route's handler with a bare refusal, so the screen must fall back to its
        // own filtros_erro text.
        servidor.rota("taxista/filtros", p -> JsonParser.parseString("{\"success\":false}"));
        SetTaxiActivity tela = abrirFiltros().get();
        tela.findViewById(R.id.btnConfirmarDados).performClick();
        AlertDialog confirmacao = dialogo();
        ok(confirmacao);
        esperar(() -> dialogo() != confirmacao);
        assertEquals(app.getString(R.string.filtros_erro), shadowOf(dialogo()).getMessage().toString());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void semEscolhaDeDescontoOMaximoSalvoEhApagado() {
        // Turning off the discount choice hides the discount row and makes the save clear any
        // stored maximum on the server and in the session.
        configuracao().addProperty("permite_escolher_desconto_maximo", false);
        prepararConfiguracao();
        SetTaxiActivity tela = abrirFiltros().get();
        assertEquals(View.GONE, tela.findViewById(R.id.layDesconto).getVisibility());

        // No discount chooser appears here, so confirming sends the request directly.
        tela.findViewById(R.id.btnConfirmarDados).performClick();
        esperar(() -> proximaTela() != null);
        assertNull(servidor.ultimoPedido("taxista/filtros").param("descontoMaximo"));
        assertFalse(motorista().has("desconto_maximo"));
        assertNull(TaxiSetupObj.carregar(app).getDesconto_maximo());
    }

    @Test
    public void filtrosTravadosSoAvisam() {
        configuracao().addProperty("permite_alterar_filtros", false);
        prepararConfiguracao();
        SetTaxiActivity tela = abrirFiltros().get();
        assertFalse(tela.findViewById(R.id.layPagamentos).isEnabled());

        // Calls onClick directly on the disabled row to reach the handler that shows the
        // naocadastrar notice.
        tela.onClick(tela.findViewById(R.id.layPagamentos));
        assertEquals(app.getString(R.string.naocadastrar), shadowOf(dialogo()).getMessage().toString());
    }

    /**
     * Wrapping any exception from prepararSessao lets the tests that reshape the configuration
     * call it without a throws clause.
     */
    private void prepararConfiguracao() {
        try {
            prepararSessao();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
