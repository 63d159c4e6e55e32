package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Registration of a ride event (a RegistroCorridaEnum code), with the route recorded so far and
 * the stop it concerns. The reply echoes "registro" at the top level and carries the ride's
 * updated details as response.
 */
public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

    private String user_id;
    private String id;
    private String taxista_id;
    /**
     * Sent as a RegistroCorridaEnum code; the reply echoes it at the top level.
     */
    private String registro;
    /**
     * The route recorded so far, as one string.
     */
    private String trajetoPolyline;
    private String solicitacaoParadaId;

    /**
     * The ride's updated details; null until a reply is read into it.
     */
    private DetalhesCorridaJson response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public void setTrajetoPolyline(String trajetoPolyline) {
        this.trajetoPolyline = trajetoPolyline;
    }

    public void setSolicitacaoParadaId(String solicitacaoParadaId) {
        this.solicitacaoParadaId = solicitacaoParadaId;
    }

    public DetalhesCorridaJson getResponse() {
        return response;
    }
}
