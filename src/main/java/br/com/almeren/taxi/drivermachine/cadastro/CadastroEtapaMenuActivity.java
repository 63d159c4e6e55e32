/*
 * Acts as the confirmation step, hosting CadastroEtapaMenuFragment and answering its
 * CadastroEtapaMenuInterface calls. Incomplete steps are worked out from CadTaxiObj and the cached
 * registration data, and picking a row opens that step with a left slide.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.os.Bundle;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;

import java.util.List;

public class CadastroEtapaMenuActivity extends CadastroBaseActivity implements CadastroEtapaMenuFragment.CadastroEtapaMenuInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);
        inicializarView();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_CONFIRMACAO;
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        setDescricao(getString(R.string.conferirDadosCadastro));
        carregarCenterFragment(new CadastroEtapaMenuFragment());
    }

    @Override
    public List<CadastroEtapaEnum> getEtapasIncompletas() {
        return CadastroEtapaEnum.getEtapasIncompletas(getCadTaxiObj(), getObterDadosCadastroJson());
    }

    @Override
    public void onEtapaSelecionada(CadastroEtapaEnum etapa) {
        // Passes the inverse of edit mode; the transition override follows the navigation so it
        // applies to the screen just started.
        irParaEtapa(etapa, !isEditMode());
        overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
    }

    @Override
    protected void carregarDados() {}

    @Override
    protected void salvarDados() {}
}
