package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request for the driver's scheduled rides and its reply: the rides, plus the available and
 * pending counts as text.
 */
public class CorridasProgramadasObj extends DefaultObj {

    private String user_id;
    private String taxista_id;

    /**
     * Null until a reply is read.
     */
    private CorridasProgramadas response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public CorridasProgramadas getResponse() {
        return response;
    }

    public static class CorridasProgramadas implements Serializable {
        private CorridaProgramadaJson[] programadas;
        /**
         * Both counts stay as the text the server sends; parse them before comparing or adding,
         * and expect null when absent.
         */
        private String disponiveis;
        private String pendentes;

        public CorridaProgramadaJson[] getProgramadas() {
            return programadas;
        }

        public String getDisponiveis() {
            return disponiveis;
        }

        public String getPendentes() {
            return pendentes;
        }
    }

    /**
     * One scheduled ride: its id and details.
     */
    public static class CorridaProgramadaJson extends DetalhesCorridaJson {
        /**
         * The scheduled ride's own id, kept apart from the details inherited from
         * DetalhesCorridaJson.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
