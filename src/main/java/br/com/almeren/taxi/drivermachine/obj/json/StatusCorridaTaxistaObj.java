package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request of the ride-status poll (the driver and the ride he holds) and its reply: the status of
 * each of the driver's rides; a failure when the ride is no longer his.
 */
public class StatusCorridaTaxistaObj extends DefaultObj {

    private String user_id;
    private String taxista_id;
    /**
     * The ride the driver holds; when it is no longer his, the reply is a failure instead of a
     * status.
     */
    private String solicitacao_id;

    private StatusCorridasJson response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public void setSolicitacao_id(String solicitacao_id) {
        this.solicitacao_id = solicitacao_id;
    }

    public StatusCorridasJson getResponse() {
        return response;
    }

    public static class StatusCorridasJson implements Serializable {
        /**
         * Null when the reply lists no rides; getSolicitacao then returns null.
         */
        private StatusCorridaJson[] solicitacoes;

        /**
         * The ride with this id, or null when the reply does not list it (or id is null).
         */
        public StatusCorridaJson getSolicitacao(String id) {
            // A null id matches nothing, and equals is never called on it.
            if (id == null || solicitacoes == null) {
                return null;
            }
            for (StatusCorridaJson s : solicitacoes) {
                // Null entries are skipped; with a repeated id the first one wins.
                if (s != null && id.equals(s.getId())) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * One ride's id and status ({"id", "status_solicitacao": {"status"}}).
     */
    public static class StatusCorridaJson implements Serializable {
        private String id;
        private SolicitarTaxiObj.StatusSolicitacaoObj status_solicitacao;

        public String getId() {
            return id;
        }

        /**
         * The status code (a StatusSolicitacaoEnum code), "" when none was sent.
         */
        public String getStatusSolicitacao_status() {
            // "" instead of null, so callers can compare codes with equals directly.
            if (status_solicitacao == null || status_solicitacao.getStatus() == null) {
                return "";
            }
            return status_solicitacao.getStatus();
        }
    }
}
