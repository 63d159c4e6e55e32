package br.com.almeren.taxi.drivermachine.cadastro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.almeren.taxi.drivermachine.MensagemErroModalActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.ObterDadosCadastroService;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * The frame of a registration step (activity_cadastro_etapa): a description, the step's centre and
 * an action button that saves the step and opens the next one. A step opened from the steps menu
 * (edit mode) goes back to the menu instead. The registration in progress is CadTaxiObj; the
 * central's data is the stored ObterDadosCadastroJson.
 */
public abstract class CadastroBaseActivity extends FragmentActivity implements View.OnClickListener {

    /** boolean extra: the step was opened from the steps menu to be corrected. */
    public static final String EXTRA_MODO_EDICAO = "CADASTRO_MODO_EDICAO";

    private TextView txtDescricao;
    private Button btnAction;

    public abstract CadastroEtapaEnum etapaAtual();

    protected abstract void carregarDados();

    protected abstract void salvarDados();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration starts with no centrals stored: they are fetched for the position and
        // the step is opened again with them.
        if (etapaAtual() == CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS && Util.ehVazio(getObterDadosCadastroJson().getGrupo_bandeiras())) {
            // The screen always closes once the reply arrives, whether it succeeded or failed.
            buscarCentrais();
        }
    }

    private void buscarCentrais() {
        final ObterDadosCadastroObj obterDadosCadastroObj = new ObterDadosCadastroObj();
        final GPSDataObj currentGPSData = LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
        // Without a current position, the request goes out with no latitude or longitude.
        if (currentGPSData != null) {
            obterDadosCadastroObj.setLatitude(currentGPSData.getLatitude());
            obterDadosCadastroObj.setLongitude(currentGPSData.getLongitude());
        }
        new ObterDadosCadastroService(this, (mensagem, resp) -> {
            if (resp != null && ((ObterDadosCadastroObj) resp).isSuccess()) {
                ((ObterDadosCadastroObj) resp).getResponse().salvar(this);
                // Opens the same step with the same intent, keeping edit mode, now that the
                // centrals are stored.
                startActivity(getIntent());
            } else {
                // The error screen shows with its back button, while this step's closing is left
                // to the finish below.
                MensagemErroModalActivity.irParaTela(this, R.string.cadastro, R.string.cadastro_indisponivel_titulo, R.string.cadastro_atual_indisponivel_descricao, true, false);
            }
            // Closes in both cases, so a step without centrals never stays open.
            finish();
        }).enviar(obterDadosCadastroObj);
    }

    /** Call after setContentView(R.layout.activity_cadastro_etapa). */
    public void inicializarView() {
        txtDescricao = findViewById(R.id.txtDescricao);
        btnAction = findViewById(R.id.btnAction);
        btnAction.setOnClickListener(this);
        // Nothing sends the registration: the last step has no action.
        btnAction.setVisibility(etapaAtual() == CadastroEtapaEnum.ETAPA_CONFIRMACAO ? View.GONE : View.VISIBLE);
        // Runs after the frame's views are found, so subclasses may fill the step's fields.
        carregarDados();
    }

    @Override
    public void onClick(View view) {
        // The step is saved before leaving, in edit mode as well.
        salvarDados();
        // In edit mode this closes back to the steps menu without opening the next step.
        if (isEditMode()) {
            finish();
            return;
        }
        final CadastroEtapaEnum[] etapas = CadastroEtapaEnum.values();
        // Looks for the next step in the enum's declaration order and skips steps without a
        // screen. If none is found, nothing opens and this step stays.
        for (int i = etapaAtual().ordinal() + 1; i < etapas.length; i++) {
            // The document photos are passed by when the central asks for none.
            if (etapas[i] == CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS && Util.ehVazio(getObterDadosCadastroJson().getDocumentos())) {
                continue;
            }
            if (etapas[i].getTela() != null) {
                irParaEtapa(etapas[i], false);
                return;
            }
        }
    }

    /** Opens the step's screen (nothing for a step without one). */
    public void irParaEtapa(CadastroEtapaEnum etapa, boolean modoEdicao) {
        if (etapa.getTela() != null) {
            // The current step is not closed, so it stays under the new one.
            startActivity(new Intent(this, etapa.getTela()).putExtra(EXTRA_MODO_EDICAO, modoEdicao));
        }
    }

    public boolean isEditMode() {
        return getIntent().getBooleanExtra(EXTRA_MODO_EDICAO, false);
    }

    /** Drops the registration in progress and the central's data, and closes the step. */
    public void encerrarCadastro() {
        CadTaxiObj.limpar();
        ObterDadosCadastroObj.ObterDadosCadastroJson.apagar(this);
        finish();
    }

    public void setBtnActionEnabled(boolean enabled) {
        btnAction.setEnabled(enabled);
    }

    public void setDescricao(String descricao) {
        txtDescricao.setText(descricao);
    }

    public void carregarCenterFragment(Fragment fragment) {
        // Uses replace, so layCenter holds at most one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.layCenter, fragment).commit();
    }

    public ObterDadosCadastroObj.ObterDadosCadastroJson getObterDadosCadastroJson() {
        // Calls carregar on every use, so a caller reading several fields may keep one result.
        return ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(this);
    }

    public CadTaxiObj getCadTaxiObj() {
        return CadTaxiObj.getInstance();
    }
}
