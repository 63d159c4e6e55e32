package br.com.almeren.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;

/**
 * Status of a ride as the server sends it in status_solicitacao.status: "A" accepted, "E" in
 * progress, "F" finished, "C" cancelled. A ride still waiting for a driver has none of these.
 */
public enum StatusSolicitacaoEnum {
    ACEITO("A"),
    EM_ANDAMENTO("E"),
    FINALIZADO("F"),
    CANCELADO("C");

    /**
     * Compare with the server's code, not the constant name: "A" is ACEITO.
     */
    private final String data;

    StatusSolicitacaoEnum(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * True while the stored ride has an id and is accepted or in progress.
     */
    public static boolean isSolicitacaoAtiva(Context ctx) {
        // Reads the stored ride on every call, so the result reflects the last save.
        return SolicitacaoSetupObj.carregar(ctx).isOrderAccepted();
    }
}
