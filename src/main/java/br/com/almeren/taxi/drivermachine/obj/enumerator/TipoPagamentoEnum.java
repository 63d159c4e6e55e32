package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * Payment types, by the code (sigla) the server sends in tipo_pagamento_tipo: "CA" card paid
 * through the app.
 */
public enum TipoPagamentoEnum {
    CARTAO_APP("CA");

    /**
     * Match tipo_pagamento_tipo against this code, not the constant name.
     */
    private final String sigla;

    TipoPagamentoEnum(String sigla) {
        this.sigla = sigla;
    }

    public String getSigla() {
        return sigla;
    }
}
