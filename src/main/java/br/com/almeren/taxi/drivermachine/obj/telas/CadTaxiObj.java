package br.com.almeren.taxi.drivermachine.obj.telas;

import br.com.almeren.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;

import java.util.HashMap;
import java.util.Map;

/**
 * The registration in progress, shared by the registration steps: the chosen central, the forms'
 * values, the face photo, the vehicle and its colour, and the documents' photos (by document id).
 * The steps also read an existing registration's face attachment and alteration flag; nothing in
 * this build sets them (no registration is altered).
 */
public class CadTaxiObj {

    /**
     * Held only in memory, with no storage behind it, so a registration in progress is lost when
     * the process ends.
     */
    private static CadTaxiObj instance;

    private String bandeiraSelecionadaId;
    private boolean alterandoCadastro;
    /**
     * These ids are 0 until a vehicle type and colour are chosen.
     */
    private int veiculo_tipo_id;
    private int veiculo_cor_id;
    /**
     * The map is final and never emptied in place. limpar discards the whole object instead.
     */
    private final Map<Integer, String> pathFotosDocumentos = new HashMap<>();
    private BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRostoAnexo;
    private String pathFotoRosto;
    private CadastroDadosPessoaisFields dadosPessoais;
    private CadastroEnderecoFields endereco;

    public static synchronized CadTaxiObj getInstance() {
        if (instance == null) {
            instance = new CadTaxiObj();
        }
        return instance;
    }

    /** Drops the registration in progress; the next getInstance starts an empty one. */
    public static synchronized void limpar() {
        // Anyone who still holds the old object keeps its values. Only later getInstance calls see
        // the empty registration.
        instance = null;
    }

    public String getBandeiraSelecionadaId() {
        return bandeiraSelecionadaId;
    }

    public void setBandeiraSelecionadaId(String bandeiraSelecionadaId) {
        this.bandeiraSelecionadaId = bandeiraSelecionadaId;
    }

    public boolean isAlterandoCadastro() {
        return alterandoCadastro;
    }

    public int getVeiculo_tipo_id() {
        return veiculo_tipo_id;
    }

    public void setVeiculo_tipo_id(int veiculo_tipo_id) {
        this.veiculo_tipo_id = veiculo_tipo_id;
    }

    public int getVeiculo_cor_id() {
        return veiculo_cor_id;
    }

    public void setVeiculo_cor_id(int veiculo_cor_id) {
        this.veiculo_cor_id = veiculo_cor_id;
    }

    public String getPathFotoDocumento(int documentoId) {
        // null both when no photo was set and when the photo was cleared.
        return pathFotosDocumentos.get(documentoId);
    }

    /** The document's photo's local file; null clears it. */
    public void setFotoDocumento(int documentoId, String pathFoto) {
        // A null path leaves the key in the map with no value. getPathFotoDocumento returns null
        // for it just as for a missing key.
        pathFotosDocumentos.put(documentoId, pathFoto);
    }

    public BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoRostoAnexo() {
        return fotoRostoAnexo;
    }

    public String getPathFotoRosto() {
        return pathFotoRosto;
    }

    /** The face photo's local file; null clears it. */
    public void setFotoRosto(String pathFotoRosto) {
        this.pathFotoRosto = pathFotoRosto;
    }

    public CadastroDadosPessoaisFields getDadosPessoais() {
        return dadosPessoais;
    }

    public void setDadosPessoais(CadastroDadosPessoaisFields dadosPessoais) {
        this.dadosPessoais = dadosPessoais;
    }

    public CadastroEnderecoFields getEndereco() {
        return endereco;
    }

    public void setEndereco(CadastroEnderecoFields endereco) {
        this.endereco = endereco;
    }
}
