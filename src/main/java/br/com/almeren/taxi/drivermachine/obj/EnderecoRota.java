package br.com.almeren.taxi.drivermachine.obj;

/**
 * One row of a ride's route list: pickup, a stop, the hidden-stops summary or the destination,
 * with its formatted address.
 */
public class EnderecoRota {

    /**
     * The values of tipo. A new instance has tipo 0, which matches none of them until setTipo.
     */
    public static final int ENDERECO_PARTIDA = 1;
    public static final int ENDERECO_PARADA = 2;
    public static final int ENDERECO_PARADA_ESCONDIDO = 3;
    public static final int ENDERECO_DESTINO = 4;

    private int tipo;
    /**
     * Empty, never null, for the hidden-stops row, which has no address.
     */
    private String endereco = "";
    private String idExterno;
    private boolean destaque;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getEndereco() {
        return endereco;
    }

    /**
     * Stored as given, so passing null here breaks the field's never-null rule.
     */
    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getIdExterno() {
        return idExterno;
    }

    public void setIdExterno(String idExterno) {
        this.idExterno = idExterno;
    }

    public boolean isDestaque() {
        return destaque;
    }

    public void setDestaque(boolean destaque) {
        this.destaque = destaque;
    }
}
