package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * The recorded trip of the ride at its end (metres, minutes, stopped minutes, taximeter value,
 * final position), and the server's checked value in reply.
 */
public class FinalizarTrajetoObj extends DefaultObj {

    private String id;
    private String taxista_id;
    private String user_id;
    /**
     * Units: distancia in metres, duracao in minutes, tempo_parado in stopped minutes.
     */
    private double distancia;
    private long duracao;
    private long tempo_parado;
    /**
     * The client's taximeter value, which the server checks.
     */
    private float valor;
    private double lat;
    private double lng;

    private FinalizarTrajetoJson response;

    public void setId(String id) {
        this.id = id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public void setDuracao(long duracao) {
        this.duracao = duracao;
    }

    public void setTempo_parado(long tempo_parado) {
        this.tempo_parado = tempo_parado;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public FinalizarTrajetoJson getResponse() {
        return response;
    }

    /**
     * valor: the checked value (null when the server has none); the integral value, discount and
     * coupon that go with it; substituirValorPrefixado: whether it replaces the ride's value.
     */
    public static class FinalizarTrajetoJson implements Serializable {
        /**
         * Boxed so "no checked value" is null; the other amounts are primitives and read 0 when
         * absent.
         */
        private Float valor;
        private float valorIntegral;
        private float valorDesconto;
        private float valorCupom;
        /**
         * Only when this is true should valor replace the ride's value.
         */
        private boolean substituirValorPrefixado;

        public Float getValor() {
            return valor;
        }

        public float getValorIntegral() {
            return valorIntegral;
        }

        public float getValorDesconto() {
            return valorDesconto;
        }

        public float getValorCupom() {
            return valorCupom;
        }

        public boolean isSubstituirValorPrefixado() {
            return substituirValorPrefixado;
        }
    }
}
