/*
 * Lets the driver pick a central from the grupo_bandeiras list in the cached registration data,
 * shown through OptionSelectorWithSearchingFragment and backed by an OptionSelectorViewModel. The
 * continue button is enabled only while an option is selected. On click, the chosen id is saved to
 * CadTaxiObj, and registration data for that id and the current GPS position is requested. On
 * success, the returned documents, vehicles, colours and two flags are merged into the cached JSON
 * and the base click handling runs. Otherwise registration ends and an error screen opens.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.MensagemErroModalActivity;
import br.com.almeren.taxi.drivermachine.OptionSelectorWithSearchingFragment;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.CentralOptionSelectorItem;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.ObterDadosCadastroService;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.almeren.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

public class CadastroEtapaListaCentraisActivity extends CadastroBaseActivity {
    private OptionSelectorViewModel<CentralOptionSelectorItem> viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);

        viewModel = new ViewModelProvider(this, new OptionSelectorViewModelFactory(CentralOptionSelectorItem.class)).get(OptionSelectorViewModel.class);
        // Options are rebuilt only when the view model has none or their count differs from the
        // cached list, so a recreated activity keeps the current selection; for example, with
        // three groups and three stored options, nothing is rebuilt.
        if (viewModel.getOptions() == null || viewModel.getOptions().length != getObterDadosCadastroJson().getGrupo_bandeiras().length) {
            final CentralOptionSelectorItem[] items = new CentralOptionSelectorItem[getObterDadosCadastroJson().getGrupo_bandeiras().length];
            boolean isNearest = true;
            for (int i = 0; i < items.length; i++) {
                final CentralOptionSelectorItem centralOptionSelectorItem = new CentralOptionSelectorItem(getObterDadosCadastroJson().getGrupo_bandeiras()[i]);

                // Apenas o primeiro item pode vir pré-selecionado
                if (isNearest && ManagerUtil.hasLocationPermissions(this, false)) {
                    centralOptionSelectorItem.setSelected(true);
                }
                // Cleared after the first pass whether or not the item was selected, so later
                // items are never preselected.
                isNearest = false;

                items[i] = centralOptionSelectorItem;
            }

            viewModel.setOptions(items);
        }

        inicializarView();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS;
    }

    @Override
    public void onClick(View view) {
        // Saved first so that getBandeiraSelecionadaId below reads the id that was just picked.
        salvarDados();

        final CadTaxiObj cadTaxiObj = CadTaxiObj.getInstance();

        final ObterDadosCadastroObj obterDadosCadastroObj = new ObterDadosCadastroObj();
        // Uses the latest fix held by the LocationGooglePlayRetriever singleton at the moment of
        // the click.
        final GPSDataObj currentGPSData = LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
        obterDadosCadastroObj.setLatitude(currentGPSData.getLatitude());
        obterDadosCadastroObj.setLongitude(currentGPSData.getLongitude());
        obterDadosCadastroObj.setBandeiraId(cadTaxiObj.getBandeiraSelecionadaId());

        new ObterDadosCadastroService(this, (mensagem, resp) -> {
            // Reloads the cached JSON and overwrites only the five fields below, so everything
            // else in it, such as grupo_bandeiras, is kept.
            final ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosCadastro = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(CadastroEtapaListaCentraisActivity.this);
            boolean success = false;
            if (resp != null) {
                final ObterDadosCadastroObj resposta = (ObterDadosCadastroObj) resp;
                success = resposta.isSuccess();
                if (success) {
                    obterDadosCadastro.setDocumentos(resposta.getResponse().getDocumentos());
                    obterDadosCadastro.setVeiculos(resposta.getResponse().getVeiculos());
                    obterDadosCadastro.setVeiculos_cores(resposta.getResponse().getVeiculos_cores());
                    obterDadosCadastro.setExibirCadastroPix(resposta.getResponse().isExibirCadastroPix());
                    obterDadosCadastro.setPermitirCnpjCondutor(resposta.getResponse().isPermitirCnpjCondutor());

                    obterDadosCadastro.salvar(CadastroEtapaListaCentraisActivity.this);

                    // The base click handling runs only after the merged data has been saved.
                    super.onClick(view);
                }
            }

            // A null response and a response with isSuccess false both end the registration.
            if (!success) {
                encerrarCadastro();
                MensagemErroModalActivity.irParaTela(CadastroEtapaListaCentraisActivity.this, R.string.cadastro, R.string.cadastro_indisponivel_titulo, R.string.cadastro_atual_indisponivel_descricao, true, false);
            }
        }).enviar(obterDadosCadastroObj);

        // This check runs right after the request is sent, not in its callback, so the no-network
        // header appears while the request is still pending.
        if (!ManagerUtil.isDeviceOnline(this)) {
            final View incHeaderNoNet = findViewById(R.id.incHeaderNoNet);
            final View layEmptyViewHeaderNoNet = findViewById(R.id.layEmptyViewHeaderNoNet);
            layEmptyViewHeaderNoNet.setVisibility(View.VISIBLE);
            incHeaderNoNet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // Ties the action button to the selection: a null selection disables it.
        viewModel.getOptionSelected().observe(this, centralOptionSelectorItem -> setBtnActionEnabled(centralOptionSelectorItem != null));
        setDescricao(getString(R.string.descricaoSelecaoCentral));
        carregarCenterFragment(new OptionSelectorWithSearchingFragment());
    }

    @Override
    protected void carregarDados() {

    }

    @Override
    protected void salvarDados() {
        // With nothing selected nothing is written, and any previously stored id stays.
        if (viewModel.getOptionSelected().getValue() != null) {
            getCadTaxiObj().setBandeiraSelecionadaId(String.valueOf(viewModel.getOptionSelected().getValue().getGrupoBandeira().getId()));
        }
    }
}
