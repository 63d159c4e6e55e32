package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * The driver's status as the server names it.
 */
public enum StatusTaxiEnum {
    LIVRE("L"),
    OCUPADO("O");

    private final String data;

    StatusTaxiEnum(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
