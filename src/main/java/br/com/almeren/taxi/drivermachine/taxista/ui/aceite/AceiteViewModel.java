package br.com.almeren.taxi.drivermachine.taxista.ui.aceite;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.ViewModel;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.almeren.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values of the offer sheet (aceite_service), worked out from the offered ride, and the
 * countdown the driver has to answer it.
 */
public class AceiteViewModel extends ViewModel {

    /** Seconds to answer an offer; when they run out the sheet closes without an answer. */
    public static final int TEMPO_ACEITE_SEGUNDOS = 20;

    /**
     * Results of resultadoSlider.
     */
    public static final int SLIDER_NENHUM = 0;
    public static final int SLIDER_ACEITAR = 1;
    public static final int SLIDER_REJEITAR = 2;

    private String solicitacaoId;
    private String titulo;
    private String os;
    private String valor;
    private String distanciaPassageiro;
    private int qtdParadas;
    private String observacao;
    private String[] tags;
    private boolean corporativa;
    private DetalhesCorridaJson corrida;
    private ArrayList<EnderecoRota> rota;
    private ArrayList<EnderecoRota> rotaInteira;
    /**
     * Uptime in ms when time runs out; 0 means not started. elapsedRealtime ignores clock changes.
     */
    private long fimTemporizador;

    public void carregar(Context ctx, int tipoCorrida, Serializable objCorrida) {
        // The ride must be a DetalhesCorridaJson of one of the three lists, or the cast or
        // getIdCorrida throws.
        corrida = (DetalhesCorridaJson) objCorrida;
        solicitacaoId = CorridasAdapter.getIdCorrida(objCorrida);

        titulo = ctx.getString(getTitulo(tipoCorrida));
        os = ctx.getString(R.string.corrida_os, solicitacaoId);

        valor = CorridasAdapter.getValor(corrida, ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda());

        // Distance to the passenger, with the time when known: 1.8 km and 300 s give "1,8 km · 5 min".
        Double km = corrida.getEstimativaKmPassageiro();
        Integer segundos = corrida.getEstimativaSegundosPassageiro();
        // Minutes round up: 61 s give 2. With no distance there is no text, even if the time is
        // known.
        distanciaPassageiro = km == null ? null : segundos == null ? ctx.getString(R.string.aceite_km, km)
                : ctx.getString(R.string.previsao_distancia_tempo, km, (segundos + 59) / 60);

        // No stops count as 0.
        qtdParadas = corrida.getSolicitacaoParada() == null ? 0 : corrida.getSolicitacaoParada().length;
        // The note to the driver, else the pickup's note.
        observacao = Util.ehVazio(corrida.getAviso_taxista()) ? corrida.getEndereco().getObservacao() : corrida.getAviso_taxista();
        // Always two tags: payment type first, then category.
        tags = new String[]{corrida.getTipo_pagamento_tipo(), corrida.getNome_categoria()};
        // A ride for a company is a corporate ride.
        corporativa = !Util.ehVazio(corrida.getEmpresa());

        rota = SolicitacaoUtil.formatarRota(ctx, corrida.getEndereco(), corrida.getSolicitacaoParada(), false);
        rotaInteira = SolicitacaoUtil.formatarRota(ctx, corrida.getEndereco(), corrida.getSolicitacaoParada(), true);
    }

    /**
     * The title of a ride of the tab (TipoCorridaEnum id): new, pending or scheduled ride.
     */
    public static int getTitulo(int tipoCorrida) {
        TipoCorridaEnum tipo = TipoCorridaEnum.getEnumFromID(tipoCorrida);
        // An unknown id gets the new-ride title.
        return tipo == TipoCorridaEnum.PENDENTES ? R.string.aceite_corrida_pendente
                : tipo == TipoCorridaEnum.PROGRAMADAS ? R.string.aceite_corrida_programada : R.string.aceite_nova_corrida;
    }

    /**
     * The slider starts in the middle (50 of 100): dragged to 90 or more it accepts, to 10 or less
     * it rejects; anywhere else it goes back.
     */
    public static int resultadoSlider(int progresso) {
        if (progresso >= 90) {
            return SLIDER_ACEITAR;
        } else if (progresso <= 10) {
            return SLIDER_REJEITAR;
        }
        return SLIDER_NENHUM;
    }

    /**
     * Starts the countdown, once: the sheet made again (a rotation) goes on with the time left.
     */
    public void iniciarTemporizador() {
        if (fimTemporizador == 0) {
            // A long product, so the milliseconds cannot overflow an int.
            fimTemporizador = SystemClock.elapsedRealtime() + TEMPO_ACEITE_SEGUNDOS * 1000L;
        }
    }

    public long getMillisRestantes() {
        // Never negative: 0 once the time is up.
        return Math.max(0, fimTemporizador - SystemClock.elapsedRealtime());
    }

    /** Whole seconds left, rounded up: 14.2 s left shows 15. */
    public int getSegundosRestantes() {
        return (int) ((getMillisRestantes() + 999) / 1000);
    }

    /** Share of the time left, 0 to 100: 15 of 20 s give 75. */
    public int getProgressoTemporizador() {
        // Each whole second is worth 5, so the result is exact: 7 s give 35.
        return getSegundosRestantes() * 100 / TEMPO_ACEITE_SEGUNDOS;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getOs() {
        return os;
    }

    public String getValor() {
        return valor;
    }

    public String getDistanciaPassageiro() {
        return distanciaPassageiro;
    }

    public int getQtdParadas() {
        return qtdParadas;
    }

    public String getObservacao() {
        return observacao;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isCorporativa() {
        return corporativa;
    }

    public DetalhesCorridaJson getCorrida() {
        return corrida;
    }

    public ArrayList<EnderecoRota> getRota() {
        return rota;
    }

    public ArrayList<EnderecoRota> getRotaInteira() {
        return rotaInteira;
    }
}
