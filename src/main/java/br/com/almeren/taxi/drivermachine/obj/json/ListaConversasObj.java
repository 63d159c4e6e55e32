package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Request for the driver's conversations and its reply, the list of them.
 */
public class ListaConversasObj extends DefaultObj {

    private String taxista_id;

    /**
     * Null until the reply is read, and also when the server sends no list; check before
     * iterating.
     */
    private Conversa[] response;

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public Conversa[] getResponse() {
        return response;
    }
}
