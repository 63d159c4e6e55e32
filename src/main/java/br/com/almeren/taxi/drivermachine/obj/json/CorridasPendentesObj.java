package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request for the driver's pending rides and its reply: the rides, the available and scheduled
 * counts as text, and the credit warning.
 */
public class CorridasPendentesObj extends DefaultObj {

    private String user_id;
    private String taxista_id;

    private CorridasPendentes response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public CorridasPendentes getResponse() {
        return response;
    }

    public static class CorridasPendentes implements Serializable {
        /**
         * Here pending rides come as objects, while available and scheduled come only as count
         * text.
         */
        private CorridaPendenteJson[] pendentes;
        private String disponiveis;
        private String programadas;
        /**
         * Credit warning text; null when the server sends none.
         */
        private String aviso_credito;

        public CorridaPendenteJson[] getPendentes() {
            return pendentes;
        }

        public String getDisponiveis() {
            return disponiveis;
        }

        public String getProgramadas() {
            return programadas;
        }

        public String getAviso_credito() {
            return aviso_credito;
        }
    }

    /**
     * One pending ride (id and details), with the name of the area (support point) it waits in.
     */
    public static class CorridaPendenteJson extends DetalhesCorridaJson {
        private String id;
        /**
         * Name of the area (support point) the ride waits in, shown with the ride.
         */
        private String area_nome;

        public String getId() {
            return id;
        }

        public String getArea_nome() {
            return area_nome;
        }
    }
}
