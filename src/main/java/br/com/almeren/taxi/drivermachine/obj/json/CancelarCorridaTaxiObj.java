package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Cancellation of a ride by the driver, with the chosen reason. The reply carries the cancelled
 * ride's id at the top level ("id"); a validation error on confirmou_mensagem_cancelamento asks
 * the driver to confirm and resend with that flag set.
 */
public class CancelarCorridaTaxiObj extends DefaultObj {

    /**
     * Holds the ride to cancel in the request. After the reply, getId returns the id the server
     * sent at the top level.
     */
    private String id;
    private String user_id;
    private String taxista_id;
    private String motivo_cancelamento_id;
    /**
     * Starts false. Set it to true only when resending after the driver has confirmed the server's
     * cancellation message.
     */
    private boolean confirmouMensagemCancelamento;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public void setMotivo_cancelamento_id(String motivo_cancelamento_id) {
        this.motivo_cancelamento_id = motivo_cancelamento_id;
    }

    public void setConfirmouMensagemCancelamento(boolean confirmouMensagemCancelamento) {
        this.confirmouMensagemCancelamento = confirmouMensagemCancelamento;
    }
}
