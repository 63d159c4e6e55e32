package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.json.CodigoConfirmacaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.almeren.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.almeren.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.almeren.taxi.drivermachine.servico.FinalizarTrajetoCorridaService;
import br.com.almeren.taxi.drivermachine.servico.LigarViaIntegracaoService;
import br.com.almeren.taxi.drivermachine.servico.MotivoCancelamentoTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.ValidarCodigoConfirmacaoService;
import br.com.almeren.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.mensageria.ListaConversasService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.Serializable;
import java.util.function.Function;

/**
 * The ride-details services against the stand-in: it moves the ride through its states and
 * computes each reply from the request.
 */
public class DetalhesServicosTest extends BaseTesteApp {

    static class Resposta implements ICallbackIncompletePost {
        String msg;
        Serializable obj;
        boolean chegou;

        @Override
        public void callback(String msg, Serializable obj) {
            this.msg = msg;
            this.obj = obj;
            chegou = true;
        }

        @Override
        public void onIncompletePost(Throwable t) {
            callback(t.toString(), null);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T enviar(Function<Resposta, CoreCommOkHttp> servico, DefaultObj pedido) {
        Resposta r = new Resposta();
        assertTrue(servico.apply(r).enviar(pedido));
        esperar(() -> r.chegou);
        return (T) r.obj;
    }

    /** A ride accepted by the sample driver (101), with the given stops. */
    private String corridaAceita(String paradasJson) {
        String id = servidor.adicionarCorrida("disponiveis");
        JsonObject c = servidor.corrida(id);
        c.addProperty("taxista_id", "101");
        c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "A");
        c.add("solicitacaoParada", JsonParser.parseString(paradasJson));
        return id;
    }

    private RegistrarEventoCorridaTaxistaObj evento(String id, String registro, String paradaId) {
        RegistrarEventoCorridaTaxistaObj o = new RegistrarEventoCorridaTaxistaObj();
        o.setId(id);
        o.setTaxista_id("101");
        o.setRegistro(registro);
        o.setSolicitacaoParadaId(paradaId);
        return enviar(r -> new RegistrarEventoCorridaTaxistaService(app, r), o);
    }

    private CodigoConfirmacaoObj codigo(String id, String codigo) {
        CodigoConfirmacaoObj o = new CodigoConfirmacaoObj();
        o.setSolicitacaoId(id);
        o.setSolicitacaoParadaId("p1");
        o.setCodigoConfirmacao(codigo);
        return enviar(r -> new ValidarCodigoConfirmacaoService(app, r), o);
    }

    @Test
    public void chegadaEmbarqueCodigoParadaValorEFim() {
        String id = corridaAceita("[{\"id\":\"p1\",\"endereco\":\"Rua A, 10\",\"exibirCodigoConfirmacao\":true}]");
        servidor.estado.getAsJsonObject("codigosConfirmacao").addProperty("p1", "4321");

        RegistrarEventoCorridaTaxistaObj cl = evento(id, "CL", null);
        assertTrue(cl.isSuccess());
        assertEquals("CL", cl.getRegistro());
        assertFalse("no stop is confirmed before boarding", evento(id, "CP", "p1").isSuccess());

        RegistrarEventoCorridaTaxistaObj pe = evento(id, "PE", null);
        assertEquals("E", pe.getResponse().getStatus_solicitacao().getStatus());
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        sol.apagar(app);
        sol.updateFromRegistroCorrida(app, pe.getResponse());
        assertEquals("p1", sol.getProximoEndereco().getId());

        assertFalse("the stop needs its code first", evento(id, "CP", "p1").isSuccess());
        assertFalse(codigo(id, "1234").isSuccess());
        assertTrue(codigo(id, "4321").isSuccess());
        RegistrarEventoCorridaTaxistaObj cp = evento(id, "CP", "p1");
        assertTrue(cp.getResponse().getSolicitacaoParada()[0].isRealizada());

        // base 5 + 3 km x 2.5 + 10 min x 0.5 + 2 stopped x 0.3 + 1 stop x 2 = 20.1
        FinalizarTrajetoObj t = new FinalizarTrajetoObj();
        t.setId(id);
        t.setTaxista_id("101");
        t.setDistancia(3000);
        t.setDuracao(10);
        t.setTempo_parado(2);
        t = enviar(r -> new FinalizarTrajetoCorridaService(app, r), t);
        assertEquals(20.1f, t.getResponse().getValor(), 0.001f);
        assertTrue(t.getResponse().isSubstituirValorPrefixado());

        FinalizarCorridaObj fim = new FinalizarCorridaObj();
        fim.getSolicitacao().setValor_corrida("20.10");
        fim.getSolicitacao().setAvaliacaoCliente("4");
        Resposta r = new Resposta();
        fim.prepararDadosLocalizacaoFinalizacao(app, (erro, obj) -> new FinalizarCorridaService(app, r).enviar(obj));
        esperar(() -> r.chegou);
        assertTrue(((FinalizarCorridaObj) r.obj).isSuccess());
        JsonObject c = servidor.corrida(id);
        assertEquals("F", c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").get("status").getAsString());
        assertEquals("4", c.getAsJsonObject("finalizacao").get("avaliacaoCliente").getAsString());
    }

    @Test
    public void cartaoPeloAppAcimaDoLimiteERecusado() {
        String id = corridaAceita("[]");
        servidor.corrida(id).addProperty("tipo_pagamento_tipo", "CA");
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        sol.apagar(app);
        sol.updateFromRegistroCorrida(app, evento(id, "PE", null).getResponse());

        FinalizarCorridaObj fim = new FinalizarCorridaObj();
        fim.getSolicitacao().setValor_corrida("200.00");
        Resposta r = new Resposta();
        fim.prepararDadosLocalizacaoFinalizacao(app, (erro, obj) -> new FinalizarCorridaService(app, r).enviar(obj));
        esperar(() -> r.chegou);
        assertEquals(FinalizarCorridaObj.STATUS_PAGAMENTO_RECUSADO, ((FinalizarCorridaObj) r.obj).getResponse().getStatus_pagamento());
    }

    @Test
    public void cancelaComMotivoDepoisDeConfirmar() {
        String id = corridaAceita("[]");
        MotivoCancelamentoObj m = new MotivoCancelamentoObj();
        m.setTaxistaId("101");
        m.setSolicitacaoId(id);
        assertEquals("before arrival, no-show is not offered", 2,
                this.<MotivoCancelamentoObj>enviar(r -> new MotivoCancelamentoTaxistaService(app, r), m).getResponse().length);
        evento(id, "CL", null);
        MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos =
                this.<MotivoCancelamentoObj>enviar(r -> new MotivoCancelamentoTaxistaService(app, r), m).getResponse();
        assertEquals("Passageiro não apareceu", motivos[0].getDescricao());

        servidor.corrida(id).addProperty("mensagemConfirmacaoCancelamento", "Cancelar após chegar gera multa. Confirma?");
        CancelarCorridaTaxiObj c = new CancelarCorridaTaxiObj();
        c.setId(id);
        c.setTaxista_id("101");
        c.setMotivo_cancelamento_id(motivos[0].getId());
        CancelarCorridaTaxiObj r1 = enviar(r -> new CancelarCorridaTaxiService(app, r), c);
        assertFalse(r1.isSuccess());
        assertEquals("confirmou_mensagem_cancelamento", r1.getValidationErrors()[0].getField());

        c.setConfirmouMensagemCancelamento(true);
        CancelarCorridaTaxiObj r2 = enviar(r -> new CancelarCorridaTaxiService(app, r), c);
        assertTrue(r2.isSuccess());
        assertEquals(id, r2.getId());
        assertEquals("C", servidor.corrida(id).getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").get("status").getAsString());
        assertFalse("a cancelled ride cannot be cancelled again", this.<CancelarCorridaTaxiObj>enviar(r -> new CancelarCorridaTaxiService(app, r), c).isSuccess());
    }

    @Test
    public void conversasDoMotoristaELigacaoPelaCentral() {
        ListaConversasObj l = new ListaConversasObj();
        l.setTaxista_id("101");
        ListaConversasObj conversas = enviar(r -> new ListaConversasService(app, r), l);
        assertEquals(2, conversas.getResponse().length);
        assertFalse(conversas.getResponse()[1].isGrupo());

        String id = corridaAceita("[]");
        LigarViaIntegracaoObj lig = new LigarViaIntegracaoObj();
        lig.setSolicitacaoId(id);
        assertTrue(this.<LigarViaIntegracaoObj>enviar(r -> new LigarViaIntegracaoService(app, r), lig).isSuccess());
        assertEquals("31988887777", servidor.estado.getAsJsonArray("ligacoes").get(0).getAsJsonObject().get("telefone").getAsString());
    }
}
