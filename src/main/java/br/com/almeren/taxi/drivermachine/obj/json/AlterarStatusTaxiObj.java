package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

/**
 * Change of the driver's status (a StatusTaxiEnum code); the reply only says whether it worked.
 */
public class AlterarStatusTaxiObj extends DefaultObj {

    /**
     * A StatusTaxiEnum code such as "L" or "O", not the constant name.
     */
    private String status;
    private String user_id;
    private String taxista_id;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }
}
