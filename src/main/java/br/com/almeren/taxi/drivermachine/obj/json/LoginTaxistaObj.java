/*
 * Carries the login and password out and the driver's data back in response, which is read only
 * through getters. The reply's status text becomes a StatusTaxiEnum by comparing it with each
 * constant's getData value.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.shared.FiltroTaxistaObj;

import java.io.Serializable;

/**
 * Login request (login, senha) and its reply: the driver's fields that the session keeps.
 */
public class LoginTaxistaObj extends DefaultObj {

    private String login;
    private String senha;
    private LoginTaxistaJson response;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public LoginTaxistaJson getResponse() {
        return response;
    }

    public static class LoginTaxistaJson implements Serializable {
        private String id;
        private String login;
        private String nome;
        private String modelo;
        private String placa;
        /** StatusTaxiEnum's data: "L" or "O". */
        private String status;
        private FiltroTaxistaObj[] filtros_pagamento;
        private FiltroTaxistaObj[] filtros_solicitacao;
        /**
         * Boxed, so an absent maximum stays null rather than reading as zero; check before
         * unboxing.
         */
        private Integer desconto_maximo;

        public String getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getNome() {
            return nome;
        }

        public String getModelo() {
            return modelo;
        }

        public String getPlaca() {
            return placa;
        }

        public StatusTaxiEnum getStatus() {
            // A linear scan over every constant in which status is the argument to equals, so a
            // null or unknown status (for example "X") matches nothing and yields null; callers
            // must handle that null.
            for (StatusTaxiEnum s : StatusTaxiEnum.values()) {
                if (s.getData().equals(status)) {
                    return s;
                }
            }
            return null;
        }

        public FiltroTaxistaObj[] getFiltros_pagamento() {
            return filtros_pagamento;
        }

        public FiltroTaxistaObj[] getFiltros_solicitacao() {
            return filtros_solicitacao;
        }

        public Integer getDesconto_maximo() {
            return desconto_maximo;
        }
    }
}
