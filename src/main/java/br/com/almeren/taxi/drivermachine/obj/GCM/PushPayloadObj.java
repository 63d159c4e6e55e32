package br.com.almeren.taxi.drivermachine.obj.GCM;

import java.io.Serializable;

/**
 * A push message's data: its type (tipo, see PushObjFactory) and, for a support-point push, the
 * support point's name and the driver's place in its queue.
 */
public class PushPayloadObj implements Serializable {

    /**
     * PushReceiver sets this from the message's tipo extra, overriding any tipo in the JSON data.
     */
    private String tipo;
    /**
     * pontoApoio and posicaoFila are filled only by Gson; both stay null when the message has no
     * data.
     */
    private String pontoApoio;
    private String posicaoFila;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPontoApoio() {
        return pontoApoio;
    }

    public String getPosicaoFila() {
        return posicaoFila;
    }
}
