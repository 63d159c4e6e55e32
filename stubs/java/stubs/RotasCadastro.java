package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN server path of the registration: the registration data (ObterDadosCadastroObj) from
 * dados.json's "cadastro.centrais". Without bandeiraId it answers the centrals' groups, nearest to
 * latitude/longitude first (as listed when no position is sent); with one, that central's
 * documents, vehicles, colours and Pix and CNPJ flags, or an error when the central is unknown or
 * not taking registrations ("aceitaCadastro": false).
 */
final class RotasCadastro {

    private RotasCadastro() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("cadastro/obterDadosCadastro", p -> {
            final JsonArray centrais = s.estado.getAsJsonObject("cadastro").getAsJsonArray("centrais");
            final String bandeiraId = p.param("bandeiraId");
            if (bandeiraId == null) {
                final List<JsonObject> lista = new ArrayList<>();
                for (JsonElement e : centrais) {
                    lista.add(e.getAsJsonObject());
                }
                if (p.param("latitude") != null && p.param("longitude") != null) {
                    final double lat = Double.parseDouble(p.param("latitude"));
                    final double lng = Double.parseDouble(p.param("longitude"));
                    lista.sort(Comparator.comparingDouble(c -> Math.hypot(c.get("lat").getAsDouble() - lat, c.get("lng").getAsDouble() - lng)));
                }
                final JsonArray grupos = new JsonArray();
                for (JsonObject c : lista) {
                    final JsonObject g = new JsonObject();
                    g.add("id", c.get("id"));
                    g.add("nome", c.get("nome"));
                    grupos.add(g);
                }
                final JsonObject r = new JsonObject();
                r.add("grupo_bandeiras", grupos);
                return ServidorStandIn.sucesso(r);
            }
            for (JsonElement e : centrais) {
                final JsonObject c = e.getAsJsonObject();
                if (bandeiraId.equals(c.get("id").getAsString())) {
                    if (!c.get("aceitaCadastro").getAsBoolean()) {
                        return ServidorStandIn.erro("A central " + c.get("nome").getAsString() + " não está aceitando cadastros.");
                    }
                    final JsonObject r = new JsonObject();
                    for (String k : new String[]{"documentos", "veiculos", "veiculos_cores", "exibirCadastroPix", "permitirCnpjCondutor"}) {
                        r.add(k, c.get(k));
                    }
                    return ServidorStandIn.sucesso(r);
                }
            }
            return ServidorStandIn.erro("Central desconhecida.");
        });
    }
}
