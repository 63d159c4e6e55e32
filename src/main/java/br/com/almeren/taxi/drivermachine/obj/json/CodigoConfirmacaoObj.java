/*
 * Carries the ride id, the stop id and the typed code. All three have setters only. The outcome
 * comes from DefaultObj's success flag, not from a field of this class.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Check of a delivery stop's confirmation code; success means the code is right.
 */
public class CodigoConfirmacaoObj extends DefaultObj {

    private String solicitacaoId;
    private String solicitacaoParadaId;
    private String codigoConfirmacao;

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public void setSolicitacaoParadaId(String solicitacaoParadaId) {
        this.solicitacaoParadaId = solicitacaoParadaId;
    }

    public void setCodigoConfirmacao(String codigoConfirmacao) {
        this.codigoConfirmacao = codigoConfirmacao;
    }
}
