package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request for an area's polygon and its reply, the list of vertices.
 */
public class TaxiVerticeObj extends DefaultObj {

    private String taxista_id;
    private String area_id;
    private String user_id;

    /**
     * Null until a reply is read into it.
     */
    private TaxiVerticeJson response;

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public TaxiVerticeJson getResponse() {
        return response;
    }

    public static class TaxiVerticeJson implements Serializable {
        /**
         * Null when the reply has no vertices.
         */
        private Vertice[] vertices;

        /**
         * Returns the array itself, not a copy, and may be null.
         */
        public Vertice[] getVertices() {
            return vertices;
        }
    }

    /**
     * One corner of the area's polygon (stored as the reply gave it; nothing reads its position).
     */
    public static class Vertice implements Serializable {
    }
}
