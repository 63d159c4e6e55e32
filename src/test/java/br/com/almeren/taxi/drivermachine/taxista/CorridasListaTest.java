/*
 * Drives the rides list as the saved driver sees it, with servidor answering its requests. Before
 * every test, configurar saves the central's settings from servidor's state, a logged-in, free
 * driver 101 with location granted and GPS on, and the push token tok-101. Most tests then call
 * abrirLista, which goes through the main screen's footer button and stores the list's controller
 * in lista. The helpers read views from that controller and count servidor's requests by path. The
 * tests move the test clock to trigger the list's polls and settings reloads, and wait with
 * esperar until the screen catches up. The last tests build the adapter's rows and the simple
 * screens directly, with no list.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.almeren.taxi.drivermachine.taxista.pa.ListaPAActivity;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ServidorStandIn;

/**
 * The rides list (CorridasActivity) opened from the main screen by the stand-in's sample driver,
 * on a device with GPS on: its tabs, the offer sheet, the credit warning and the support point;
 * and its parts on their own: the adapter's rows and the plain screens the list opens.
 */
public class CorridasListaTest extends BaseTesteApp {

    /**
     * Set by abrirLista, or by a test that opens the list itself; every helper below reads views
     * through it, so it must be set before they run.
     */
    private ActivityController<CorridasActivity> lista;

    @Before
    public void configurar() {
        new Gson().fromJson(servidor.estado.get("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.setVeiculoConfirmado(true);
        t.setTaxistaID("101");
        t.setStatus(StatusTaxiEnum.LIVRE);
        t.salvar(app);
        FcmConfigObj f = FcmConfigObj.carregar(app);
        f.setToken("tok-101");
        // This token is what the accept request later sends as user_id.
        f.salvar(app);
    }

    /** The main screen's footer button opens the list. */
    private void abrirLista() {
        Robolectric.buildActivity(MainTaxistaActivity.class).setup().get().findViewById(R.id.btnMain).performClick();
        // proximaTela yields the intent the footer button started, and abrir turns it into a
        // running CorridasActivity.
        lista = abrir(proximaTela());
    }

    private void clicar(int id) {
        lista.get().findViewById(id).performClick();
        esperar(() -> true);
    }

    private String texto(int id) {
        return texto(lista.get().getWindow().getDecorView(), id);
    }

    private int visivel(int id) {
        return lista.get().findViewById(id).getVisibility();
    }

    /** The ids of the rides the list shows (none while it is hidden). */
    private List<String> mostradas() {
        ListView l = lista.get().findViewById(R.id.listaCorridas);
        List<String> ids = new ArrayList<>();
        // The loop condition stops at once when the list is hidden or has no adapter, so either
        // case gives an empty list.
        for (int i = 0; l.getVisibility() == View.VISIBLE && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            // The adapter's items are the ride objects; getIdCorrida maps each to its id, in
            // on-screen order.
            ids.add(CorridasAdapter.getIdCorrida(l.getAdapter().getItem(i)));
        }
        return ids;
    }

    /** Taps the ride's row; the offer sheet opens over the list. */
    private View abrirOferta(String id) {
        // The row position is found from the shown ids, so the ride must be on the current tab.
        int pos = mostradas().indexOf(id);
        ((ListView) lista.get().findViewById(R.id.listaCorridas)).performItemClick(null, pos, pos);
        // The sheet is inflated into the list's own window; the wait ends when its txtOS view
        // exists.
        esperar(() -> lista.get().findViewById(R.id.txtOS) != null);
        return lista.get().findViewById(R.id.clBackground);
    }

    private int contar(String caminho) {
        // Counts every recorded request to the given path, so tests can compare counts before and
        // after a clock jump.
        return (int) servidor.getPedidos().stream().filter(p -> p.caminho.equals(caminho)).count();
    }

    @Test
    public void cadaAbaListaAsCorridasDoServidorComAContagem() {
        String d1 = servidor.adicionarCorrida("disponiveis");
        String d2 = servidor.adicionarCorrida("disponiveis");
        String p1 = servidor.adicionarCorrida("pendentes");
        String g1 = servidor.adicionarCorrida("programadas");
        abrirLista();
        esperar(() -> mostradas().equals(Arrays.asList(d1, d2)));
        // The first available-rides request carries the driver id saved in configurar.
        assertEquals("101", servidor.ultimoPedido("taxista/corridas/disponiveis").param("taxista_id"));
        // Each tab's label carries its ride count from the server, all three filled on the first
        // load.
        assertEquals("Disponíveis (2)", texto(R.id.txtTabDisponiveis));
        assertEquals("Pendentes (1)", texto(R.id.txtTabPendentes));
        assertEquals("Programadas (1)", texto(R.id.txtTabProgramadas));

        // the poll brings a ride added to the stand-in
        String d3 = servidor.adicionarCorrida("disponiveis");
        // Eleven seconds of clock are enough for the list's next poll, which adds d3 at the end.
        avancar(Duration.ofSeconds(11));
        esperar(() -> mostradas().equals(Arrays.asList(d1, d2, d3)));
        assertEquals("Disponíveis (3)", texto(R.id.txtTabDisponiveis));

        clicar(R.id.txtTabPendentes);
        esperar(() -> mostradas().equals(Arrays.asList(p1)));
        assertEquals("Pendentes (1)", texto(R.id.txtTabPendentes));
        clicar(R.id.txtTabProgramadas);
        esperar(() -> mostradas().equals(Arrays.asList(g1)));
        assertEquals("Programadas (1)", texto(R.id.txtTabProgramadas));
        assertEquals("Disponíveis (3)", texto(R.id.txtTabDisponiveis));

        // a ride taken by another driver leaves the list: the empty-list message
        servidor.corrida(g1).addProperty("taxista_id", "202");
        clicar(R.id.txtTabDisponiveis);
        clicar(R.id.txtTabProgramadas);
        esperar(() -> visivel(R.id.txtMensagem) == View.VISIBLE);
        assertEquals(app.getString(R.string.nenhumaCorridaProgramadaNoMomento), texto(R.id.txtMensagem));
    }

    /** 5 rides with 2 rejected show "(3)", after a poll too. */
    @Test
    public void recusadaSaiDaListaEDaContagem() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ids.add(servidor.adicionarCorrida("disponiveis"));
        }
        // The first ride is rejected before the list opens, so only 4 of the 5 ever show.
        RejeitarListSetupObj.getInstance().addSolicitacaoID(app, ids.get(0));
        abrirLista();
        esperar(() -> mostradas().size() == 4);
        assertEquals("OS " + ids.get(1), texto(abrirOferta(ids.get(1)), R.id.txtOS));
        clicar(R.id.btnRejeitar);
        // Rejecting closes the sheet, so its views are gone from the window, and stores the ride's
        // id.
        assertNull("the sheet closes", lista.get().findViewById(R.id.txtOS));
        assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(ids.get(1)));

        avancar(Duration.ofSeconds(11));
        // After the next poll, the two rejected rides are left out: 5 − 2 = 3, namely the rides at
        // positions 2 to 4.
        esperar(() -> mostradas().equals(ids.subList(2, 5)));
        assertEquals("Disponíveis (3)", texto(R.id.txtTabDisponiveis));

        // A reply whose "pendentes" is the string "0", with no rides array, is handed in as if it
        // came from polling; the available count must fall to 0.
        MessageController.getInstance(app).notificationFromPollingArrived(
                new Gson().fromJson("{'success':true,'response':{'pendentes':'0'}}", CorridasDisponiveisObj.class));
        esperar(() -> true);
        assertEquals("a reply with no rides array", "Disponíveis (0)", texto(R.id.txtTabDisponiveis));
    }

    /** The list opened on its pending tab, left on the available one, resumes with the pending rides. */
    @Test
    public void abertaNasPendentesVoltaAElas() {
        String d = servidor.adicionarCorrida("disponiveis");
        String p = servidor.adicionarCorrida("pendentes");
        Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        // ABA_PADRAO makes the pending tab the one the list opens on.
        lista = abrir(new Intent(app, CorridasActivity.class).putExtra(CorridasActivity.ABA_PADRAO, TipoCorridaEnum.PENDENTES.getID()));
        esperar(() -> mostradas().equals(Arrays.asList(p)));
        clicar(R.id.txtTabDisponiveis);
        esperar(() -> mostradas().equals(Arrays.asList(d)));
        // After a pause and resume, the list goes back to its opening tab, not the last one
        // tapped.
        lista.pause().resume();
        esperar(() -> mostradas().equals(Arrays.asList(p)));
        assertEquals("OS " + p, texto(abrirOferta(p), R.id.txtOS));
    }

    /** The accept sends estadoAceite 0, and a company's ride is saved as corporate. */
    @Test
    public void aceitarGuardaACorridaEAbreOsDetalhes() {
        String id = servidor.adicionarCorrida("disponiveis");
        // A ride with an "empresa" is the one that must be stored as corporate.
        servidor.corrida(id).addProperty("empresa", "Acme");
        abrirLista();
        esperar(() -> mostradas().size() == 1);
        View oferta = abrirOferta(id);
        assertEquals("R$ 25,00", texto(oferta, R.id.txtValorGanho));
        // Dragging to the end passes the accept threshold of 90 and sends the accept.
        AceiteRegrasTest.arrastar(oferta.findViewById(R.id.seekAceite), 100);

        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        // The ride is stored locally once the accept reply arrives; the wait ends when its id
        // matches.
        esperar(() -> id.equals(sol.getSolicitacaoID()));
        assertTrue(sol.isStatusAceito());
        assertTrue(sol.isCorridaCoorporativa());
        assertEquals("101", servidor.corrida(id).get("taxista_id").getAsString());
        assertEquals("0", servidor.ultimoPedido("taxista/corrida/aceitar").param("estadoAceite"));
        // user_id carries the push token saved in configurar, not the driver id.
        assertEquals("tok-101", servidor.ultimoPedido("taxista/corrida/aceitar").param("user_id"));
        assertEquals("br.com.almeren.taxi.drivermachine.taxista.DetalhesCorridaActivity", proximaTela().getComponent().getClassName());
    }

    /** A pending-rides push switches the tab under the open sheet; rejecting records the offered ride. */
    @Test
    public void recusarComOutraAbaGuardaACorridaOfertada() {
        String id = servidor.adicionarCorrida("disponiveis");
        abrirLista();
        esperar(() -> mostradas().size() == 1);
        abrirOferta(id);
        // An empty pending reply switches the list to the pending tab while the sheet is still
        // open, yet rejecting stores the ride that was offered.
        MessageController.getInstance(app).notificationFromPollingArrived(
                new Gson().fromJson("{'success':true,'response':{'pendentes':[]}}", CorridasPendentesObj.class));
        esperar(() -> true);
        clicar(R.id.btnRejeitar);
        assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(id));
    }

    /** A central without scheduled rides sends no scheduled count; its pending rides show. */
    @Test
    public void pendentesAparecemSemAContagemDeProgramadas() {
        // With exibir_programadas false, the scheduled tab is hidden from the first load.
        servidor.estado.getAsJsonObject("configuracao").addProperty("exibir_programadas", false);
        String id = servidor.adicionarCorrida("pendentes");
        abrirLista();
        assertEquals(View.GONE, visivel(R.id.txtTabProgramadas));
        clicar(R.id.txtTabPendentes);
        esperar(() -> mostradas().equals(Arrays.asList(id)));
        assertEquals("Pendentes (1)", texto(R.id.txtTabPendentes));
        // The label keeps "(0)", since no scheduled count arrives to change it.
        assertEquals("no count shows (0)", "Programadas (0)", texto(R.id.txtTabProgramadas));
    }

    /** The credit warning of the stand-in's pending reply (no credit: no close). */
    @Test
    public void avisoDeCreditoSemCreditoEAcabando() {
        JsonObject taxista = servidor.estado.getAsJsonArray("taxistas").get(0).getAsJsonObject();
        // The first driver in servidor's state gets 5 credits, too few for the minimum shown in
        // the message.
        taxista.addProperty("creditos", 5);
        TaxiSetupObj.carregar(app).setExibirAvisoCredito(true); // as the splash does
        abrirLista();
        // Per the test's Javadoc, the credit warning comes with the pending reply; the tab is
        // visited and the load allowed to finish before the warning is read back on the available
        // tab.
        clicar(R.id.txtTabPendentes);
        esperar(() -> visivel(R.id.pbLoadingIndicator) == View.GONE);
        clicar(R.id.txtTabDisponiveis);
        assertEquals(View.VISIBLE, visivel(R.id.layAvisoCreditos));
        assertEquals("Sem créditos", texto(R.id.txtAvisoChamada));
        assertEquals(app.getString(R.string.aviso_creditos_insuficientes_mensagem, "R$ 10,00"), texto(R.id.txtAvisoMensagem));
        // With no credit, the warning has no close button.
        assertEquals(View.GONE, visivel(R.id.layBtnFechar));
        clicar(R.id.btnMeusCreditos);
        assertEquals(MeusCreditosActivity.class.getName(), proximaTela().getComponent().getClassName());

        taxista.addProperty("creditos", 15);
        // 15 credits turn the warning into "running out", and the delivery-only setting removes
        // the my-credits button on the next read.
        servidor.estado.getAsJsonObject("configuracao").addProperty("faz_somente_entregas", true);
        lista.pause().resume();
        // the resume fetches the central's settings again: the screen reads them on its next resume
        esperar(() -> ConfiguracaoTaxistaSetupObj.carregar(app).isFaz_somente_entregas());
        lista.pause().resume();
        clicar(R.id.txtTabPendentes);
        esperar(() -> visivel(R.id.pbLoadingIndicator) == View.GONE);
        clicar(R.id.txtTabDisponiveis);
        assertEquals("Créditos acabando", texto(R.id.txtAvisoChamada));
        assertEquals(View.VISIBLE, visivel(R.id.layBtnFechar));
        assertEquals("delivery only: no my credits", View.GONE, visivel(R.id.btnMeusCreditos));
        // Closing the warning hides it.
        clicar(R.id.btnFechar);
        assertEquals(View.GONE, visivel(R.id.layAvisoCreditos));
    }

    @Test
    public void pontoDeApoioMostraAFilaEAbreALista() {
        abrirLista();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-19.9245);
        l.setLongitude(-43.9352);
        l.setAccuracy(1);
        l.setTime(System.currentTimeMillis());
        // A GPS fix is simulated at this coordinate, and the clock then moves past the list's
        // 30-second position report.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        avancar(Duration.ofSeconds(31));
        esperar(() -> visivel(R.id.incPontoApoio) == View.VISIBLE);
        assertEquals("Centro", texto(R.id.txtPontoApoioNome));
        // The position reply's queue place 3 is shown with an ordinal sign.
        assertEquals("3º", texto(R.id.txtPontoApoioFila));
        clicar(R.id.incPontoApoio);
        Intent it = proximaTela();
        assertEquals(ListaPAActivity.class.getName(), it.getComponent().getClassName());
        // Tapping the box opens the point's list with its name in the nomeAreaPA extra.
        assertEquals("Centro", it.getStringExtra("nomeAreaPA"));
    }

    /** Name and place, or a penalty text in their place; GPS off hides the box. */
    @Test
    public void regrasDoPontoDeApoio() {
        abrirLista();
        // A name with an empty queue place keeps the box hidden.
        posicao("Centro", "", "");
        assertEquals(View.GONE, visivel(R.id.incPontoApoio));
        posicao("Centro", "2", "");
        assertEquals("2º", texto(R.id.txtPontoApoioFila));
        // A penalty text replaces the name and empties the queue place, and the box shows even
        // though pa is empty.
        posicao("", "", "Suspenso até 10h");
        assertEquals(View.VISIBLE, visivel(R.id.incPontoApoio));
        assertEquals("Suspenso até 10h", texto(R.id.txtPontoApoioNome));
        assertEquals("", texto(R.id.txtPontoApoioFila));
        // With GPS off, the box stays hidden even with a name, a place and a penalty.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        posicao("Centro", "2", "Suspenso até 10h");
        assertEquals(View.GONE, visivel(R.id.incPontoApoio));
    }

    private void posicao(String pa, String pf, String avt) {
        JsonObject r = new JsonObject();
        r.addProperty("pa", pa);
        r.addProperty("pf", pf);
        r.addProperty("avt", avt);
        // The fields are wrapped as a success reply with ServidorStandIn.sucesso and handed to the
        // list's callback directly, with no request made.
        lista.get().notificationCallback(new Gson().fromJson(ServidorStandIn.sucesso(r), TaxiPosicaoObj.class));
        esperar(() -> true);
    }

    /**
     * A new available ride keeps the tab, else a new pending one opens its tab; the
     * three flags are reset. The pending tab asks again every 30 s while it
     * has rides.
     */
    @Test
    public void regrasDasAbas() {
        abrirLista();
        // the first reply (no rides) is the starting point of the "new ride" flags
        esperar(() -> CorridasDisponiveisTaxiObj.getInstance().getCorridasJson() != null);
        String d = servidor.adicionarCorrida("disponiveis");
        String p1 = servidor.adicionarCorrida("pendentes");
        // Both a new available and a new pending ride arrive together; the list stays on the
        // available tab and only the pending count changes.
        avancar(Duration.ofSeconds(11));
        esperar(() -> mostradas().equals(Arrays.asList(d)));
        assertEquals("Pendentes (1)", texto(R.id.txtTabPendentes));

        String p2 = servidor.adicionarCorrida("pendentes");
        // Now only a pending ride is new, so the list switches to the pending tab on its own.
        avancar(Duration.ofSeconds(11));
        esperar(() -> mostradas().equals(Arrays.asList(p1, p2)));
        CorridasDisponiveisTaxiObj c = CorridasDisponiveisTaxiObj.getInstance();
        // All three "new ride" flags are cleared once the list has acted on them.
        assertFalse(c.getNovaCorridaDisponivel() || c.getNovaCorridaPendente() || c.getNovaCorridaProgramada());

        int n = contar("taxista/corridas/pendentes");
        avancar(Duration.ofSeconds(31));
        // With pending rides shown, another 31 s brings exactly one more pending request.
        esperar(() -> contar("taxista/corridas/pendentes") == n + 1 && visivel(R.id.pbLoadingIndicator) == View.GONE);
        // Both pending rides are given to driver 202; the next pending request empties the tab.
        servidor.corrida(p1).addProperty("taxista_id", "202");
        servidor.corrida(p2).addProperty("taxista_id", "202");
        avancar(Duration.ofSeconds(31));
        esperar(() -> contar("taxista/corridas/pendentes") == n + 2 && mostradas().isEmpty());
        // With the tab empty, 61 s pass without any further pending request.
        avancar(Duration.ofSeconds(61));
        assertEquals("no pending ride: no new ask", n + 2, contar("taxista/corridas/pendentes"));
    }

    /**
     * The settings are read again 60 s after the list opens, then every 90 s, and the
     * scheduled tab follows them; an occupied driver is told to go free. The
     * footer: settings, and back to the main screen.
     */
    @Test
    public void configuracaoRelidaEBotoesDoRodape() {
        // An occupied driver gets the message asking to go free instead of rides.
        TaxiSetupObj.carregar(app).setStatus(StatusTaxiEnum.OCUPADO);
        abrirLista();
        esperar(() -> visivel(R.id.txtMensagem) == View.VISIBLE);
        assertEquals(app.getString(R.string.mudeStatusLivre), texto(R.id.txtMensagem));

        servidor.estado.getAsJsonObject("configuracao").addProperty("exibir_programadas", false);
        int n = contar("taxista/configuracao");
        // At 59 s the settings have not been reloaded, so the scheduled tab still shows.
        avancar(Duration.ofSeconds(59));
        assertEquals(View.VISIBLE, visivel(R.id.txtTabProgramadas));
        // Two more seconds, 61 in all, bring one settings request, and the tab hides as
        // exibir_programadas is now false.
        avancar(Duration.ofSeconds(2));
        esperar(() -> visivel(R.id.txtTabProgramadas) == View.GONE);
        assertEquals(n + 1, contar("taxista/configuracao"));
        // The next reload comes 90 s after the first one.
        avancar(Duration.ofSeconds(90));
        esperar(() -> contar("taxista/configuracao") == n + 2);

        clicar(R.id.btnConfig);
        Intent it = proximaTela();
        assertEquals(ConfiguracaoTaxistaActivity.class.getName(), it.getComponent().getClassName());
        // The settings screen is opened with "#" in EXTRA_INTENT.
        assertEquals("#", it.getStringExtra(Intent.EXTRA_INTENT));
        clicar(R.id.btnMain);
        // The footer's main button finishes the list.
        assertTrue(lista.get().isFinishing());
    }

    /** A ride of the stand-in as its lists give it: the ride plus its "id". */
    static <T> T corrida(ServidorStandIn s, String id, Class<T> tipo) {
        // deepCopy keeps the added "id" out of servidor's own stored ride.
        JsonObject c = s.corrida(id).deepCopy();
        c.addProperty("id", id);
        return new Gson().fromJson(c, tipo);
    }

    private <T> T corrida(String id, Class<T> tipo) {
        return corrida(servidor, id, tipo);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void linhaMostraACorridaEASuaAreaSoNasPendentes() {
        CorridasDisponiveisObj.CorridaJson disponivel = corrida(servidor.adicionarCorrida("disponiveis"), CorridasDisponiveisObj.CorridaJson.class);
        // One row is built from an available ride, with no recycled view, inside a plain
        // FrameLayout parent.
        View linha = CorridasAdapter.createAdapter(app, new CorridasDisponiveisObj.CorridaJson[]{disponivel}).getView(0, null, new FrameLayout(app));
        assertEquals("OS " + disponivel.getId(), texto(linha, R.id.txtCorridaOS));
        assertEquals("R$ 25,00", texto(linha, R.id.txtCorridaValor));
        assertEquals("Av. Afonso Pena, 1500 - Centro", texto(linha, R.id.txtCorridaPartida));
        assertEquals("Rua da Bahia, 900 - Lourdes", texto(linha, R.id.txtCorridaDestino));
        // Available rows hide the area text.
        assertEquals(View.GONE, linha.findViewById(R.id.txtCorridaArea).getVisibility());

        ArrayList<CorridasPendentesObj.CorridaPendenteJson> pendentes = new ArrayList<>();
        pendentes.add(corrida(servidor.adicionarCorrida("pendentes"), CorridasPendentesObj.CorridaPendenteJson.class));
        // A list of pending rides takes the other factory overload; its row shows the ride's area,
        // "Centro".
        linha = CorridasAdapter.createAdapter(app, pendentes).getView(0, null, new FrameLayout(app));
        assertEquals("Centro", texto(linha, R.id.txtCorridaArea));
        assertEquals(View.VISIBLE, linha.findViewById(R.id.txtCorridaArea).getVisibility());
    }

    @Test
    public void telasSimplesMostramOQueRecebemEVoltam() {
        TaxiSetupObj taxi = TaxiSetupObj.carregar(app);
        taxi.setLogado(true);
        // The driver is saved as logged in before opening the screens below.
        taxi.salvar(app);

        ListaPAActivity pa = BaseTesteApp.<ListaPAActivity>abrir(new Intent(app, ListaPAActivity.class).putExtra("nomeAreaPA", "Rodoviária")).get();
        assertEquals("Rodoviária", texto(pa.getWindow().getDecorView(), R.id.txtConteudoTela));
        assertVolta(pa);
        assertVolta(BaseTesteApp.abrir(new Intent(app, MeusCreditosActivity.class)).get());
        assertVolta(BaseTesteApp.abrir(new Intent(app, ConfiguracaoTaxistaActivity.class).putExtra(Intent.EXTRA_INTENT, "#")).get());

        CorridasProgramadasObj.CorridaProgramadaJson programada = corrida(servidor.adicionarCorrida("programadas"), CorridasProgramadasObj.CorridaProgramadaJson.class);
        ActivityController<CorridasDetalheActivity> c = BaseTesteApp.abrir(new Intent(app, CorridasDetalheActivity.class)
                .putExtra("br.com.almeren.drivermachine.tipo.corridas", TipoCorridaEnum.PROGRAMADAS.getID())
                .putExtra(Intent.EXTRA_INTENT, programada));
        View tela = c.get().getWindow().getDecorView();
        assertEquals("Corrida programada", texto(tela, R.id.txtTituloTela));
        // The content lists the order number, pickup and destination, one per line.
        assertEquals("OS " + programada.getId() + "\nAv. Afonso Pena, 1500 - Centro\nRua da Bahia, 900 - Lourdes", texto(tela, R.id.txtConteudoTela));

        // A new intent carrying only a solicitacaoId replaces the content with just that id, "OS
        // 77".
        c.newIntent(new Intent(app, CorridasDetalheActivity.class).putExtra("br.com.almeren.drivermachine.tipo.corridas.solicitacaoId", "77"));
        assertEquals("OS 77", texto(tela, R.id.txtConteudoTela));
        assertVolta(c.get());
    }

    /**
     * Each simple screen shows its title, and its back button finishes it.
     */
    private static void assertVolta(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtTituloTela).getVisibility());
        a.findViewById(R.id.btnVoltarTela).performClick();
        assertTrue(a.isFinishing());
    }
}
