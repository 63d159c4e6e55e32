/*
 * Lets the driver pick a vehicle and a colour, each from a list the central sends, and keeps only
 * their ids. Both text fields open the same chooser, escolher, which records the picked id and
 * calls mostrarEscolha. mostrarEscolha redraws both fields from the ids and enables the action
 * only when both ids are non-zero. carregarDados restores saved ids through the same redraw, and
 * salvarDados writes them back to the registration object.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;

/**
 * Registration step of the vehicle: the central's vehicle (ObterDadosCadastroJson's veiculos) and
 * its colour (veiculos_cores), each picked from its list; the action is enabled once both are
 * chosen. The choice is kept in CadTaxiObj by their ids.
 */
public class CadastroEtapaVeiculoActivity extends CadastroBaseActivity {
    private ObterDadosCadastroObj.ObterDadosCadastroJson dados;
    private EditText edtVeiculo;
    private EditText edtCor;
    /**
     * This and corId hold the chosen ids; 0 means nothing chosen yet and keeps the action
     * disabled.
     */
    private int veiculoId;
    private int corId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        getLayoutInflater().inflate(R.layout.fragment_cadastro_veiculo_formulario, findViewById(R.id.layCenter), true);
        // Set before either click listener can fire or mostrarEscolha runs, since both read the
        // two lists from it.
        dados = getObterDadosCadastroJson();
        edtVeiculo = findViewById(R.id.veiculo);
        edtCor = findViewById(R.id.cor);
        edtVeiculo.setOnClickListener(v -> escolher(false));
        edtCor.setOnClickListener(v -> escolher(true));
        inicializarView();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_VEICULO;
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(R.string.descricaoVeiculo));
    }

    private void escolher(boolean cor) {
        // The dialog lists nomes in the order of itens, so the clicked position i picks itens[i]
        // directly.
        final ObterDadosCadastroObj.ItemCadastro[] itens = cor ? dados.getVeiculos_cores() : dados.getVeiculos();
        final String[] nomes = new String[itens.length];
        for (int i = 0; i < itens.length; i++) {
            nomes[i] = itens[i].getNome();
        }
        new AlertDialog.Builder(this).setTitle(cor ? R.string.cadastro_cor : R.string.etapa_veiculo)
                .setItems(nomes, (d, i) -> {
                    if (cor) {
                        corId = itens[i].getId();
                    } else {
                        veiculoId = itens[i].getId();
                    }
                    mostrarEscolha();
                }).show();
    }

    private void mostrarEscolha() {
        edtVeiculo.setText(nome(dados.getVeiculos(), veiculoId));
        edtCor.setText(nome(dados.getVeiculos_cores(), corId));
        // For example, vehicle id 7 with colour still 0 leaves the action disabled; picking colour
        // 3 then enables it.
        setBtnActionEnabled(veiculoId != 0 && corId != 0);
    }

    private static String nome(ObterDadosCadastroObj.ItemCadastro[] itens, int id) {
        // Linear search: with duplicate ids the first item wins, and no match gives null, which
        // setText shows as an empty field.
        for (ObterDadosCadastroObj.ItemCadastro item : itens) {
            if (item.getId() == id) {
                return item.getNome();
            }
        }
        return null;
    }

    /** A choice saved before (the step opened again) comes back. */
    @Override
    protected void carregarDados() {
        // A saved id missing from the current lists shows an empty field, yet it still enables the
        // action when non-zero.
        veiculoId = getCadTaxiObj().getVeiculo_tipo_id();
        corId = getCadTaxiObj().getVeiculo_cor_id();
        mostrarEscolha();
    }

    @Override
    protected void salvarDados() {
        getCadTaxiObj().setVeiculo_tipo_id(veiculoId);
        getCadTaxiObj().setVeiculo_cor_id(corId);
    }
}
