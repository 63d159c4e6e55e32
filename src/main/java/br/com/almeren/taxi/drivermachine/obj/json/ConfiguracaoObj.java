package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;

/**
 * Request and reply of the driver configuration: the central's settings and the waiting time.
 */
public class ConfiguracaoObj extends DefaultObj {

    private String taxista_id;
    /**
     * Comes back as text at the top level of the reply, beside response rather than inside it.
     */
    private String tempoEspera;
    private ConfiguracaoTaxistaSetupObj response;

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getTempoEspera() {
        return tempoEspera;
    }

    public ConfiguracaoTaxistaSetupObj getResponse() {
        return response;
    }
}
