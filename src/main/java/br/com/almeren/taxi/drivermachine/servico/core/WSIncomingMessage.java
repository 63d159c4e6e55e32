/*
 * An envelope for messages from the websocket server, filled by Gson from the raw text. The
 * content stays an unparsed JSON tree until a caller picks the target class through
 * ClassMessageTypeEnum.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import br.com.almeren.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public class WSIncomingMessage {

    private String type;
    private JsonElement content;
    private String name;


    /**
     * Returns null when the content has the wrong JSON shape (the error is logged) and, as Gson
     * does, when the content is null.
     */
    public Object getResponseAsObject(ClassMessageTypeEnum messageTypeEnum) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(content, messageTypeEnum.getTypeClass());
        } catch (JsonSyntaxException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setContent(JsonElement content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
