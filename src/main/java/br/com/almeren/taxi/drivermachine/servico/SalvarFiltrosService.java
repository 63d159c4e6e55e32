/*
 * Posts a driver's filters to taxista/filtros; FiltrosObj is the request object whose fields
 * ServicoRestJson turns into parameters, and the reply is only checked as a DefaultObj.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FiltroTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Saves the driver's filters (FiltrosObj) on the server; the reply is a DefaultObj.
 */
public class SalvarFiltrosService extends ServicoRestJson {

    public SalvarFiltrosService(Context ctx, ICallback callback) {
        // false is the base class's get flag, so this is not a GET.
        super(ctx, callback, "taxista/filtros", false, DefaultObj.class);
    }

    /**
     * The accepted payment methods, the ride requirements and the maximum discount (null: none
     * chosen) of one driver.
     */
    public static class FiltrosObj extends DefaultObj {
        /**
         * Nested arrays, so prepareToSend sends each as its JSON text rather than as a plain
         * value.
         */
        private FiltroTaxistaObj[] filtrosPagamento;
        private FiltroTaxistaObj[] filtrosSolicitacao;
        /**
         * Boxed so that null, meaning no discount chosen, is left out of the request; for example
         * 10 is sent as the text "10".
         */
        private Integer descontoMaximo;
        /**
         * user_id and taxistaId have setters only: they are sent with the request but never read
         * back in the app.
         */
        private String user_id;
        private String taxistaId;

        public FiltroTaxistaObj[] getFiltrosPagamento() {
            return filtrosPagamento;
        }

        public void setFiltrosPagamento(FiltroTaxistaObj[] filtrosPagamento) {
            this.filtrosPagamento = filtrosPagamento;
        }

        public FiltroTaxistaObj[] getFiltrosSolicitacao() {
            return filtrosSolicitacao;
        }

        public void setFiltrosSolicitacao(FiltroTaxistaObj[] filtrosSolicitacao) {
            this.filtrosSolicitacao = filtrosSolicitacao;
        }

        public Integer getDescontoMaximo() {
            return descontoMaximo;
        }

        public void setDescontoMaximo(Integer descontoMaximo) {
            this.descontoMaximo = descontoMaximo;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setTaxistaId(String taxistaId) {
            this.taxistaId = taxistaId;
        }
    }
}
