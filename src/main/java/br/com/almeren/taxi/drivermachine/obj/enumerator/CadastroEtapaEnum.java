package br.com.almeren.taxi.drivermachine.obj.enumerator;

import android.app.Activity;
import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaDadosPessoaisActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaEnderecoActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaFotoDocumentosActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaFotoRostoActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaListaCentraisActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaMenuActivity;
import br.com.almeren.taxi.drivermachine.cadastro.CadastroEtapaVeiculoActivity;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration steps in their order, each with its title, the text shown while it is
 * incomplete and its screen. The flow passes the documents step by when the central asks for none.
 */
public enum CadastroEtapaEnum {
    /**
     * Order matters: the ordinal is both getOrdem and the number the menu shows.
     * ETAPA_LISTA_CENTRAIS is 0 and the data steps are 1 to 5.
     */
    ETAPA_LISTA_CENTRAIS(R.string.etapa_central, 0, CadastroEtapaListaCentraisActivity.class),
    ETAPA_DADOS_PESSOAIS(R.string.etapa_dados_pessoais, R.string.etapa_dados_pessoais_erro, CadastroEtapaDadosPessoaisActivity.class),
    ETAPA_ENDERECO(R.string.etapa_endereco, R.string.etapa_endereco_erro, CadastroEtapaEnderecoActivity.class),
    ETAPA_FOTO_ROSTO(R.string.etapa_foto_rosto, R.string.etapa_foto_rosto_erro, CadastroEtapaFotoRostoActivity.class),
    ETAPA_VEICULO(R.string.etapa_veiculo, R.string.etapa_veiculo_erro, CadastroEtapaVeiculoActivity.class),
    ETAPA_FOTO_DOCUMENTOS(R.string.etapa_foto_documentos, R.string.etapa_foto_documentos_erro, CadastroEtapaFotoDocumentosActivity.class),
    ETAPA_CONFIRMACAO(R.string.conferirDadosCadastro, 0, CadastroEtapaMenuActivity.class);

    private final int titulo;
    /**
     * 0 for steps that have no incomplete text; getDescricaoError then returns an empty string.
     */
    private final int descricaoError;
    private final Class<? extends Activity> tela;

    CadastroEtapaEnum(int titulo, int descricaoError, Class<? extends Activity> tela) {
        this.titulo = titulo;
        this.descricaoError = descricaoError;
        this.tela = tela;
    }

    /**
     * Moving or adding a constant renumbers every step after it.
     */
    public int getOrdem() {
        return ordinal();
    }

    /** The number the steps menu shows: the data steps count from 1 (documents, which may be hidden, last). */
    public int getNumeroEtapa() {
        // Same value as getOrdem: ETAPA_DADOS_PESSOAIS is 1 through ETAPA_FOTO_DOCUMENTOS at 5,
        // and ETAPA_CONFIRMACAO is 6.
        return ordinal();
    }

    public String getTitulo(Context ctx) {
        return ctx.getString(titulo);
    }

    public String getDescricaoError(Context ctx) {
        // A resource id of 0 is never looked up.
        return descricaoError == 0 ? "" : ctx.getString(descricaoError);
    }

    /** The step's screen, or null. */
    public Class<? extends Activity> getTela() {
        return tela;
    }

    /** The steps the menu lists. */
    public static CadastroEtapaEnum[] getEtapasRegistro() {
        // A new array on every call, so callers may change it. The central and confirmation steps
        // are not listed.
        return new CadastroEtapaEnum[]{ETAPA_DADOS_PESSOAIS, ETAPA_ENDERECO, ETAPA_FOTO_ROSTO, ETAPA_VEICULO, ETAPA_FOTO_DOCUMENTOS};
    }

    /**
     * Forms not saved or no longer valid, no face photo, a document the central asks for with no
     * photo, no vehicle or no colour.
     */
    public static List<CadastroEtapaEnum> getEtapasIncompletas(CadTaxiObj cadTaxiObj, ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosCadastroJson) {
        // Both arguments must be non-null because they are read unchecked. Steps are added in
        // check order, which puts documents before vehicle, not in enum order.
        final List<CadastroEtapaEnum> etapas = new ArrayList<>();
        if (Util.ehVazio(cadTaxiObj.getBandeiraSelecionadaId())) {
            etapas.add(ETAPA_LISTA_CENTRAIS);
        }
        // A missing form counts as incomplete, the same as one that fails validation.
        if (cadTaxiObj.getDadosPessoais() == null || !cadTaxiObj.getDadosPessoais().validateFields()) {
            etapas.add(ETAPA_DADOS_PESSOAIS);
        }
        if (cadTaxiObj.getEndereco() == null || !cadTaxiObj.getEndereco().validateFields()) {
            etapas.add(ETAPA_ENDERECO);
        }
        // Either a saved path or an attachment is enough for the face photo.
        if (Util.ehVazio(cadTaxiObj.getPathFotoRosto()) && cadTaxiObj.getFotoRostoAnexo() == null) {
            etapas.add(ETAPA_FOTO_ROSTO);
        }
        // When the central asks for no documents, the documents step is never listed.
        if (!Util.ehVazio(obterDadosCadastroJson.getDocumentos())) {
            for (ObterDadosCadastroObj.ItemCadastro documento : obterDadosCadastroJson.getDocumentos()) {
                if (Util.ehVazio(cadTaxiObj.getPathFotoDocumento(documento.getId()))) {
                    etapas.add(ETAPA_FOTO_DOCUMENTOS);
                    // One document without a photo is enough, and the step is added only once.
                    break;
                }
            }
        }
        // An id of 0 means nothing was chosen.
        if (cadTaxiObj.getVeiculo_tipo_id() == 0 || cadTaxiObj.getVeiculo_cor_id() == 0) {
            etapas.add(ETAPA_VEICULO);
        }
        return etapas;
    }
}
