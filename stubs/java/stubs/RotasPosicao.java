package stubs;

import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN server paths of the driver's position and status: the position (over HTTP and over the
 * websocket /ws/&lt;jwt&gt;), the area's vertices, the pending rides, the status change and the
 * acceptance of a ride.
 *
 * State (stubs/dados.json): "areas" (id, nome = the support point's name, centre lat/lng, raio_m,
 * vertices, fila = the drivers' ids in the queue, in order) and "intervalosPosicao" (tc / tn,
 * seconds between sends with / without a ride). A driver's position inside an area puts him at
 * the end of its queue (and out of the others); outside every area the reply has no area.
 * Websocket messages are recorded as calls to "ws/" + their wsc_route.
 */
final class RotasPosicao {

    private RotasPosicao() {
    }

    /** Registers the paths; it also wraps the dispatcher for /ws/, so it runs after setDispatcher. */
    static void registrar(ServidorStandIn s) {
        s.rota("taxista/posicao", p -> ServidorStandIn.sucesso(posicao(s, p.param("taxista_id"),
                Double.parseDouble(p.param("latitude")), Double.parseDouble(p.param("longitude")))));
        s.rota("taxista/vertices", p -> {
            JsonObject area = s.porCampo("areas", "id", p.param("area_id"));
            if (area == null) {
                return ServidorStandIn.erro("Área não encontrada");
            }
            JsonObject r = new JsonObject();
            r.add("vertices", area.get("vertices"));
            return ServidorStandIn.sucesso(r);
        });
        s.rota("taxista/corridas/pendentes", p -> ServidorStandIn.sucesso(pendentes(s, p.param("taxista_id"))));
        s.rota("taxista/status", p -> {
            JsonObject taxista = s.porCampo("taxistas", "id", p.param("taxista_id"));
            String status = p.param("status");
            if (taxista == null || !("L".equals(status) || "O".equals(status))) {
                return ServidorStandIn.erro("Status inválido");
            }
            taxista.addProperty("status", status);
            return ServidorStandIn.sucesso(null);
        });
        s.rota("taxista/corrida/aceitar", p -> {
            JsonObject c = s.corrida(p.param("id"));
            if (c == null) {
                return ServidorStandIn.erro("Corrida não encontrada");
            }
            if (!c.get("taxista_id").isJsonNull() && !c.get("taxista_id").getAsString().equals(p.param("taxista_id"))) {
                return ServidorStandIn.erro("Corrida já aceita por outro motorista");
            }
            c.addProperty("taxista_id", p.param("taxista_id"));
            RotasDetalhes.mudarStatus(c, "A", "Aceita");
            return ServidorStandIn.sucesso(c);
        });

        s.getServer().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String caminho = request.getRequestUrl().encodedPath();
                if (caminho.startsWith("/ws/")) {
                    Map<String, String> jwt = new LinkedHashMap<>();
                    jwt.put("jwt", caminho.substring(4));
                    s.getPedidos().add(new ServidorStandIn.Pedido("ws", jwt));
                    return new MockResponse().withWebSocketUpgrade(websocket(s));
                }
                return s.dispatch(request);
            }
        });
    }

    private static WebSocketListener websocket(ServidorStandIn s) {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String texto) {
                JsonObject m = JsonParser.parseString(texto).getAsJsonObject();
                String rota = m.get("wsc_route").getAsString();
                Map<String, String> params = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
                s.getPedidos().add(new ServidorStandIn.Pedido("ws/" + rota, params));
                if (!"position".equals(rota)) {
                    return;
                }
                JsonObject resposta = new JsonObject();
                resposta.addProperty("type", "route");
                resposta.addProperty("name", "position");
                synchronized (s) {
                    resposta.add("content", ServidorStandIn.sucesso(posicao(s, params.get("taxista_id"),
                            Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lng")))));
                }
                ws.send(resposta.toString());
            }

            @Override
            public void onClosing(WebSocket ws, int code, String motivo) {
                ws.close(code, motivo);
            }
        };
    }

    /**
     * The reply to a position: the area (support point) it is in, the queue place and intervals,
     * and the credit warning.
     */
    private static JsonObject posicao(ServidorStandIn s, String taxistaId, double lat, double lng) {
        JsonObject r = new JsonObject();
        JsonObject intervalos = s.estado.getAsJsonObject("intervalosPosicao");
        r.add("tc", intervalos.get("tc"));
        r.add("tn", intervalos.get("tn"));
        r.addProperty("aviso_credito", RotasCorridas.avisoCredito(s, taxistaId));
        for (JsonElement e : s.estado.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject();
            JsonArray fila = area.getAsJsonArray("fila");
            fila.remove(new com.google.gson.JsonPrimitive(taxistaId));
            if (Util.calcularDistanciaMetrosByLongLat(lng, area.get("lng").getAsDouble(), lat, area.get("lat").getAsDouble()) <= area.get("raio_m").getAsDouble()) {
                fila.add(taxistaId);
                r.addProperty("area_id", area.get("id").getAsString());
                r.addProperty("pa", area.get("nome").getAsString());
                r.addProperty("pf", String.valueOf(fila.size()));
            }
        }
        return r;
    }

    /**
     * The rides of the "pendentes" list not taken by another driver, with the counts of the other
     * lists' open rides (RotasCorridas.abertas; the scheduled count only for a central that shows
     * scheduled rides) and the credit warning.
     */
    private static JsonObject pendentes(ServidorStandIn s, String taxistaId) {
        JsonArray pendentes = new JsonArray();
        for (JsonElement e : s.estado.getAsJsonArray("corridas")) {
            JsonObject c = e.getAsJsonObject();
            if ("pendentes".equals(c.get("lista").getAsString())
                    && (c.get("taxista_id").isJsonNull() || c.get("taxista_id").getAsString().equals(taxistaId))) {
                JsonObject p = c.deepCopy();
                p.add("id", c.getAsJsonObject("solicitacao").get("id"));
                pendentes.add(p);
            }
        }
        JsonObject r = new JsonObject();
        r.add("pendentes", pendentes);
        r.addProperty("disponiveis", String.valueOf(RotasCorridas.abertas(s, "disponiveis").size()));
        if (s.estado.getAsJsonObject("configuracao").get("exibir_programadas").getAsBoolean()) {
            r.addProperty("programadas", String.valueOf(RotasCorridas.abertas(s, "programadas").size()));
        }
        r.addProperty("aviso_credito", RotasCorridas.avisoCredito(s, taxistaId));
        return r;
    }
}
