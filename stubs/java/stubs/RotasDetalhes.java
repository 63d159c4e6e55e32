package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN server paths of the ride in progress (the app's ride-details screen): events, the
 * trip's checked value, finish, cancel and its reasons, the delivery code, a call through the
 * central and the driver's conversations. They move the rides of estado.corridas through their
 * states: accepted "A" -> "CL" (arrival) -> "PE" (status "E") -> "CP" per stop (realizada) ->
 * finish ("F"), or cancel ("C"). Each ride keeps its last event in "registro". A ride that sets
 * "mensagemConfirmacaoCancelamento" asks the driver to confirm before it is cancelled; stop codes
 * are kept apart, in estado.codigosConfirmacao (stop id -> code). The ride-status poll lists the
 * status of each ride of the driver, and fails when the ride he holds is no longer his.
 */
final class RotasDetalhes {

    private RotasDetalhes() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("corrida/registrarEvento", p -> registrarEvento(s, p));
        s.rota("corrida/finalizarTrajeto", p -> finalizarTrajeto(s, p));
        s.rota("corrida/finalizar", p -> finalizar(s, p));
        s.rota("corrida/motivosCancelamento", p -> motivos(s, p));
        s.rota("corrida/cancelar", p -> cancelar(s, p));
        s.rota("corrida/validarCodigoConfirmacao", p -> validarCodigo(s, p));
        s.rota("corrida/ligarViaIntegracao", p -> ligar(s, p));
        s.rota("taxista/corridas/status", p -> statusCorridas(s, p));
        s.rota("mensageria/conversas", p -> {
            JsonArray lista = new JsonArray();
            for (JsonElement c : s.estado.getAsJsonArray("conversas")) {
                if (c.getAsJsonObject().get("taxista_id").getAsString().equals(p.param("taxista_id"))) {
                    lista.add(c);
                }
            }
            return ServidorStandIn.sucesso(lista);
        });
    }

    private static Object registrarEvento(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = corridaDoTaxista(s, p.param("id"), p.param("taxista_id"));
        String registro = p.param("registro");
        if (c == null) {
            return ServidorStandIn.erro("Corrida não encontrada para este motorista");
        }
        String status = status(c);
        JsonObject parada = parada(c, p.param("solicitacaoParadaId"));
        if ("CL".equals(registro) && "A".equals(status)) {
            c.addProperty("registro", registro);
        } else if ("PE".equals(registro) && "A".equals(status)) {
            mudarStatus(c, "E", "Em andamento");
        } else if ("CP".equals(registro) && "E".equals(status) && parada != null) {
            if (bool(parada, "exibirCodigoConfirmacao") && !bool(parada, "codigoConfirmado")) {
                return ServidorStandIn.erro("Informe o código de confirmação da entrega");
            }
            parada.addProperty("realizada", true);
        } else if (!("SP".equals(registro) && "E".equals(status))) {
            return ServidorStandIn.erro("Registro " + registro + " inválido para a corrida");
        }
        c.addProperty("registro", registro);
        JsonObject r = ServidorStandIn.sucesso(c);
        r.addProperty("registro", registro);
        return r;
    }

    /** The fare of the trip with the ride's tarifaCategoria; the discount and coupon on it. */
    private static Object finalizarTrajeto(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = corridaDoTaxista(s, p.param("id"), p.param("taxista_id"));
        if (c == null) {
            return ServidorStandIn.erro("Corrida não encontrada para este motorista");
        }
        JsonObject t = c.getAsJsonObject("tarifaCategoria");
        JsonObject r = new JsonObject();
        if (t != null) {
            int paradas = c.has("solicitacaoParada") ? c.getAsJsonArray("solicitacaoParada").size() : 0;
            double valor = Math.max(num(t, "valor_minimo"), num(t, "valor_base")
                    + Double.parseDouble(p.param("distancia")) / 1000.0 * num(t, "valor_km")
                    + Long.parseLong(p.param("duracao")) * num(t, "valor_minuto")
                    + Long.parseLong(p.param("tempo_parado")) * num(t, "valor_minuto_parado")
                    + paradas * num(t, "valor_parada_adicional"));
            valor = Math.round(valor * 100) / 100.0;
            double desconto = valor * num(c, "perc_desconto") / 100.0;
            JsonObject cupom = c.has("cupom") && c.get("cupom").isJsonObject() ? c.getAsJsonObject("cupom") : null;
            double valorCupom = cupom == null ? 0 : "VALOR".equals(cupom.get("tipo").getAsString())
                    ? Math.min(num(cupom, "valorDesconto"), valor - desconto) : (valor - desconto) * num(cupom, "perc_desconto") / 100.0;
            r.addProperty("valor", valor);
            r.addProperty("valorIntegral", valor);
            r.addProperty("valorDesconto", Math.round(desconto * 100) / 100.0);
            r.addProperty("valorCupom", Math.round(valorCupom * 100) / 100.0);
            r.addProperty("substituirValorPrefixado", !(bool(c, "prefixada") && bool(c, "preCalculadoFixo")));
            c.addProperty("valor_taximetro_validado", valor);
        }
        return ServidorStandIn.sucesso(r);
    }

    /** Finishes a ride in progress with the values, note and rating sent; an in-app card payment
     * above estado.limiteCartaoApp is refused. */
    private static Object finalizar(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = s.corrida(p.param("id"));
        if (c == null || !"E".equals(status(c))) {
            return ServidorStandIn.erro("A corrida não está em andamento");
        }
        JsonObject sol = p.param("solicitacao") == null ? new JsonObject() : JsonParser.parseString(p.param("solicitacao")).getAsJsonObject();
        if (bool(c, "requerValor") && !sol.has("valor_corrida")) {
            return ServidorStandIn.erroValidacao("valor_corrida", "Informe o valor da corrida");
        }
        c.add("finalizacao", sol);
        if (sol.has("valor_corrida")) {
            c.addProperty("valor_corrida", sol.get("valor_corrida").getAsString());
        }
        mudarStatus(c, "F", "Finalizada");
        JsonObject r = new JsonObject();
        if ("CA".equals(c.get("tipo_pagamento_tipo").getAsString())) {
            r.addProperty("status_pagamento", num(sol, "valor_corrida") > num(s.estado, "limiteCartaoApp") ? "recusado" : "pago");
        }
        return ServidorStandIn.sucesso(r);
    }

    /** The reasons of estado.motivosCancelamento; those "aposChegada" only once the driver
     * registered the arrival. */
    private static Object motivos(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = s.corrida(p.param("solicitacaoId"));
        if (c == null) {
            return ServidorStandIn.erro("Corrida não encontrada");
        }
        JsonArray lista = new JsonArray();
        for (JsonElement m : s.estado.getAsJsonArray("motivosCancelamento")) {
            if (!bool(m.getAsJsonObject(), "aposChegada") || c.has("registro")) {
                lista.add(m);
            }
        }
        return ServidorStandIn.sucesso(lista);
    }

    private static Object cancelar(ServidorStandIn s, ServidorStandIn.Pedido p) {
        String id = p.param("id");
        JsonObject c = corridaDoTaxista(s, id, p.param("taxista_id"));
        if (c == null || !("A".equals(status(c)) || "E".equals(status(c)))) {
            return ServidorStandIn.erroValidacao("id", "Esta corrida não pode ser cancelada");
        }
        JsonObject motivo = null;
        for (JsonElement m : s.estado.getAsJsonArray("motivosCancelamento")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(p.param("motivo_cancelamento_id"))) {
                motivo = m.getAsJsonObject();
            }
        }
        if (motivo == null) {
            return ServidorStandIn.erroValidacao("motivo_cancelamento_id", "Escolha o motivo do cancelamento");
        }
        if (c.has("mensagemConfirmacaoCancelamento") && !"true".equals(p.param("confirmouMensagemCancelamento"))) {
            return ServidorStandIn.erroValidacao("confirmou_mensagem_cancelamento", c.get("mensagemConfirmacaoCancelamento").getAsString());
        }
        c.add("motivo_cancelamento", motivo);
        mudarStatus(c, "C", "Cancelada pelo motorista");
        JsonObject r = ServidorStandIn.sucesso(null);
        r.addProperty("id", id);
        return r;
    }

    private static Object validarCodigo(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = s.corrida(p.param("solicitacaoId"));
        JsonObject parada = c == null ? null : parada(c, p.param("solicitacaoParadaId"));
        JsonElement codigo = s.estado.getAsJsonObject("codigosConfirmacao").get(p.param("solicitacaoParadaId"));
        if (parada == null || codigo == null) {
            return ServidorStandIn.erro("Parada sem código de confirmação");
        }
        if (!codigo.getAsString().equals(p.param("codigoConfirmacao"))) {
            return ServidorStandIn.erro("Código de confirmação incorreto");
        }
        parada.addProperty("codigoConfirmado", true);
        return ServidorStandIn.sucesso(null);
    }

    /** Records the call asked for (estado.ligacoes) to the stop's client or the passenger. */
    private static Object ligar(ServidorStandIn s, ServidorStandIn.Pedido p) {
        JsonObject c = s.corrida(p.param("solicitacaoId"));
        JsonObject parada = c == null ? null : parada(c, p.param("paradaId"));
        JsonElement telefone = parada != null ? parada.get("telefoneCliente") : c != null ? c.get("telefone") : null;
        if (telefone == null || telefone.isJsonNull() || telefone.getAsString().isEmpty()) {
            return ServidorStandIn.erro("Telefone do destinatário indisponível");
        }
        JsonObject ligacao = new JsonObject();
        ligacao.addProperty("solicitacaoId", p.param("solicitacaoId"));
        ligacao.addProperty("paradaId", p.param("paradaId"));
        ligacao.addProperty("telefone", telefone.getAsString());
        s.estado.getAsJsonArray("ligacoes").add(ligacao);
        return ServidorStandIn.sucesso(null);
    }

    private static Object statusCorridas(ServidorStandIn s, ServidorStandIn.Pedido p) {
        String taxistaId = p.param("taxista_id");
        if (p.param("solicitacao_id") != null && corridaDoTaxista(s, p.param("solicitacao_id"), taxistaId) == null) {
            return ServidorStandIn.erro("Solicitação não encontrada para este motorista");
        }
        JsonArray lista = new JsonArray();
        for (JsonElement e : s.estado.getAsJsonArray("corridas")) {
            JsonObject sol = e.getAsJsonObject().getAsJsonObject("solicitacao");
            if (corridaDoTaxista(s, sol.get("id").getAsString(), taxistaId) != null) {
                JsonObject st = new JsonObject();
                st.add("id", sol.get("id"));
                st.add("status_solicitacao", sol.get("status_solicitacao"));
                lista.add(st);
            }
        }
        JsonObject r = new JsonObject();
        r.add("solicitacoes", lista);
        return ServidorStandIn.sucesso(r);
    }

    /** The ride with that id accepted by that driver, or null. */
    private static JsonObject corridaDoTaxista(ServidorStandIn s, String id, String taxistaId) {
        JsonObject c = id == null ? null : s.corrida(id);
        return c != null && c.get("taxista_id").isJsonPrimitive() && c.get("taxista_id").getAsString().equals(taxistaId) ? c : null;
    }

    private static JsonObject parada(JsonObject c, String paradaId) {
        if (paradaId != null && c.has("solicitacaoParada")) {
            for (JsonElement e : c.getAsJsonArray("solicitacaoParada")) {
                if (paradaId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String status(JsonObject c) {
        return c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").get("status").getAsString();
    }

    static void mudarStatus(JsonObject c, String status, String nome) {
        JsonObject st = c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao");
        st.addProperty("status", status);
        st.addProperty("nome", nome);
    }

    private static boolean bool(JsonObject o, String campo) {
        return o.has(campo) && o.get(campo).isJsonPrimitive() && o.get(campo).getAsBoolean();
    }

    private static double num(JsonObject o, String campo) {
        return o.has(campo) && o.get(campo).isJsonPrimitive() ? o.get(campo).getAsDouble() : 0;
    }
}
