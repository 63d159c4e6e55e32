package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import java.io.Serializable;
import java.util.Objects;

/**
 * Pickup and destination (desejado) addresses of the stored ride, with their positions. It is
 * kept inside SolicitacaoSetupObj; the server sends it as the ride's "endereco".
 */
public class EnderecoSolicitacaoSetupObj implements Serializable {

    private String apelido_partida;
    private String endereco;
    private String complemento;
    private String bairro;
    private String cidade;
    private String observacao;
    /**
     * 0 when no position was sent; apagar also resets to 0.
     */
    private double lat;
    private double lng;

    private String apelido_desejado;
    private String enderecoDesejado;
    private String bairroDesejado;
    private double latDesejado;
    private double lngDesejado;

    public String getApelido_partida() {
        return apelido_partida;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getObservacao() {
        return observacao;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getApelido_desejado() {
        return apelido_desejado;
    }

    public String getEnderecoDesejado() {
        return enderecoDesejado;
    }

    public String getBairroDesejado() {
        return bairroDesejado;
    }

    public double getLatDesejado() {
        return latDesejado;
    }

    public double getLngDesejado() {
        return lngDesejado;
    }

    /**
     * "Nickname, street, complement - neighbourhood" of the pickup; "" with no pickup street.
     */
    public String getFormatedEnderecoPartida() {
        // A blank street hides the whole line, even when nickname or neighbourhood are set.
        if (vazio(endereco)) {
            return "";
        }
        return formatar(apelido_partida, endereco, complemento, bairro);
    }

    /**
     * "Nickname, street - neighbourhood" of the destination; "" when the ride has none.
     */
    public String getFormatedEnderecoDesejado() {
        if (vazio(enderecoDesejado)) {
            return "";
        }
        // The destination has no complement part.
        return formatar(apelido_desejado, enderecoDesejado, null, bairroDesejado);
    }

    /**
     * Changes whenever the destination's address or position changes.
     */
    public int enderecoDesejadoHash() {
        // Nickname and neighbourhood count too, since they are part of the formatted text.
        return Objects.hash(getFormatedEnderecoDesejado(), latDesejado, lngDesejado);
    }

    /**
     * Empties this address in place and drops any stored copy.
     */
    public void apagar(Context ctx) {
        // Cleared in place, so every holder of this same instance sees it empty.
        apelido_partida = endereco = complemento = bairro = cidade = observacao = null;
        apelido_desejado = enderecoDesejado = bairroDesejado = null;
        lat = lng = latDesejado = lngDesejado = 0;
        // Only this class's own key is removed.
        SetupPersistencia.apagar(ctx, EnderecoSolicitacaoSetupObj.class);
    }

    private static boolean vazio(String s) {
        // Whitespace-only counts as empty.
        return s == null || s.trim().isEmpty();
    }

    /**
     * "Nickname, street, complement - neighbourhood", leaving out empty parts.
     */
    public static String formatar(String apelido, String rua, String complemento, String bairro) {
        StringBuilder sb = new StringBuilder();
        for (String parte : new String[]{apelido, rua, complemento}) {
            if (!vazio(parte)) {
                // Separators go only between parts present; e.g. ("Casa", "Rua A", " ", "Centro")
                // gives "Casa, Rua A - Centro", and (null, null, null, "Centro") gives "Centro".
                sb.append(sb.length() > 0 ? ", " : "").append(parte);
            }
        }
        if (!vazio(bairro)) {
            sb.append(sb.length() > 0 ? " - " : "").append(bairro);
        }
        return sb.toString();
    }
}
