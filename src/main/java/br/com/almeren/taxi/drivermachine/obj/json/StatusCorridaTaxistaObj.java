package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Reply of the ride-status poll: the status of each of the driver's rides.
 */
public class StatusCorridaTaxistaObj extends DefaultObj {

    private StatusCorridasJson response;

    public StatusCorridasJson getResponse() {
        return response;
    }

    public static class StatusCorridasJson implements Serializable {
        private StatusCorridaJson[] solicitacoes;

        /**
         * The ride with this id, or null when the reply does not list it (or id is null).
         */
        public StatusCorridaJson getSolicitacao(String id) {
            if (id == null || solicitacoes == null) {
                return null;
            }
            for (StatusCorridaJson s : solicitacoes) {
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
            if (status_solicitacao == null || status_solicitacao.getStatus() == null) {
                return "";
            }
            return status_solicitacao.getStatus();
        }
    }
}
