package stubs;

import com.google.gson.JsonObject;

/**
 * STAND-IN server paths of the start-up: the central's configuration and the error log.
 */
final class RotasInicio {

    private RotasInicio() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("taxista/configuracao", p -> {
            JsonObject r = ServidorStandIn.sucesso(s.estado.getAsJsonObject("configuracao"));
            r.addProperty("tempoEspera", s.estado.get("tempoEspera").getAsString());
            return r;
        });
        s.rota("erro/registrar", p -> ServidorStandIn.sucesso(null));
    }
}
