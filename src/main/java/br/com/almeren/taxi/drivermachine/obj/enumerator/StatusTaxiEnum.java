package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * Driver's status: "L" free (can get offers), "O" busy.
 */
public enum StatusTaxiEnum {
    LIVRE("L"),
    OCUPADO("O");

    /**
     * The code the server uses for this status; send it, not the constant name.
     */
    private final String data;

    StatusTaxiEnum(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
