/*
 * Holds the central's settings for this driver and keeps them between runs: carregar reads them
 * through SetupPersistencia, and salvar writes them back. The listener is a static field, so
 * setListener and clearListener act on the same single listener whichever instance they are called
 * on. getListener is static, so it can be read without loading an instance. Settings whose absence
 * matters are boxed and read null when never stored. Primitive settings read false or 0 instead.
 */
package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;

/**
 * The central's configuration for this driver, as the server last sent it
 * (ConfiguracaoTaxistaUtil fetches and stores it).
 */
public class ConfiguracaoTaxistaSetupObj implements Serializable {

    /** Told of each refreshed configuration; static so that it outlives the loaded instance. */
    private static ICallback listener;

    private String nomeCidadeBandeira;
    private String siglaMoeda;
    private boolean usarWebsocket;
    private boolean usarDesconectarTaxistasAutomaticamente;
    private int quantidadeAceitesDesconectarAutomaticamente;
    private boolean exibirPacoteSomNewPresence;
    private Boolean permite_alterar_cadastro_pelo_app;
    private boolean exibir_programadas;
    private Integer tempoPollingPendencias;
    private Float saldo_minimo_corrida_presencial;
    private boolean faz_somente_entregas;
    private boolean usarRedesignBotaoStatus;
    private boolean reskinTelaAceite;
    private boolean exibirValoresCondutor;
    private boolean permite_escolher_desconto_maximo;
    private Integer[] lista_desconto;
    private Integer maiorDesconto;
    private boolean permite_alterar_filtros;
    private boolean exibirEnderecosAposAceite;
    private boolean exibirMultiplosTelefones;

    /**
     * Never returns null: with nothing stored, or with JSON that parses to null, SetupPersistencia
     * returns a new instance with every field at its default.
     */
    public static ConfiguracaoTaxistaSetupObj carregar(Context ctx) {
        return SetupPersistencia.carregar(ctx, ConfiguracaoTaxistaSetupObj.class);
    }

    /**
     * Replaces the whole stored copy with this object's fields; SharedPreferences.apply writes it
     * in the background.
     */
    public void salvar(Context ctx) {
        SetupPersistencia.salvar(ctx, this);
    }

    /**
     * Replaces any listener set before, even one set through another instance.
     */
    public void setListener(ICallback listener) {
        ConfiguracaoTaxistaSetupObj.listener = listener;
    }

    /**
     * Clears the shared listener no matter which instance set it.
     */
    public void clearListener() {
        listener = null;
    }

    public static ICallback getListener() {
        return listener;
    }

    public String getNomeCidadeBandeira() {
        return nomeCidadeBandeira;
    }

    public String getSiglaMoeda() {
        return siglaMoeda;
    }

    public boolean isUsarWebsocket(Context ctx) {
        return usarWebsocket;
    }

    public boolean isUsarDesconectarTaxistasAutomaticamente() {
        return usarDesconectarTaxistasAutomaticamente;
    }

    public int getQuantidadeAceitesDesconectarAutomaticamente() {
        return quantidadeAceitesDesconectarAutomaticamente;
    }

    public boolean isExibirPacoteSomNewPresence() {
        return exibirPacoteSomNewPresence;
    }

    /**
     * Boxed: null when the value was never stored, so unboxing it in a condition throws a
     * NullPointerException.
     */
    public Boolean isPermite_alterar_cadastro_pelo_app() {
        return permite_alterar_cadastro_pelo_app;
    }

    public boolean getExibir_programadas() {
        return exibir_programadas;
    }

    /** Seconds between pending-ride polls; null: no re-poll. */
    public Integer getTempoPollingPendencias() {
        return tempoPollingPendencias;
    }

    /**
     * Null when never stored; unboxing it without a check throws.
     */
    public Float getSaldo_minimo_corrida_presencial() {
        return saldo_minimo_corrida_presencial;
    }

    public boolean isFaz_somente_entregas() {
        return faz_somente_entregas;
    }

    public boolean isUsarRedesignBotaoStatus() {
        return usarRedesignBotaoStatus;
    }

    public boolean isReskinTelaAceite() {
        return reskinTelaAceite;
    }

    public boolean isExibirValoresCondutor() {
        return exibirValoresCondutor;
    }

    public boolean isPermite_escolher_desconto_maximo() {
        return permite_escolher_desconto_maximo;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object, and salvar
     * would then store those changes; elements may be null.
     */
    public Integer[] getLista_desconto() {
        return lista_desconto;
    }

    /**
     * Null when never stored.
     */
    public Integer getMaiorDesconto() {
        return maiorDesconto;
    }

    public boolean isPermite_alterar_filtros() {
        return permite_alterar_filtros;
    }

    public boolean isExibirEnderecosAposAceite() {
        return exibirEnderecosAposAceite;
    }

    public boolean isExibirMultiplosTelefones() {
        return exibirMultiplosTelefones;
    }
}
