package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN server paths of the rides list: the offers available to the driver and the driver's
 * scheduled rides. Computed from the rides (estado.corridas): the list's rides that no driver has
 * taken, each the ride plus its "id", with the counts of the other two lists.
 */
final class RotasCorridas {

    private RotasCorridas() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("taxista/corridas/disponiveis", p -> {
            JsonObject r = new JsonObject();
            r.add("disponiveis", abertas(s, "disponiveis"));
            r.addProperty("pendentes", String.valueOf(abertas(s, "pendentes").size()));
            r.addProperty("programadas", String.valueOf(abertas(s, "programadas").size()));
            return ServidorStandIn.sucesso(r);
        });
        s.rota("taxista/corridasProgramadas", p -> {
            JsonObject r = new JsonObject();
            r.add("programadas", abertas(s, "programadas"));
            r.addProperty("disponiveis", String.valueOf(abertas(s, "disponiveis").size()));
            r.addProperty("pendentes", String.valueOf(abertas(s, "pendentes").size()));
            return ServidorStandIn.sucesso(r);
        });
    }

    /**
     * The credit warning of the driver's position and pending-rides replies: "S" (no credit) when
     * the driver's creditos are below the central's saldo_minimo_corrida_presencial, "R" (running
     * out) below twice that, else none.
     */
    static String avisoCredito(ServidorStandIn s, String taxistaId) {
        double minimo = s.estado.getAsJsonObject("configuracao").get("saldo_minimo_corrida_presencial").getAsDouble();
        JsonObject t = s.porCampo("taxistas", "id", taxistaId);
        if (t == null || !t.has("creditos")) {
            return null;
        }
        double creditos = t.get("creditos").getAsDouble();
        return creditos < minimo ? "S" : creditos < 2 * minimo ? "R" : null;
    }

    /** The rides of the list ("lista") with no taxista_id, each a copy with its "id" on top. */
    static JsonArray abertas(ServidorStandIn s, String lista) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.estado.getAsJsonArray("corridas")) {
            JsonObject c = e.getAsJsonObject();
            if (lista.equals(c.get("lista").getAsString()) && (!c.has("taxista_id") || c.get("taxista_id").isJsonNull())) {
                JsonObject copia = c.deepCopy();
                copia.add("id", c.getAsJsonObject("solicitacao").get("id"));
                a.add(copia);
            }
        }
        return a;
    }
}
