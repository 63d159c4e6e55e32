package br.com.almeren.taxi.drivermachine.obj.enumerator;

import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;

/**
 * Events the driver registers during a ride (field registro): "CL" arrived at pickup, "AL" near
 * the pickup (set by the server), "PE" passenger on board, "CP" stop confirmed, "SP" passenger
 * left (the ride is then finished).
 */
public enum RegistroCorridaEnum {
    CHEGADA_AO_LOCAL("CL"),
    ARREDORES_DO_LOCAL("AL"),
    TAXI_MARCA_PASSAGEIRO_ENTROU("PE"),
    CONFIRMAR_PARADA("CP"),
    SAIDA_PASSAGEIRO("SP");

    /**
     * The code sent in the registro field.
     */
    private final String data;

    RegistroCorridaEnum(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * Next event the driver's slider registers, matching the slider's label: accepted with nothing
     * registered -> arrival; accepted after arrival (or any other event) -> passenger on board; in
     * progress with a stop left -> confirm that stop; in progress with no stop left -> passenger
     * left. Any other status gives "" (nothing to register).
     */
    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solObj) {
        if (solObj.isStatusAceito()) {
            RegistroCorridaObj registro = solObj.getRegistroCorrida();
            // No registro object, a null registro or an empty one all mean nothing has been
            // registered yet.
            if (registro == null || registro.getRegistro() == null || registro.getRegistro().isEmpty()) {
                return CHEGADA_AO_LOCAL.getData();
            }
            // Any registration at all, not only arrival, moves on to passenger on board.
            return TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
        }

        if (solObj.isStatusEmAndamento()) {
            // A non-null getProximoEndereco means a stop is still ahead.
            return solObj.getProximoEndereco() != null ? CONFIRMAR_PARADA.getData() : SAIDA_PASSAGEIRO.getData();
        }

        // "" is not any constant's code, and callers must treat it as "no action".
        return "";
    }
}
