package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request of the available-rides poll and its reply: the offers, plus the pending and scheduled
 * counts as text.
 */
public class CorridasDisponiveisObj extends DefaultObj {

    private String user_id;
    private String taxista_id;

    private CorridasDisponiveis response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public CorridasDisponiveis getResponse() {
        return response;
    }

    public static class CorridasDisponiveis implements Serializable {
        /**
         * Offers arrive as objects, but pending and scheduled arrive only as count text such as
         * "3"; qtd in SE_CorridasDisponiveis reads both forms.
         */
        private CorridaJson[] disponiveis;
        private String pendentes;
        private String programadas;

        public CorridaJson[] getDisponiveis() {
            return disponiveis;
        }

        public String getPendentes() {
            return pendentes;
        }

        public String getProgramadas() {
            return programadas;
        }
    }

    /**
     * One available ride offer: its id and the ride's details, which the list and the offer sheet
     * show.
     */
    public static class CorridaJson extends DetalhesCorridaJson {
        /**
         * The offer's own id, alongside the inherited ride details.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
