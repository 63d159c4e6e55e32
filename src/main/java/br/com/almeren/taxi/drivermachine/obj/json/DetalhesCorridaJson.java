/*
 * Holds one ride as the server sends it and derives a few answers from its fields: isEntrega and
 * isTarifaBairro compare text fields to constants, temDesconto and temCupom test the discount
 * fields, and getValorAdicionalTotal adds up the extra charges. The nested types carry the fleet
 * settings, the category fare with its own fare formula, the coupon, the extra charges and the
 * stops, and each stop can format and hash its address. Field initializers give solicitacao and
 * endereco non-null starting objects, and make exibirValorCorridaFinalizacao, exibirFichaTecnica
 * and exibirValoresCondutor start true while the other flags start false. Only the four value
 * strings and a stop's codigoConfirmado have setters.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;

import java.io.Serializable;
import java.util.Objects;

/**
 * A ride's details as the server sends them: identity and status, addresses, passenger, flags,
 * fare, stops and extra charges. SolicitacaoSetupObj, the stored current ride, is built on it.
 */
public class DetalhesCorridaJson implements Serializable {

    /**
     * tipo_operacao of a delivery (any other value is a passenger ride).
     */
    public static final String TIPO_OPERACAO_ENTREGA = "E";

    /**
     * Created at construction, so the chained call in getStatus_solicitacao does not meet a null
     * solicitacao on a freshly constructed object.
     */
    private SolicitarTaxiObj solicitacao = new SolicitarTaxiObj();
    /**
     * Starts as an empty address object rather than null, for the same reason as solicitacao.
     */
    private EnderecoSolicitacaoSetupObj endereco = new EnderecoSolicitacaoSetupObj();

    private String nome;
    private String telefone;
    private String empresa;
    private String modelo;
    private String placa;
    private String aviso_taxista;
    private String referencia_partida;
    private String nome_categoria;
    private String tipo_operacao;
    private String tipo_pagamento_tipo;
    private String data_hora_solicitacao;
    /**
     * Boxed, so an absent count stays null instead of reading as zero; unboxing it without a null
     * check would throw.
     */
    private Integer quantidade_corridas_passageiro;
    private Double estimativaKmPassageiro;
    private Integer estimativaSegundosPassageiro;

    private boolean solicitacao_via_app;
    private boolean solicitacaoMacaneta;
    private boolean clienteMacaneta;
    private boolean ligacaoViaIntegracao;
    private boolean retorno;
    private boolean requerValor;
    private boolean requerFinalizacao;
    /**
     * Starts true, unlike most flags here, so the value is shown at the finish unless it is set
     * false.
     */
    private boolean exibirValorCorridaFinalizacao = true;
    private boolean exibirTipoPagamentoAntesEmbarque;
    private boolean permite_mensagem_cliente;
    private boolean permiteMensagemEmpresa;

    /**
     * No initializer, so this stays null unless set; callers must check it before reading any
     * fleet setting.
     */
    private BandeiraChamada bandeira_chamada;

    private boolean prefixada;
    private boolean preCalculadoFixo;
    private boolean preCalculadoVariavel;
    /**
     * Null when the ride has no category fare; isTarifaBairro and hasTarifaCategoria allow for
     * that, but getTarifaCategoria hands the null straight back.
     */
    private TarifaCategoria tarifaCategoria;
    /**
     * The four money values are kept as text, exactly as received; their setters let other code
     * replace them.
     */
    private String valor_corrida;
    private String valor_corrida_integral;
    private String valor_desconto;
    private String valor_cupom;
    /**
     * Boxed, so an absent discount stays null; temDesconto treats null, zero and negative values
     * alike as no discount.
     */
    private Float perc_desconto;
    /**
     * A null coupon means none was applied; temCupom and getTipoCupom both rely on that.
     */
    private Cupom cupom;

    /**
     * May be null; getQtdParadasAdicionais counts a null array as zero stops.
     */
    private SolicitacaoParada[] solicitacaoParada;
    private SolicitacaoValorDetalhe[] solicitacaoValorDetalhe;

    public SolicitarTaxiObj getSolicitacao() {
        return solicitacao;
    }

    /**
     * Reads through getSolicitacao rather than the field, so an override of that accessor is
     * honoured here too.
     */
    public SolicitarTaxiObj.StatusSolicitacaoObj getStatus_solicitacao() {
        return getSolicitacao().getStatusSolicitacao();
    }

    public EnderecoSolicitacaoSetupObj getEndereco() {
        return endereco;
    }

    public String getNome() {
        return nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getModelo() {
        return modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public String getAviso_taxista() {
        return aviso_taxista;
    }

    public String getReferencia_partida() {
        return referencia_partida;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public String getTipo_operacao() {
        return tipo_operacao;
    }

    public String getTipo_pagamento_tipo() {
        return tipo_pagamento_tipo;
    }

    public String getData_hora_solicitacao() {
        return data_hora_solicitacao;
    }

    public Integer getQuantidade_corridas_passageiro() {
        return quantidade_corridas_passageiro;
    }

    /**
     * Estimated distance to the passenger, in km; null when unknown.
     */
    public Double getEstimativaKmPassageiro() {
        return estimativaKmPassageiro;
    }

    /**
     * Estimated time to the passenger, in seconds; null when unknown.
     */
    public Integer getEstimativaSegundosPassageiro() {
        return estimativaSegundosPassageiro;
    }

    public boolean isEntrega() {
        // The constant is the receiver, so a null tipo_operacao gives false (a passenger ride)
        // instead of throwing; the match is case-sensitive, so "e" is not a delivery.
        return TIPO_OPERACAO_ENTREGA.equals(tipo_operacao);
    }

    public boolean getSolicitacao_via_app() {
        return solicitacao_via_app;
    }

    /**
     * The ride itself was a street hail registered by the driver.
     */
    public boolean isSolicitacaoMacaneta() {
        return solicitacaoMacaneta;
    }

    /**
     * The client is a street-hail client (no app account to rate or route to).
     */
    public boolean isClienteMacaneta() {
        return clienteMacaneta;
    }

    /**
     * The fare is worked out by neighbourhood, from the category's calculation method.
     */
    public boolean isTarifaBairro() {
        // Both halves are null-safe: no category gives false, and because the constant is the
        // receiver, a null metodoCalculoTarifa also gives false; "Bairro" and "BAIRRO" both count.
        return tarifaCategoria != null && TarifaCategoria.METODO_CALCULO_TARIFA_BAIRRO.equalsIgnoreCase(tarifaCategoria.getMetodoCalculoTarifa());
    }

    public boolean isLigacaoViaIntegracao() {
        return ligacaoViaIntegracao;
    }

    public boolean isRetorno() {
        return retorno;
    }

    public boolean getRequerValor() {
        return requerValor;
    }

    public boolean getRequerFinalizacao() {
        return requerFinalizacao;
    }

    public boolean isExibirValorCorridaFinalizacao() {
        return exibirValorCorridaFinalizacao;
    }

    public boolean getExibirTipoPagamentoAntesEmbarque() {
        return exibirTipoPagamentoAntesEmbarque;
    }

    public boolean getPermite_mensagem_cliente() {
        return permite_mensagem_cliente;
    }

    public boolean isPermiteMensagemEmpresa() {
        return permiteMensagemEmpresa;
    }

    public BandeiraChamada getBandeira_chamada() {
        return bandeira_chamada;
    }

    public boolean isPrefixada() {
        return prefixada;
    }

    public boolean isPreCalculadoFixo() {
        return preCalculadoFixo;
    }

    public boolean isPreCalculadoVariavel() {
        return preCalculadoVariavel;
    }

    public boolean hasTarifaCategoria() {
        return tarifaCategoria != null;
    }

    public TarifaCategoria getTarifaCategoria() {
        return tarifaCategoria;
    }

    /**
     * Stops charged as extra stops by the fare: every stop of the ride.
     */
    public int getQtdParadasAdicionais() {
        // A null or empty array gives 0. Every stop counts whether or not it is realizada, so
        // three stops give 3.
        return solicitacaoParada == null ? 0 : solicitacaoParada.length;
    }

    public String getValor_corrida() {
        return valor_corrida;
    }

    public void setValor_corrida(String valor_corrida) {
        this.valor_corrida = valor_corrida;
    }

    public String getValor_corrida_integral() {
        return valor_corrida_integral;
    }

    public void setValor_corrida_integral(String valor_corrida_integral) {
        this.valor_corrida_integral = valor_corrida_integral;
    }

    public String getValor_desconto() {
        return valor_desconto;
    }

    public void setValor_desconto(String valor_desconto) {
        this.valor_desconto = valor_desconto;
    }

    public String getValor_cupom() {
        return valor_cupom;
    }

    public void setValor_cupom(String valor_cupom) {
        this.valor_cupom = valor_cupom;
    }

    /**
     * Discount percentage (10 means 10%); null when there is none.
     */
    public Float getPerc_desconto() {
        return perc_desconto;
    }

    public boolean temDesconto() {
        // Unboxes only after the null check. For example, null gives false, 0 gives false and 12.5
        // gives true.
        return perc_desconto != null && perc_desconto > 0;
    }

    public boolean temCupom() {
        return cupom != null;
    }

    public Cupom getCupom() {
        return cupom;
    }

    public TipoCupomEnum getTipoCupom() {
        // Null both when there is no coupon and when the coupon carries no tipo.
        return cupom == null ? null : cupom.tipo;
    }

    /**
     * Sum of the extra charges listed in solicitacaoValorDetalhe.
     */
    public double getValorAdicionalTotal() {
        // Starts at zero, so a null or empty charge list yields 0.0.
        double total = 0;
        if (solicitacaoValorDetalhe != null) {
            for (SolicitacaoValorDetalhe detalhe : solicitacaoValorDetalhe) {
                // Each entry must be non-null, since getValor is called on it; for example,
                // charges of 2.5 and 1.5 total 4.0.
                total += detalhe.getValor();
            }
        }
        return total;
    }

    public boolean temValorAdicional() {
        // Tests the sum, not each charge, so charges that cancel out, such as 3 and -3, give
        // false.
        return getValorAdicionalTotal() > 0;
    }

    public SolicitacaoValorDetalhe[] getSolicitacaoValorDetalhe() {
        return solicitacaoValorDetalhe;
    }

    public SolicitacaoParada[] getSolicitacaoParada() {
        return solicitacaoParada;
    }

    /**
     * Coupon kind: a fixed amount or a percentage.
     */
    public enum TipoCupomEnum {
        VALOR,
        PERCENTUAL
    }

    /**
     * Coupon applied to the ride: valorDesconto for a VALOR coupon, perc_desconto for a
     * PERCENTUAL one.
     */
    public static class Cupom implements Serializable {
        private String id;
        private TipoCupomEnum tipo;
        private Double valorDesconto;
        private Float perc_desconto;

        public String getId() {
            return id;
        }

        public Number getValorDesconto() {
            // Numeric promotion makes both branches of the conditional double, so the Number
            // returned is always a Double: 0.0 when no amount was sent.
            return valorDesconto == null ? 0 : valorDesconto;
        }

        public Float getPerc_desconto() {
            return perc_desconto;
        }
    }

    /**
     * Settings of the fleet (bandeira) that sent the ride. tempoEsperaPartida is in seconds;
     * the percentuais are percentages.
     */
    public static class BandeiraChamada implements Serializable {
        private String nome;
        private boolean bandeira_app;
        private boolean exibir_telefone_passageiro;
        /**
         * Starts true, like exibirValoresCondutor, while the other flags in this class start
         * false.
         */
        private boolean exibirFichaTecnica = true;
        private boolean taximetroVirtual;
        private boolean solicitar_observacao_taxista;
        private boolean permite_alterar_valor_pre;
        private boolean exibirValoresCondutor = true;
        private boolean desconto_ignora_valor_minimo;
        private boolean permitir_taxista_avaliar_cliente;
        private int tempoEsperaPartida;
        private float percentual_variacao_recalculo_corrida_maior;
        private float percentual_variacao_recalculo_corrida_menor;
        private String permitirCancelamentoTaxista;

        public String getNome() {
            return nome;
        }

        public boolean getBandeira_app() {
            return bandeira_app;
        }

        public boolean getExibir_telefone_passageiro() {
            return exibir_telefone_passageiro;
        }

        public boolean getExibirFichaTecnica() {
            return exibirFichaTecnica;
        }

        public boolean isTaximetroVirtual() {
            return taximetroVirtual;
        }

        public boolean isSolicitar_observacao_taxista() {
            return solicitar_observacao_taxista;
        }

        public boolean getPermite_alterar_valor_pre() {
            return permite_alterar_valor_pre;
        }

        public boolean isExibirValoresCondutor() {
            return exibirValoresCondutor;
        }

        public boolean getDesconto_ignora_valor_minimo() {
            return desconto_ignora_valor_minimo;
        }

        public boolean getPermitir_taxista_avaliar_cliente() {
            return permitir_taxista_avaliar_cliente;
        }

        public int getTempoEsperaPartida() {
            return tempoEsperaPartida;
        }

        public float getPercentual_variacao_recalculo_corrida_maior() {
            return percentual_variacao_recalculo_corrida_maior;
        }

        public float getPercentual_variacao_recalculo_corrida_menor() {
            return percentual_variacao_recalculo_corrida_menor;
        }

        /**
         * One of PermitirCancelamentoEnum's indices.
         */
        public String getPermitirCancelamentoTaxista() {
            return permitirCancelamentoTaxista;
        }
    }

    /**
     * Fare of the ride's category, used by the virtual taximeter.
     */
    public static class TarifaCategoria implements Serializable {

        /**
         * metodoCalculoTarifa of a neighbourhood-based fare.
         */
        public static final String METODO_CALCULO_TARIFA_BAIRRO = "bairro";

        private String metodoCalculoTarifa;
        private double valor_minimo;
        private double valor_base;
        private double valor_km;
        private double valor_minuto;
        private double valor_minuto_parado;
        private double valor_parada_adicional;

        public String getMetodoCalculoTarifa() {
            return metodoCalculoTarifa;
        }

        public double getValor_minimo() {
            return valor_minimo;
        }

        /**
         * Base + per km + per minute + per stopped minute + per extra stop, never below the
         * minimum. Example: base 5, 2/km, 0.5/min, 0.3/stopped min, 4/stop; 3000 m, 10 min, 2
         * stopped, 1 stop gives 5 + 6 + 5 + 0.6 + 4 = 20.6.
         */
        public double calcularValorCorrida(double distanciaMetros, long minutos, long minutosParado, int paradas) {
            // Dividing by 1000.0 turns metres into kilometres. Minutes and stops are whole numbers
            // multiplied by their rates, and no input is checked for being negative.
            double valor = valor_base
                    + (distanciaMetros / 1000.0) * valor_km
                    + minutos * valor_minuto
                    + minutosParado * valor_minuto_parado
                    + paradas * valor_parada_adicional;
            // The minimum is a floor, not an extra charge: a computed 7 with valor_minimo 10 gives
            // 10, and 12 stays 12.
            return Math.max(valor, valor_minimo);
        }
    }

    /**
     * One extra charge shown in the ride's value details.
     */
    public static class SolicitacaoValorDetalhe implements Serializable {
        private String nome;
        private double valor;

        public String getNome() {
            return nome;
        }

        public double getValor() {
            return valor;
        }
    }

    /**
     * A stop of the ride. realizada is set by the server once the stop is confirmed;
     * codigoConfirmado, once the delivery code is accepted.
     */
    public static class SolicitacaoParada implements Serializable {
        private String id;
        private String idExterno;
        private String nome_cliente;
        private String telefoneCliente;
        private String apelido_endereco;
        private String endereco;
        private String complemento;
        private String bairro;
        private String referencia;
        private String observacao;
        private double lat;
        private double lng;
        private boolean exibirCodigoConfirmacao;
        private boolean codigoConfirmado;
        private boolean realizada;

        public String getId() {
            return id;
        }

        public String getIdExterno() {
            return idExterno;
        }

        public String getNome_cliente() {
            return nome_cliente;
        }

        public String getTelefoneCliente() {
            return telefoneCliente;
        }

        public String getApelido_endereco() {
            return apelido_endereco;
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

        public String getReferencia() {
            return referencia;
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

        public boolean isExibirCodigoConfirmacao() {
            return exibirCodigoConfirmacao;
        }

        public boolean isCodigoConfirmado() {
            return codigoConfirmado;
        }

        public void setCodigoConfirmado(boolean codigoConfirmado) {
            // Changes only this local object; nothing here sends the change to the server.
            this.codigoConfirmado = codigoConfirmado;
        }

        public boolean isRealizada() {
            return realizada;
        }

        /**
         * "Nickname, street, complement - neighbourhood", leaving out empty parts.
         */
        public String getFormatedEndereco() {
            // The format is defined in EnderecoSolicitacaoSetupObj.formatar, so changing it there
            // changes this text and enderecoHash too.
            return EnderecoSolicitacaoSetupObj.formatar(apelido_endereco, endereco, complemento, bairro);
        }

        /**
         * Changes whenever the stop's address or position changes.
         */
        public int enderecoHash() {
            // Only the formatted address and the two coordinates feed the hash, so a change to
            // referencia, observacao, the client's name or realizada leaves it unchanged. Hashes
            // can collide, so equal values do not prove equal addresses.
            return Objects.hash(getFormatedEndereco(), lat, lng);
        }
    }
}
