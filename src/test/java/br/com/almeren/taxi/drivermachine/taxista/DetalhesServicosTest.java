/*
 * Runs DetalhesCorridaActivity end to end against servidor and asserts both what the screen shows
 * and what servidor recorded for the ride: registro, status, finalizacao, motivo_cancelamento and
 * stop flags. Each test first creates a ride with corrida, whose lambda edits the ride's JSON, and
 * then opens the screen. Many steps finish asynchronously, so after a click the tests poll with
 * esperar for a dialog, a text or the finishing state instead of asserting at once. Dialogs are
 * read through Robolectric shadows, latest first, so each check reads the dialog opened by the
 * step just before it. Several tests also follow the screen's next started activity to the main
 * screen, chat or maps.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.json.Conversa;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.msgs.MensagensActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import stubs.ServidorStandIn;

/**
 * Each job of the ride-details screen, through the screen, with the ride the stand-in gave the
 * driver: the stand-in moves it through its states and computes each reply.
 */
public class DetalhesServicosTest extends BaseTesteCorrida {

    /**
     * The most recently shown AlertDialog, or null if none has been shown.
     */
    private static AlertDialog dialogo() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void chegaEmbarcaEFinalizaComValorObservacaoEAvaliacao() {
        String id = corrida(c -> { });
        DetalhesCorridaActivity a = tela();
        assertEquals("MARIA SOUZA", texto(a, R.id.txtNome));
        // Before arrival, the action slider reads chegouAoLocal.
        assertEquals(a.getString(R.string.chegouAoLocal), texto(a, R.id.txtRegistro));

        // The first slide registers arrival, which servidor stores as registro "CL".
        deslizar(a, R.string.iniciarCorrida);
        assertEquals("CL", servidor.corrida(id).get("registro").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layCountdown).getVisibility());
        // Moving about 0.0055° south puts the device roughly 600 m from the pickup, so the second
        // slide warns first and continues only after the positive button.
        posicao(-19.9300, -43.9352);
        deslizar(a, R.string.iniciarCorrida);
        assertEquals("600 m from the pickup", a.getString(R.string.distante_endereco_solicitado), shadowOf(dialogo()).getMessage().toString());
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Starting the ride is asynchronous; the wait ends when the slider turns to
        // finalizarCorrida, and servidor then reports status "E".
        esperar(() -> texto(a, R.id.txtRegistro).equals(a.getString(R.string.finalizarCorrida)));
        assertEquals("E", status(id));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layTaximetro).getVisibility());

        ateValores(a);
        assertEquals("the stand-in's fare: the minimum", "R$ 10,00", texto(a, R.id.txtValorTotalValue));
        EditText valor = a.findViewById(R.id.edtValorCorrida);
        // Typed digits are cents and are reformatted as the user types: "3150" becomes "31,50".
        valor.setText("3150");
        assertEquals("31,50", valor.getText().toString());
        a.findViewById(R.id.btnAddObservacao).performClick();
        ((EditText) a.findViewById(R.id.edtObservacao)).setText("Bagagem grande");
        // Sending the value opens the passenger rating sheet, where the rating and the block
        // choice are set.
        a.findViewById(R.id.btnEnviarValor).performClick();

        AvaliarPassageiroBottomSheet avaliacao = (AvaliarPassageiroBottomSheet) ShadowDialog.getLatestDialog();
        ((RatingBar) avaliacao.findViewById(R.id.ratingPassageiro)).setRating(4);
        avaliacao.findViewById(R.id.chkBloquearPassageiro).performClick();
        avaliacao.findViewById(R.id.btnEnviarAvaliacao).performClick();
        // The ride is finished only after the rating is sent; finalizacao then holds the value
        // with a dot, "31.50", along with the rating, the block flag and the observation.
        esperar(() -> a.isFinishing());
        assertEquals("F", status(id));
        JsonObject fim = servidor.corrida(id).getAsJsonObject("finalizacao");
        assertEquals("31.50", fim.get("valor_corrida").getAsString());
        assertEquals("4", fim.get("avaliacaoCliente").getAsString());
        assertTrue(fim.get("bloquearCliente").getAsBoolean());
        assertEquals("Bagagem grande", fim.get("observacao_taxista").getAsString());
        assertEquals(MainTaxistaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codigoDeConfirmacaoErradoDepoisCerto() {
        // A delivery ride with one stop that requires a confirmation code.
        String id = corrida(c -> {
            c.addProperty("tipo_operacao", "E");
            c.add("solicitacaoParada", JsonParser.parseString("[{\"id\":\"p1\",\"endereco\":\"Rua A, 10\",\"lat\":-19.93,"
                    + "\"lng\":-43.94,\"exibirCodigoConfirmacao\":true}]"));
        });
        // Code 4321 is registered for stop p1 before the screen opens.
        servidor.estado.getAsJsonObject("codigosConfirmacao").addProperty("p1", "4321");
        DetalhesCorridaActivity a = tela();
        deslizar(a, R.string.iniciarCorrida);
        // Confirming the stop shows the four code boxes.
        deslizar(a, R.string.confirmarParada);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clCodigoConfirmacao).getVisibility());

        digitarCodigo(a, "1", "2", "3", "4");
        esperar(() -> a.findViewById(R.id.txtCodConfirmacaoIncorreto).getVisibility() == View.VISIBLE);
        assertEquals("Código de confirmação incorreto", texto(a, R.id.txtCodConfirmacaoIncorreto));
        // The boxes are cleared before retyping, so the correct code is entered from empty boxes.
        digitarCodigo(a, "", "", "", "");
        // Each box keeps only its last digit, so these inputs become 4, 3, 2, 1, which matches the
        // registered code.
        digitarCodigo(a, "a4", "73", "2", "x1");
        esperar(() -> a.findViewById(R.id.feedbackSucessoCodConfirmacao).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.clCodigoConfirmacao).getVisibility());

        // Standing at the stop's coordinates and letting 61 s pass before finishing leads servidor
        // to mark the stop realizada.
        posicao(-19.93, -43.94);
        avancar(java.time.Duration.ofSeconds(61));
        deslizar(a, R.string.finalizarCorrida);
        assertTrue(servidor.corrida(id).getAsJsonArray("solicitacaoParada").get(0).getAsJsonObject().get("realizada").getAsBoolean());
    }

    /** Types into the four boxes; each keeps its last digit only ("a4" -> "4", "73" -> "3"). */
    private static void digitarCodigo(DetalhesCorridaActivity a, String... caixas) {
        // The four boxes are separate views, each holding its own edtDigito field.
        int[] ids = {R.id.codConfirmacaoDigito1, R.id.codConfirmacaoDigito2, R.id.codConfirmacaoDigito3, R.id.codConfirmacaoDigito4};
        for (int i = 0; i < 4; i++) {
            EditText e = a.findViewById(ids[i]).findViewById(R.id.edtDigito);
            e.setText(caixas[i]);
            // Expected text: the final digit when the input ends in one, otherwise the input with
            // its non-digits removed. "a4" gives "4", "73" gives "3", "" gives "".
            assertEquals(caixas[i].replaceAll(".*(\\d)$", "$1").replaceAll("\\D", ""), e.getText().toString());
        }
    }

    @Test
    public void cancelaComMotivoConfirmandoOAviso() {
        // The warning text is set on the ride and is shown after a reason is chosen.
        String id = corrida(c -> c.addProperty("mensagemConfirmacaoCancelamento", "Cancelar gera multa. Confirma?"));
        DetalhesCorridaActivity a = tela();
        // Arrival is registered first, so the reasons offered are the ones after arrival; the ride
        // ends with reason id "1".
        deslizar(a, R.string.iniciarCorrida);
        a.findViewById(R.id.btnCancelar).performClick();
        // The reasons dialog loads its list asynchronously; the wait ends once the list view
        // exists.
        esperar(() -> dialogo() != null && dialogo().findViewById(R.id.list) != null);
        AlertDialog motivos = dialogo();
        escolher(motivos.findViewById(R.id.list), 0);
        motivos.findViewById(R.id.btnOK).performClick();
        // The warning is a new dialog, so the wait is for the latest dialog to differ from the
        // reasons dialog.
        esperar(() -> dialogo() != motivos);
        assertEquals("Cancelar gera multa. Confirma?", shadowOf(dialogo()).getMessage().toString());
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        esperar(a::isFinishing);
        assertEquals("C", status(id));
        assertEquals("after arrival, the no-show reason", "1", servidor.corrida(id).getAsJsonObject("motivo_cancelamento").get("id").getAsString());
        // A cancelled ride is also added to the rejected list, so it is not offered again.
        assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(id));
        assertEquals(MainTaxistaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelamentoRecusadoSemErroDeCampoAvisa() {
        corrida(c -> { });
        // The cancel route answers with a bare error message; the screen shows that message and
        // stays open.
        servidor.rota("corrida/cancelar", p -> ServidorStandIn.erro("Corrida já finalizada pela central"));
        DetalhesCorridaActivity a = tela();
        a.findViewById(R.id.btnCancelar).performClick();
        esperar(() -> dialogo() != null && dialogo().findViewById(R.id.list) != null);
        escolher(dialogo().findViewById(R.id.list), 0);
        dialogo().findViewById(R.id.btnOK).performClick();
        // String.valueOf keeps the comparison working while no message has been shown yet.
        esperar(() -> "Corrida já finalizada pela central".equals(String.valueOf(shadowOf(dialogo()).getMessage())));
        assertFalse(a.isFinishing());
    }

    /** Clicks row n of the list (the cancel reasons). */
    private static void escolher(ListView lista, int n) {
        // getView with no recycled view builds the row, and performItemClick passes n as both
        // position and id.
        lista.performItemClick(lista.getAdapter().getView(n, null, lista), n, n);
    }

    @Test
    public void ligaEMandaMensagem() {
        String id = corrida(c -> { });
        DetalhesCorridaActivity a = tela();
        // The call button dials the passenger's number directly.
        a.findViewById(R.id.btnLigar).performClick();
        assertEquals("tel:31988887777", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.btnMensagem).performClick();
        // The messages dialog shows the passenger's name in title case, while the header showed it
        // in capitals.
        assertEquals("Maria Souza", texto(dialogo().getWindow().getDecorView(), R.id.btnPassageiro));
        dialogo().findViewById(R.id.btnPassageiro).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MensagensActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getStringExtra("INTENT_SOLICITACAO_ID"));
        a.findViewById(R.id.btnMensagem).performClick();
        dialogo().findViewById(R.id.btnCentral).performClick();
        // A single-element array lets the lambda keep the started intent for the assertion that
        // follows.
        Intent[] central = new Intent[1];
        esperar(() -> (central[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals("Central BH", ((Conversa) central[0].getSerializableExtra("br.com.almeren.drivermachine")).getNome());

        // With messages to the passenger disabled, the passenger button leads to a list whose
        // first row sends an SMS. With the call made through the integration, the call button
        // shows voceReceberaLigacao and servidor records one call.
        corrida(c -> {
            c.addProperty("permite_mensagem_cliente", false);
            c.addProperty("ligacaoViaIntegracao", true);
        });
        DetalhesCorridaActivity b = tela();
        b.findViewById(R.id.btnMensagem).performClick();
        dialogo().findViewById(R.id.btnPassageiro).performClick();
        escolher(dialogo().findViewById(R.id.list), 0);
        Intent sms = shadowOf(b).getNextStartedActivity();
        assertEquals("smsto:31988887777", sms.getDataString());
        // The SMS body ends with the vehicle's model and plate.
        assertTrue(sms.getStringExtra("sms_body").endsWith(" - Modelo: Onix; Placa: ABC1D23"));
        b.findViewById(R.id.btnLigar).performClick();
        assertEquals(b.getString(R.string.voceReceberaLigacao), shadowOf(dialogo()).getTitle().toString());
        esperar(() -> servidor.estado.getAsJsonArray("ligacoes").size() == 1);
    }

    @Test
    public void rotaComMaisDeNoveParadasEMapa() {
        // Ten stops, without idExterno, make the route fold the middle stops into one row.
        corrida(c -> {
            StringBuilder p = new StringBuilder("[");
            for (int i = 1; i <= 10; i++) {
                p.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"endereco\":\"Rua ").append(i).append("\"}");
            }
            c.add("solicitacaoParada", JsonParser.parseString(p.append("]").toString()));
        });
        DetalhesCorridaActivity a = tela();
        RecyclerView rv = a.findViewById(R.id.rvRota);
        // Ten stops fold into three rows: the pickup, the hidden stops and the destination.
        assertEquals("pickup, the hidden stops, destination", 3, rv.getAdapter().getItemCount());
        View escondidas = rv.getChildAt(1).findViewById(R.id.clParadasEscondidas);
        assertEquals(a.getString(R.string.qtd_paradas, 10), texto(escondidas, R.id.txtNumParadas));
        // Tapping the hidden-stops row opens RotaBottomSheet with every stop: 1 + 10 + 1 = 12
        // rows.
        escondidas.performClick();
        RotaBottomSheet folha = (RotaBottomSheet) ShadowDialog.getLatestDialog();
        assertEquals(12, ((RecyclerView) folha.findViewById(R.id.rvRota)).getAdapter().getItemCount());
        folha.findViewById(R.id.imgFechar).performClick();
        assertFalse(folha.isShowing());

        a.findViewById(R.id.btnRota).performClick();
        // With neither app installed, the route button opens a geo URI of the pickup with six
        // decimals.
        assertEquals("no Maps nor Waze: the pickup by geo:", "geo:0,0?q=-19.924500,-43.935200", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnFichaTecnica).performClick();
        assertEquals("5001", shadowOf(a).getNextStartedActivity().getStringExtra(FichaTecnicaActivity.INTENT_SOLICITACAO_ID));
    }

    @Test
    public void cartaoPeloAppRecusado() {
        // Card payment through the app; the typed 180,00 is above the 150 limit named in the
        // assertion, so the payment is refused.
        DetalhesCorridaActivity a = emAndamento(c -> c.addProperty("tipo_pagamento_tipo", "CA"));
        ateValores(a);
        ((EditText) a.findViewById(R.id.edtValorCorrida)).setText("18000");
        a.findViewById(R.id.btnEnviarValor).performClick();
        // The rating sheet is sent without a rating before the refusal dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnviarAvaliacao).performClick();
        esperar(() -> dialogo() != null && dialogo().isShowing());
        assertEquals("above the stand-in's limit of 150", a.getString(R.string.pagamentoCartaoRecusado), shadowOf(dialogo()).getMessage().toString());
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(a::isFinishing);
        // Even after the refusal, the stored ride ends up finished.
        assertTrue(SolicitacaoSetupObj.carregar(app).isStatusFinalizado());
    }

    /** A prefixed ride whose request has no call flag (the screen reads none as normal) is finished at its value. */
    @Test
    public void prefixadaSemBandeiraFinaliza() {
        finalizarPrefixadaSemBandeira(false);
    }

    /** The same with a variable precomputed price: no flag, no tolerance for the difference. */
    @Test
    public void prefixadaVariavelSemBandeiraFinaliza() {
        finalizarPrefixadaSemBandeira(true);
    }

    /**
     * Shared by both prefixed tests; only preCalculadoVariavel differs between them.
     */
    private void finalizarPrefixadaSemBandeira(boolean variavel) {
        corrida(c -> {
            c.addProperty("prefixada", true);
            c.addProperty("preCalculadoVariavel", variavel);
            // Removing bandeira_chamada leaves the ride with no call flag at all.
            c.remove("bandeira_chamada");
        });
        DetalhesCorridaActivity a = tela();
        deslizar(a, R.string.iniciarCorrida);
        deslizar(a, R.string.finalizarCorrida);
        ateValores(a);
        // No value is typed, so the ride is sent at its prefixed value and the screen closes.
        a.findViewById(R.id.btnEnviarValor).performClick();
        esperar(a::isFinishing);
        assertTrue(SolicitacaoSetupObj.carregar(app).isStatusFinalizado());
    }

    @Test
    public void statusPelaConsultaEAvisosDeAlteracao() {
        String id = corrida(c -> { });
        DetalhesCorridaActivity a = tela();
        MessageController mc = MessageController.getInstance(app);
        // Starting the services makes the polling service available, so a status check can be
        // forced at once.
        mc.iniciarServicos();
        // servidor marks the ride cancelled; the forced poll reads that and the screen returns to
        // the main screen.
        servidor.corrida(id).getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "C");
        mc.getPollingService().callServiceStatusCorridaNow();
        esperar(a::isFinishing);
        assertTrue("cancelled by the passenger", SolicitacaoSetupObj.carregar(app).isStatusCancelado());
        assertEquals(MainTaxistaActivity.class.getName(), proximaTela().getComponent().getClassName());

        String outra = corrida(c -> { });
        DetalhesCorridaActivity b = tela();
        // The ride now belongs to another driver; the poll shows solicitacaoInvalida and erases
        // the stored ride before OK is pressed.
        servidor.corrida(outra).addProperty("taxista_id", "205");
        mc.getPollingService().callServiceStatusCorridaNow();
        esperar(() -> dialogo() != null && dialogo().isShowing());
        assertEquals(b.getString(R.string.solicitacaoInvalida), shadowOf(dialogo()).getMessage().toString());
        assertNull("the ride is erased", SolicitacaoSetupObj.carregar(app).getSolicitacaoID());
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(b::isFinishing);

        corrida(c -> { });
        // Opening the screen with this extra shows the order-change dialog, whose message ends
        // with the text passed in.
        DetalhesCorridaActivity d = tela(new Intent(app, DetalhesCorridaActivity.class)
                .putExtra(DetalhesCorridaActivity.INTENT_DADOS_OS_ALTERADO, "Agora são 2 volumes"));
        assertEquals(d.getString(R.string.alteracaoPedidoTitulo), shadowOf(dialogo()).getTitle().toString());
        assertTrue(shadowOf(dialogo()).getMessage().toString().endsWith("Agora são 2 volumes"));
        // With the flag set, notificationCallback returns true and shows the changed-route dialog.
        d.setExibirAlertaDestinoAtualAlterado(true);
        assertTrue(d.notificationCallback(new DetalhesCorridaTaxistaObj()));
        assertEquals(d.getString(R.string.percursoAlteradoAlertaTitulo), shadowOf(dialogo()).getTitle().toString());
    }

    /**
     * The screen resumes with the stored ride finished by the central, or with no status: it
     * leaves for the main screen; while its own status change is in flight it stays.
     */
    @Test
    public void retomadaComCorridaFinalizadaOuSemStatus() {
        // The stored status is set to "F" while the screen is stopped; on resuming, the screen
        // goes to the main screen.
        DetalhesCorridaActivity a = retomada(false, s -> s.getStatusSolicitacao().setStatus("F"));
        assertTrue(a.isFinishing());
        assertEquals(MainTaxistaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retomada(false, s -> s.setStatus_solicitacao(null)).isFinishing());

        // registrarEvento blocks on this future, so the arrival request is still pending during
        // the resume.
        CompletableFuture<Object> resposta = new CompletableFuture<>();
        servidor.rota("corrida/registrarEvento", p -> resposta.join());
        boolean saiu = retomada(true, s -> s.setStatus_solicitacao(null)).isFinishing();
        // The reply is completed only after isFinishing has been read; this releases the blocked
        // request with an error.
        resposta.complete(ServidorStandIn.erro("Sem sinal"));
        assertFalse("the arrival being sent", saiu);
    }

    /** The screen of an accepted ride (arrival slid if chegada), stopped while the stored ride changes, then resumed. */
    private DetalhesCorridaActivity retomada(boolean chegada, Consumer<SolicitarTaxiObj> mudanca) {
        corrida(c -> { });
        // setup() creates, starts and resumes the screen before its taximeter thread is
        // interrupted.
        ActivityController<DetalhesCorridaActivity> tela = Robolectric.buildActivity(DetalhesCorridaActivity.class).setup();
        tela.get().threadTaximetro.interrupt();
        if (chegada) {
            // soltarNoFim releases the slider at its end, which registers arrival.
            soltarNoFim(tela.get());
        }
        tela.pause().stop();
        // The stored ride is changed between stop and restart, so the resumed screen reads the
        // changed copy.
        mudanca.accept(SolicitacaoSetupObj.carregar(app).getSolicitacao());
        tela.restart().start().resume();
        return tela.get();
    }

    @Test
    public void corridaEmEsperaNaSuaAba() {
        String id = corrida(c -> { });
        // A second ride, assigned to driver 101 and accepted ("A"), is stored as the waiting ride
        // next to the current one.
        String espera = servidor.adicionarCorrida("disponiveis");
        servidor.corrida(espera).addProperty("taxista_id", "101");
        servidor.corrida(espera).getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "A");
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        sol.setSolicitacaoEspera(GSON.fromJson("{\"id\":\"" + espera + "\",\"nome_passageiro\":\"José Lima\","
                + "\"telefone_passageiro\":\"31977776666\",\"permite_mensagem_cliente\":true}", SolicitacaoSetupObj.SolicitacaoEspera.class));
        sol.salvar(app);
        DetalhesCorridaActivity a = tela();
        // A waiting ride makes the two-ride tab bar appear.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layAbaDuasCorridas).getVisibility());
        a.findViewById(R.id.txtTabCorridaSeguinte).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragmentCorridaSeguinte).getVisibility());
        assertEquals("José Lima", texto(a, R.id.txtNomeEspera));
        assertEquals("Pedido " + espera, texto(a, R.id.txtPedidoEspera));

        a.findViewById(R.id.btnMensagemEspera).performClick();
        assertEquals("the waiting passenger", "José Lima", texto(dialogo().getWindow().getDecorView(), R.id.btnPassageiro));
        // The messages dialog is dismissed with its own cancel button before calling the waiting
        // passenger.
        dialogo().findViewById(R.id.btnCancelar).performClick();
        a.findViewById(R.id.btnLigarEspera).performClick();
        assertEquals("tel:31977776666", shadowOf(a).getNextStartedActivity().getDataString());

        // Cancelling from the waiting tab cancels only the waiting ride; the current ride stays
        // "A", the tabs disappear and the screen stays open.
        a.findViewById(R.id.btnCancelarEspera).performClick();
        esperar(() -> dialogo() != null && dialogo().findViewById(R.id.list) != null);
        escolher(dialogo().findViewById(R.id.list), 0);
        dialogo().findViewById(R.id.btnOK).performClick();
        esperar(() -> SolicitacaoSetupObj.carregar(app).getSolicitacaoEspera() == null);
        assertEquals("C", status(espera));
        assertEquals("A", status(id));
        assertEquals(View.GONE, a.findViewById(R.id.layAbaDuasCorridas).getVisibility());
        assertFalse(a.isFinishing());
    }

    /** A ride accepted from the list while the current one goes on waits in its tab; the current one finished, it is the ride. */
    @Test
    public void aceitaDuranteOutraEsperaEDepoisSegue() {
        // The current ride is in progress ("E") with registro "PE" stored locally.
        String id = corrida(c -> c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "E"));
        RegistroCorridaObj r = new RegistroCorridaObj();
        r.setRegistro("PE");
        SolicitacaoSetupObj.carregar(app).setRegistroCorrida(r);
        String espera = servidor.adicionarCorrida("disponiveis");
        // The driver is set free so that the main button leads to the list of rides.
        TaxiSetupObj.carregar(app).setStatus(StatusTaxiEnum.LIVRE);
        Robolectric.buildActivity(MainTaxistaActivity.class).setup().get().findViewById(R.id.btnMain).performClick();
        CorridasActivity lista = (CorridasActivity) abrir(proximaTela()).get();
        ListView l = lista.findViewById(R.id.listaCorridas);
        lista.findViewById(R.id.txtTabDisponiveis).performClick();
        esperar(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
        l.performItemClick(null, 0, 0);
        esperar(() -> lista.findViewById(R.id.seekAceite) != null);
        // Dragging the accept slider all the way to 100 accepts the ride.
        AceiteRegrasTest.arrastar(lista.findViewById(R.id.seekAceite), 100);
        // The accepted ride is stored as the waiting ride, not as the current one.
        esperar(() -> espera.equals(SolicitacaoSetupObj.carregar(app).getSolicitacaoEsperaID()));

        // The next screen is still the current ride, with the waiting ride in its tab.
        DetalhesCorridaActivity a = tela(proximaTela());
        assertEquals(id, texto(a, R.id.txtNumOS));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layAbaDuasCorridas).getVisibility());
        assertEquals("Pedido " + espera, texto(a, R.id.txtPedidoEspera));
        ateValores(a);
        ((EditText) a.findViewById(R.id.edtValorCorrida)).setText("3150");
        a.findViewById(R.id.btnEnviarValor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnviarAvaliacao).performClick();
        esperar(a::isFinishing);
        assertEquals("F", status(id));

        // Once the current ride is finished, the next screen stores the waiting ride as the
        // current ride and opens its details without tabs.
        abrir(proximaTela());
        esperar(() -> espera.equals(SolicitacaoSetupObj.carregar(app).getSolicitacaoID()));
        DetalhesCorridaActivity b = tela(proximaTela());
        assertEquals(espera, texto(b, R.id.txtNumOS));
        assertEquals(View.GONE, b.findViewById(R.id.layAbaDuasCorridas).getVisibility());
    }
}
