/*
 * The request fields can only be set and the reply field can only be read, so one object carries
 * the request out and the reply back.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Acceptance of a ride offer, and its reply: the accepted ride's details.
 */
public class AceitarCorridaObj extends DefaultObj {

    private String id;
    private String user_id;
    private String taxista_id;
    private String versao;
    /**
     * An int, so it is sent as 0 when setEstadoAceite is never called.
     */
    private int estadoAceite;

    /**
     * Null until a reply fills it; callers read the accepted ride's details here.
     */
    private DetalhesCorridaJson response;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public void setEstadoAceite(int estadoAceite) {
        this.estadoAceite = estadoAceite;
    }

    public DetalhesCorridaJson getResponse() {
        return response;
    }
}
