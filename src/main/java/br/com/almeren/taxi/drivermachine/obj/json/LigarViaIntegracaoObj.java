package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Asks the server to connect a phone call for the ride (or one of its stops); the driver is then
 * called back.
 */
public class LigarViaIntegracaoObj extends DefaultObj {

    private String solicitacaoId;
    /**
     * Leave it null for a call about the ride itself; set it to one stop's id to call about that
     * stop.
     */
    private String paradaId;

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public void setParadaId(String paradaId) {
        this.paradaId = paradaId;
    }
}
