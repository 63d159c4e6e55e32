package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * Whether the driver may cancel a ride (bandeira_chamada.permitirCancelamentoTaxista): "0" never,
 * "2" only until the ride starts. Any other value (e.g. "1") allows cancelling at any time.
 */
public enum PermitirCancelamentoEnum {
    NAO_PERMITIR_CANCELAR("0"),
    PERMITIR_CANCELAR_ATE_INICIAR("2");

    /**
     * Compare against this code, not the ordinal: the ordinals 0 and 1 do not match the codes "0"
     * and "2".
     */
    private final String indice;

    PermitirCancelamentoEnum(String indice) {
        this.indice = indice;
    }

    public String getIndice() {
        return indice;
    }
}
