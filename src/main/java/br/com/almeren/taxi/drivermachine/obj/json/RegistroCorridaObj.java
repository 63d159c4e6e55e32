package br.com.almeren.taxi.drivermachine.obj.json;

import java.io.Serializable;

/**
 * The last event registered on the stored ride (a RegistroCorridaEnum code), empty before the
 * first.
 */
public class RegistroCorridaObj implements Serializable {

    /**
     * Null until the first setRegistro; afterwards a RegistroCorridaEnum code.
     */
    private String registro;

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }
}
