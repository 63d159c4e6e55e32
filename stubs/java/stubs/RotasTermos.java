package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN server paths of the terms of use: the current terms (estado.termos) and the topics'
 * icons (estado.icones, SVG text by file name, served under icones/). A topic's "icone" names its
 * file; the reply gives its full URL on this server.
 */
final class RotasTermos {

    private RotasTermos() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("termo/atual", p -> {
            JsonObject termos = s.estado.getAsJsonObject("termos").deepCopy();
            for (JsonElement t : termos.getAsJsonArray("topicos")) {
                JsonObject topico = t.getAsJsonObject();
                topico.addProperty("iconeUrl", s.url() + "icones/" + topico.remove("icone").getAsString());
            }
            return ServidorStandIn.sucesso(termos);
        });
        for (Map.Entry<String, JsonElement> icone : s.estado.getAsJsonObject("icones").entrySet()) {
            s.rota("icones/" + icone.getKey(), p -> new MockResponse()
                    .setHeader("Content-Type", "image/svg+xml")
                    .setBody(s.estado.getAsJsonObject("icones").get(icone.getKey()).getAsString()));
        }
    }
}
