package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * STAND-IN server paths of the driver's session: login (checked against estado.taxistas), saving
 * the filters on the driver, logout.
 */
final class RotasTaxista {

    private RotasTaxista() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("taxista/login", p -> {
            JsonObject t = s.porCampo("taxistas", "login", p.param("login"));
            if (t == null || !t.get("senha").getAsString().equals(p.param("senha"))) {
                return ServidorStandIn.erro("Login ou senha inválidos.");
            }
            t.addProperty("logado", true);
            JsonObject r = t.deepCopy();
            r.remove("senha");
            return ServidorStandIn.sucesso(r);
        });
        s.rota("taxista/filtros", p -> {
            JsonObject t = s.porCampo("taxistas", "id", p.param("taxistaId"));
            if (t == null) {
                return ServidorStandIn.erro("Motorista não encontrado.");
            }
            JsonArray pagamentos = JsonParser.parseString(p.param("filtrosPagamento")).getAsJsonArray();
            for (JsonElement f : pagamentos) {
                JsonObject o = f.getAsJsonObject();
                if ("aceita_cartao_app".equals(o.get("filtroId").getAsString()) && o.get("checked").getAsInt() == 1
                        && !t.get("cartao_app_habilitado").getAsBoolean()) {
                    return ServidorStandIn.erroValidacao("aceita_cartao_app", "O pagamento com cartão pelo app não está habilitado para você.");
                }
            }
            t.add("filtros_pagamento", pagamentos);
            t.add("filtros_solicitacao", JsonParser.parseString(p.param("filtrosSolicitacao")));
            if (p.param("descontoMaximo") == null) {
                t.remove("desconto_maximo");
            } else {
                t.addProperty("desconto_maximo", Integer.valueOf(p.param("descontoMaximo")));
            }
            return ServidorStandIn.sucesso(null);
        });
        s.rota("taxista/logout", p -> {
            JsonObject t = s.porCampo("taxistas", "id", p.param("id"));
            if (t == null || !t.get("login").getAsString().equals(p.param("login"))) {
                return ServidorStandIn.erro("Motorista não encontrado.");
            }
            t.addProperty("logado", false);
            return ServidorStandIn.sucesso(null);
        });
    }
}
