package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request for the reasons a driver may give to cancel a ride, and its reply, the reasons.
 */
public class MotivoCancelamentoObj extends DefaultObj {

    private String taxistaId;
    /**
     * Set the ride's id along with the driver's; both go in the request.
     */
    private String solicitacaoId;

    /**
     * Null until the reply is read; check before listing the reasons.
     */
    private MotivoCancelamentoJson[] response;

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public MotivoCancelamentoJson[] getResponse() {
        return response;
    }

    /**
     * One cancellation reason and its text.
     */
    public static class MotivoCancelamentoJson implements Serializable {
        private String id;
        /**
         * descricao is the text of the reason; id is the value that identifies it.
         */
        private String descricao;

        public String getId() {
            return id;
        }

        public String getDescricao() {
            return descricao;
        }
    }
}
