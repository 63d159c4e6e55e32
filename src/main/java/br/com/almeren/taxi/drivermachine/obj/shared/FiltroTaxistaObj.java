package br.com.almeren.taxi.drivermachine.obj.shared;

import java.io.Serializable;

/**
 * One filter the driver may switch on or off: a payment method or a ride requirement.
 */
public class FiltroTaxistaObj implements Serializable, Cloneable {

    private String filtroId;
    private String label;
    private int checked;

    public String getFiltroId() {
        return filtroId;
    }

    public String getLabel() {
        return label;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public FiltroTaxistaObj clone() {
        try {
            // A shallow copy; the fields are strings and an int, so setChecked on the copy leaves
            // the original alone.
            return (FiltroTaxistaObj) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
