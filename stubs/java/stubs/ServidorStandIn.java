package stubs;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * STAND-IN for the app's own server, which can't be had here. A small working replacement on a
 * loopback port (okhttp's MockWebServer): it answers the paths the app's services call, with the
 * JSON shapes the app parses, computed from the requests and from its in-memory state, which
 * starts from stubs/dados.json. Each area's paths are in its Rotas* class.
 */
public class ServidorStandIn extends Dispatcher {

    /** One received call: its path and parameters (query, multipart form or JSON body). */
    public static class Pedido {
        public final String caminho;
        public final Map<String, String> params;

        Pedido(String caminho, Map<String, String> params) {
            this.caminho = caminho;
            this.params = params;
        }

        public String param(String nome) {
            return params.get(nome);
        }
    }

    /** The answer to one path: a JsonElement (sent as 200 JSON) or a ready MockResponse. */
    public interface Rota {
        Object responder(Pedido pedido);
    }

    private static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Rota> rotas = new HashMap<>();
    private final Set<String> recusados = new HashSet<>();
    private final List<Pedido> pedidos = new CopyOnWriteArrayList<>();

    /** The server's data: drivers, configuration, rides... as read from stubs/dados.json. */
    public final JsonObject estado;

    public ServidorStandIn() {
        estado = lerDados();
        RotasInicio.registrar(this);
        RotasTermos.registrar(this);
        RotasArquivos.registrar(this);
        RotasTaxista.registrar(this);
        RotasCadastro.registrar(this);
        RotasCorridas.registrar(this);
        RotasDetalhes.registrar(this);
        server.setDispatcher(this);
        RotasPosicao.registrar(this);
    }

    /**
     * Starts a stand-in and points the app at it.
     */
    public static ServidorStandIn iniciar(Context ctx) throws IOException {
        ServidorStandIn s = new ServidorStandIn();
        s.server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        ctx.getSharedPreferences(Util.PREF_URL_SERVIDOR, Context.MODE_PRIVATE).edit()
                .putString(Util.PREF_URL_SERVIDOR, s.url()).commit();
        CoreCommOkHttp.limparUrl();
        return s;
    }

    public void parar() throws IOException {
        server.shutdown();
    }

    public String url() {
        return server.url("/").toString();
    }

    public MockWebServer getServer() {
        return server;
    }

    public void rota(String caminho, Rota rota) {
        rotas.put(caminho, rota);
    }

    /** From now on the path answers an HTTP error, as a server that refuses the call. */
    public void recusar(String caminho) {
        recusados.add(caminho);
    }

    public List<Pedido> getPedidos() {
        return pedidos;
    }

    /** The latest call to the path, or null. */
    public Pedido ultimoPedido(String caminho) {
        for (int i = pedidos.size() - 1; i >= 0; i--) {
            if (pedidos.get(i).caminho.equals(caminho)) {
                return pedidos.get(i);
            }
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String caminho = url.encodedPath().substring(1);
        Pedido pedido = new Pedido(caminho, lerParams(request));
        Rota rota = rotas.get(caminho);
        if (rota == null) {
            pedidos.add(pedido);
            return new MockResponse().setResponseCode(404).setBody("{\"success\":false,\"erros\":[\"" + caminho + " não existe\"]}");
        }
        if (recusados.contains(caminho)) {
            pedidos.add(pedido);
            return new MockResponse().setResponseCode(500).setBody("{\"success\":false,\"erros\":[\"Erro interno\"]}");
        }
        Object resposta;
        synchronized (this) {
            resposta = rota.responder(pedido);
        }
        // recorded once answered, so that a call seen here has changed the state already
        pedidos.add(pedido);
        if (resposta instanceof MockResponse) {
            return (MockResponse) resposta;
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson((JsonElement) resposta));
    }

    private static Map<String, String> lerParams(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String nome : url.queryParameterNames()) {
            params.put(nome, url.queryParameter(nome));
        }
        String tipo = request.getHeader("Content-Type");
        MediaType mt = tipo == null ? null : MediaType.parse(tipo);
        if (mt != null && "multipart".equals(mt.type()) && mt.parameter("boundary") != null) {
            try (MultipartReader reader = new MultipartReader(request.getBody().clone(), mt.parameter("boundary"))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disp = part.headers().get("Content-Disposition");
                    String nome = disp.replaceAll(".*name=\"([^\"]*)\".*", "$1");
                    Buffer b = new Buffer();
                    part.body().readAll(b);
                    params.put(nome, disp.contains("filename=") ? "<arquivo " + b.size() + " bytes>" : b.readUtf8());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (mt != null && "json".equals(mt.subtype())) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return params;
    }

    private static JsonObject lerDados() {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get("stubs/dados.json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/dados.json", e);
        }
    }

    /**
     * Adds a ride request, a copy of dados.json's modeloCorrida, to the given list ("disponiveis",
     * "pendentes" or "programadas") and returns its id. The rides (estado.corridas) have the
     * DetalhesCorridaJson shape, plus "lista", "taxista_id" (set once accepted) and "area_nome".
     */
    public synchronized String adicionarCorrida(String lista) {
        return adicionarCorrida(lista, null);
    }

    /** As above, with the fields of dados.json's variantesCorrida.variante (if not null) in place
     * of the model's: "comParada" is a delivery with stops, the first asking for its code. */
    public synchronized String adicionarCorrida(String lista, String variante) {
        JsonArray corridas = estado.getAsJsonArray("corridas");
        String id = String.valueOf(5001 + corridas.size());
        JsonObject c = estado.getAsJsonObject("modeloCorrida").deepCopy();
        if (variante != null) {
            for (Map.Entry<String, JsonElement> e : estado.getAsJsonObject("variantesCorrida").getAsJsonObject(variante).entrySet()) {
                c.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        c.getAsJsonObject("solicitacao").addProperty("id", id);
        c.addProperty("lista", lista);
        corridas.add(c);
        return id;
    }

    /** The ride with that id, or null. */
    public synchronized JsonObject corrida(String id) {
        for (JsonElement e : estado.getAsJsonArray("corridas")) {
            if (id.equals(e.getAsJsonObject().getAsJsonObject("solicitacao").get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entry of the state's list (estado.lista) whose field campo is valor, or null. */
    public synchronized JsonObject porCampo(String lista, String campo, String valor) {
        for (JsonElement e : estado.getAsJsonArray(lista)) {
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {"success":true,"response":response} */
    public static JsonObject sucesso(JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }

    /** {"success":false,"erros":[mensagem]} */
    public static JsonObject erro(String mensagem) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonArray erros = new JsonArray();
        erros.add(mensagem);
        o.add("erros", erros);
        return o;
    }

    /** {"success":false,"validationErrors":[{"field":campo,"message":mensagem}]} */
    public static JsonObject erroValidacao(String campo, String mensagem) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonObject v = new JsonObject();
        v.addProperty("field", campo);
        v.addProperty("message", mensagem);
        JsonArray lista = new JsonArray();
        lista.add(v);
        o.add("validationErrors", lista);
        return o;
    }
}
