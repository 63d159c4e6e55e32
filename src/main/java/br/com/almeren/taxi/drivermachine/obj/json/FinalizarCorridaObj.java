package br.com.almeren.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;

/**
 * Finish of the current ride: its id, where the driver is, and the values, note and passenger
 * rating in solicitacao. The reply tells the payment status of an in-app card payment.
 */
public class FinalizarCorridaObj extends DefaultObj {

    /**
     * status_pagamento is compared with these exact lowercase texts.
     */
    public static final String STATUS_PAGAMENTO_PAGO = "pago";
    public static final String STATUS_PAGAMENTO_PENDENTE = "pendente";
    public static final String STATUS_PAGAMENTO_RECUSADO = "recusado";

    private String id;
    /**
     * Boxed so they stay null when no position is found.
     */
    private Double lat;
    private Double lng;
    /**
     * Built here so callers fill values through getSolicitacao without creating it first.
     */
    private Solicitacao solicitacao = new Solicitacao();

    private FinalizarCorridaJson response;

    public Solicitacao getSolicitacao() {
        return solicitacao;
    }

    public FinalizarCorridaJson getResponse() {
        return response;
    }

    /**
     * Fills the stored ride's id and the device's current position (LocationGooglePlayRetriever's;
     * left empty, with an error text, when there is none or location is not allowed), then calls
     * back.
     */
    public void prepararDadosLocalizacaoFinalizacao(Context ctx, DadosLocalizacaoCallback callback) {
        // The id comes from the ride stored on the device, so this always finishes whichever ride
        // is saved there.
        id = SolicitacaoSetupObj.carregar(ctx).getSolicitacaoID();

        GPSDataObj posicao = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
        String erro = null;
        // On the same object a later call with no position keeps the lat/lng of an earlier call;
        // they are null only on a new object.
        if (posicao != null) {
            lat = posicao.getLatitude();
            lng = posicao.getLongitude();
        } else {
            // User-facing text, passed to the callback as it is.
            erro = "Localização indisponível";
        }

        // Runs synchronously on the caller's thread, with or without a position; the caller
        // decides whether to send anyway.
        callback.callback(erro, this);
    }

    /**
     * Called once the location data are filled; erro is null when a position was found.
     */
    public interface DadosLocalizacaoCallback {
        void callback(String erro, FinalizarCorridaObj finalizarCorridaObj);
    }

    /**
     * Values of the finished ride, as text with two decimals, plus the driver's note and the
     * passenger's rating.
     */
    public static class Solicitacao implements Serializable {
        private String valor_corrida;
        private String valor_corrida_integral;
        private String valor_taximetro;
        private String valor_taximetro_original;
        private String valor_desconto;
        private String valor_cupom;
        /**
         * Tell the server whether the taximeter value was adjusted and whether it was validated.
         */
        private boolean valor_taximetro_virtual_reajustado;
        private boolean valor_taximetro_virtual_validado;
        private String observacao_taxista;
        private String avaliacaoCliente;
        /**
         * Set together with avaliacaoCliente when the driver rates the passenger.
         */
        private boolean bloquearCliente;

        public void setValor_corrida(String valor_corrida) {
            this.valor_corrida = valor_corrida;
        }

        public void setValor_corrida_integral(String valor_corrida_integral) {
            this.valor_corrida_integral = valor_corrida_integral;
        }

        public void setValor_taximetro(String valor_taximetro) {
            this.valor_taximetro = valor_taximetro;
        }

        public void setValor_taximetro_original(String valor_taximetro_original) {
            this.valor_taximetro_original = valor_taximetro_original;
        }

        public void setValor_desconto(String valor_desconto) {
            this.valor_desconto = valor_desconto;
        }

        public void setValor_cupom(String valor_cupom) {
            this.valor_cupom = valor_cupom;
        }

        public void setValor_taximetro_virtual_reajustado(boolean valor_taximetro_virtual_reajustado) {
            this.valor_taximetro_virtual_reajustado = valor_taximetro_virtual_reajustado;
        }

        public void setValor_taximetro_virtual_validado(boolean valor_taximetro_virtual_validado) {
            this.valor_taximetro_virtual_validado = valor_taximetro_virtual_validado;
        }

        public void setObservacao_taxista(String observacao_taxista) {
            this.observacao_taxista = observacao_taxista;
        }

        public void setAvaliacaoCliente(String avaliacaoCliente) {
            this.avaliacaoCliente = avaliacaoCliente;
        }

        public void setBloquearCliente(boolean bloquearCliente) {
            this.bloquearCliente = bloquearCliente;
        }
    }

    /**
     * status_pagamento: one of the STATUS_PAGAMENTO_* values.
     */
    public static class FinalizarCorridaJson implements Serializable {
        private String status_pagamento;

        public String getStatus_pagamento() {
            return status_pagamento;
        }
    }
}
