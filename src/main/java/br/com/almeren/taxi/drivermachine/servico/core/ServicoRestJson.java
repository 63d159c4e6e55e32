/*
 * Sits between the concrete services and CoreCommOkHttp: enviar(DefaultObj) stores the request
 * object, prepareToSend flattens its fields into a parameter map, and prepareToReceive parses the
 * reply JSON into the type given at construction.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose request object's fields are its parameters (JSON text for nested values) and
 * whose reply is the JSON of one DefaultObj subclass.
 */
public abstract class ServicoRestJson extends CoreCommOkHttp {

    /**
     * One Gson instance is shared by every service.
     */
    private static final Gson GSON = new Gson();

    private final Class<? extends DefaultObj> tipoResposta;
    /**
     * Held between enviar and prepareToSend; overwritten by each call.
     */
    private DefaultObj params;

    protected ServicoRestJson(Context ctx, BaseCallback callback, String urlServico, boolean get,
                              Class<? extends DefaultObj> tipoResposta) {
        super(ctx, callback, urlServico, get);
        this.tipoResposta = tipoResposta;
    }

    @Override
    public boolean enviar(DefaultObj params) {
        // Stored before the call starts so prepareToSend sees this object.
        this.params = params;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<>();
        // With no request object the map stays empty.
        if (params != null) {
            // Example: a FiltrosObj with descontoMaximo 10 and one payment filter gives
            // "descontoMaximo" → "10" and "filtrosPagamento" → the array's JSON text.
            JsonObject json = GSON.toJsonTree(params).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                // Null fields are not sent at all.
                if (v.isJsonNull()) {
                    continue;
                }
                addParam(map, e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return map;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        try {
            // A malformed reply is logged and yields null, which the callback then sees as its
            // result.
            return GSON.fromJson(json, tipoResposta);
        } catch (JsonParseException e) {
            CrashUtil.logException(e);
            return null;
        }
    }
}
