/*
 * Keeps the logged-in driver's session fields in one object that lives for the whole process.
 * Storage is read once, on the first carregar, and written only by salvar or doLogout. The plain
 * setters change memory alone, so a caller that needs a change to survive a restart must call
 * salvar afterwards. Each of the two credit checks needs both the received code and the show flag.
 * isOcupado compares the stored enum.
 */
package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The driver's session as the login left it: who is logged in, the vehicle, the chosen filters,
 * the status and the credit warning. One instance is shared by the whole process: carregar reads
 * it from storage the first time and then returns that same object, so every screen sees what
 * another changed.
 */
public class TaxiSetupObj implements Serializable {

    /** aviso_credito values the server sends with a position or pending-rides reply. */
    public static final String AVISO_CREDITO_SEM_CREDITO = "S";
    /**
     * Both codes are compared with equals, so the match is exact and a null aviso_credito matches
     * neither.
     */
    public static final String AVISO_CREDITO_ACIONAR_RECARGA = "R";

    private boolean logado;
    private boolean veiculoConfirmado;
    private boolean taxistaNaAreaBloqueio;
    private String taxistaID;
    private String login;
    private String nome;
    private String modelo;
    private String placa;
    private StatusTaxiEnum status;
    private FiltroTaxistaObj[] filtros_pagamento;
    private FiltroTaxistaObj[] filtros_solicitacao;
    private Integer desconto_maximo;
    private String aviso_credito;
    private boolean exibirAvisoCredito;
    /**
     * Starts as an empty list on a new object; getQuantidadeSolicitacoesIgnoradas still guards
     * against null, while getSolicitacoesIgnoradas returns the field as it is.
     */
    private ArrayList<String> solicitacoesIgnoradas = new ArrayList<>();

    private static TaxiSetupObj instancia;

    /**
     * Synchronized so two threads calling it first get the same instance. Storage is not read
     * again later, so changes made there by other means are not seen until the process restarts.
     */
    public static synchronized TaxiSetupObj carregar(Context ctx) {
        if (instancia == null) {
            instancia = SetupPersistencia.carregar(ctx, TaxiSetupObj.class);
        }
        return instancia;
    }

    public void salvar(Context ctx) {
        // Writes the whole object, so anything set earlier through the setters is stored too.
        SetupPersistencia.salvar(ctx, this);
    }

    /**
     * Ends the session and keeps who it was (login, id, ignored requests), which the logout call
     * still sends.
     */
    public void doLogout(Context ctx) {
        // Only these two flags change; status, vehicle, filters, discount and credit fields also
        // stay as they were.
        logado = false;
        veiculoConfirmado = false;
        salvar(ctx);
    }

    public boolean getLogado() {
        return logado;
    }

    public void setLogado(boolean logado) {
        this.logado = logado;
    }

    public boolean getVeiculoConfirmado() {
        return veiculoConfirmado;
    }

    public void setVeiculoConfirmado(boolean veiculoConfirmado) {
        this.veiculoConfirmado = veiculoConfirmado;
    }

    public boolean getTaxistaNaAreaBloqueio() {
        return taxistaNaAreaBloqueio;
    }

    public void setTaxistaNaAreaBloqueio(boolean taxistaNaAreaBloqueio) {
        this.taxistaNaAreaBloqueio = taxistaNaAreaBloqueio;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        this.taxistaID = taxistaID;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public StatusTaxiEnum getStatus() {
        return status;
    }

    public void setStatus(StatusTaxiEnum status) {
        this.status = status;
    }

    public boolean isOcupado() {
        // False when status is null.
        return status == StatusTaxiEnum.OCUPADO;
    }

    public FiltroTaxistaObj[] getFiltros_pagamento() {
        return filtros_pagamento;
    }

    public void setFiltros_pagamento(FiltroTaxistaObj[] filtros_pagamento) {
        this.filtros_pagamento = filtros_pagamento;
    }

    public FiltroTaxistaObj[] getFiltros_solicitacao() {
        return filtros_solicitacao;
    }

    public void setFiltros_solicitacao(FiltroTaxistaObj[] filtros_solicitacao) {
        this.filtros_solicitacao = filtros_solicitacao;
    }

    public Integer getDesconto_maximo() {
        return desconto_maximo;
    }

    public void setDesconto_maximo(Integer desconto_maximo) {
        this.desconto_maximo = desconto_maximo;
    }

    public void setAviso_credito(String aviso_credito) {
        this.aviso_credito = aviso_credito;
    }

    public void setExibirAvisoCredito(boolean exibirAvisoCredito) {
        this.exibirAvisoCredito = exibirAvisoCredito;
    }

    public boolean isAvisoCreditoSemCredito() {
        // Example: aviso_credito "S" with exibirAvisoCredito false gives false; the same code with
        // the flag true gives true.
        return exibirAvisoCredito && AVISO_CREDITO_SEM_CREDITO.equals(aviso_credito);
    }

    public boolean isExibirAvisoCreditoAcionarRecarga() {
        return exibirAvisoCredito && AVISO_CREDITO_ACIONAR_RECARGA.equals(aviso_credito);
    }

    public int getQuantidadeSolicitacoesIgnoradas() {
        // Zero when the list is null.
        return solicitacoesIgnoradas == null ? 0 : solicitacoesIgnoradas.size();
    }

    public ArrayList<String> getSolicitacoesIgnoradas() {
        // Returns the live list, so changes to it change the shared session and are stored only on
        // the next salvar.
        return solicitacoesIgnoradas;
    }

    public void limparSolicitacoesIgnoradas() {
        // Replaces the list instead of clearing it, so a list obtained earlier keeps its old
        // entries; nothing is saved here.
        solicitacoesIgnoradas = new ArrayList<>();
    }
}
