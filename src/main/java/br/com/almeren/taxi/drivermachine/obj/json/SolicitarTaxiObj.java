package br.com.almeren.taxi.drivermachine.obj.json;

import java.io.Serializable;

/**
 * A ride's identity and status: {"id": "...", "status_solicitacao": {"status", "nome",
 * "mensagem_cliente"}}. The status codes are those of StatusSolicitacaoEnum; with no ride there is
 * no status object.
 */
public class SolicitarTaxiObj implements Serializable {

    private String id;
    /**
     * Null when there is no ride, so getStatusSolicitacao can return null.
     */
    private StatusSolicitacaoObj status_solicitacao;

    public String getId() {
        return id;
    }

    /**
     * Named in camel case, but it reads the field that the JSON key status_solicitacao fills.
     */
    public StatusSolicitacaoObj getStatusSolicitacao() {
        return status_solicitacao;
    }

    public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
        this.status_solicitacao = status_solicitacao;
    }

    /**
     * Status code plus the text the server shows for it (nome) and its message to the client.
     */
    public static class StatusSolicitacaoObj implements Serializable {
        /**
         * A StatusSolicitacaoEnum code.
         */
        private String status;
        private String nome;
        private String mensagem_cliente;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public void setMensagem_cliente(String mensagem_cliente) {
            this.mensagem_cliente = mensagem_cliente;
        }
    }
}
