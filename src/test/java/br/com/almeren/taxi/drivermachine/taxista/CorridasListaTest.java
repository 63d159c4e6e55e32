package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SetupPersistencia;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.CorridasProgramadasService;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.almeren.taxi.drivermachine.taxista.pa.ListaPAActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubs.ServidorStandIn;

/**
 * The rides list's parts that run on their own: the scheduled list from the stand-in, the list
 * adapter, the rejected-offer list and the plain screens the list opens.
 */
public class CorridasListaTest extends BaseTesteApp {

    @Before
    public void configurar() {
        new Gson().fromJson(servidor.estado.get("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
    }

    /** A ride of the stand-in as its lists give it: the ride plus its "id". */
    static <T> T corrida(ServidorStandIn s, String id, Class<T> tipo) {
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
    public void programadasVemDoServidorSemAsJaTomadasEComAsContagens() {
        String livre = servidor.adicionarCorrida("programadas");
        String tomada = servidor.adicionarCorrida("programadas");
        servidor.corrida(tomada).addProperty("taxista_id", "101");
        servidor.adicionarCorrida("disponiveis");
        servidor.adicionarCorrida("disponiveis");

        CorridasProgramadasObj[] resposta = new CorridasProgramadasObj[1];
        CorridasProgramadasService service = new CorridasProgramadasService(app, (erro, r) -> resposta[0] = (CorridasProgramadasObj) r);
        service.setShowProgress(false);
        CorridasProgramadasObj pedido = new CorridasProgramadasObj();
        pedido.setUser_id("token");
        pedido.setTaxista_id("101");
        assertTrue(service.enviar(pedido));
        esperar(() -> resposta[0] != null);

        assertTrue(resposta[0].isSuccess());
        CorridasProgramadasObj.CorridaProgramadaJson[] lista = resposta[0].getResponse().getProgramadas();
        assertEquals(1, lista.length);
        assertEquals(livre, lista[0].getId());
        assertEquals("Rua da Bahia, 900", lista[0].getEndereco().getEnderecoDesejado());
        assertEquals("2", resposta[0].getResponse().getDisponiveis());
        assertEquals("0", resposta[0].getResponse().getPendentes());
        assertEquals("101", servidor.ultimoPedido("taxista/corridasProgramadas").param("taxista_id"));
    }

    @Test
    public void adapterDasTresListasDevolveAsCorridasEMostraCadaUma() {
        CorridasDisponiveisObj.CorridaJson disponivel = corrida(servidor.adicionarCorrida("disponiveis"), CorridasDisponiveisObj.CorridaJson.class);
        CorridasAdapter adapter = CorridasAdapter.createAdapter(app, new CorridasDisponiveisObj.CorridaJson[]{disponivel});
        assertEquals(1, adapter.getCount());
        assertSame(disponivel, adapter.getItem(0));
        View linha = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("OS " + disponivel.getId(), texto(linha, R.id.txtCorridaOS));
        assertEquals("R$ 25,00", texto(linha, R.id.txtCorridaValor));
        assertEquals("Av. Afonso Pena, 1500 - Centro", texto(linha, R.id.txtCorridaPartida));
        assertEquals("Rua da Bahia, 900 - Lourdes", texto(linha, R.id.txtCorridaDestino));
        assertEquals(View.GONE, linha.findViewById(R.id.txtCorridaArea).getVisibility());

        // the pending form reads the list it is given: cleared, refilled and notified
        ArrayList<CorridasPendentesObj.CorridaPendenteJson> pendentes = new ArrayList<>();
        CorridasAdapter adapterPendentes = CorridasAdapter.createAdapter(app, pendentes);
        assertEquals(0, adapterPendentes.getCount());
        CorridasPendentesObj.CorridaPendenteJson pendente = corrida(servidor.adicionarCorrida("pendentes"), CorridasPendentesObj.CorridaPendenteJson.class);
        pendentes.add(pendente);
        adapterPendentes.notifyDataSetChanged();
        assertEquals(1, adapterPendentes.getCount());
        assertSame(pendente, adapterPendentes.getItem(0));
        linha = adapterPendentes.getView(0, null, new FrameLayout(app));
        assertEquals("Centro", texto(linha, R.id.txtCorridaArea));
        assertEquals(View.VISIBLE, linha.findViewById(R.id.txtCorridaArea).getVisibility());

        CorridasProgramadasObj.CorridaProgramadaJson programada = corrida(servidor.adicionarCorrida("programadas"), CorridasProgramadasObj.CorridaProgramadaJson.class);
        assertSame(programada, CorridasAdapter.createAdapter(app, new CorridasProgramadasObj.CorridaProgramadaJson[]{programada}).getItem(0));
    }

    @Test
    public void rejeitadaFicaNaListaEGuardada() {
        RejeitarListSetupObj rejeitadas = RejeitarListSetupObj.getInstance();
        int antes = rejeitadas.qtdSolicitacoesNaLista();
        rejeitadas.addSolicitacaoID(app, "9001");
        rejeitadas.addSolicitacaoID(app, "9001");
        assertEquals(antes + 1, rejeitadas.qtdSolicitacoesNaLista());
        assertTrue(rejeitadas.isSolicitacaoIDRejected("9001"));
        assertFalse(rejeitadas.isSolicitacaoIDRejected("9002"));
        assertTrue(SetupPersistencia.carregar(app, RejeitarListSetupObj.class).isSolicitacaoIDRejected("9001"));
    }

    @Test
    public void telasSimplesMostramOQueRecebemEVoltam() {
        TaxiSetupObj taxi = TaxiSetupObj.carregar(app);
        taxi.setLogado(true);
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
        assertEquals("OS " + programada.getId() + "\nAv. Afonso Pena, 1500 - Centro\nRua da Bahia, 900 - Lourdes", texto(tela, R.id.txtConteudoTela));

        c.newIntent(new Intent(app, CorridasDetalheActivity.class).putExtra("br.com.almeren.drivermachine.tipo.corridas.solicitacaoId", "77"));
        assertEquals("OS 77", texto(tela, R.id.txtConteudoTela));
        assertVolta(c.get());
    }

    private static void assertVolta(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtTituloTela).getVisibility());
        a.findViewById(R.id.btnVoltarTela).performClick();
        assertTrue(a.isFinishing());
    }
}
