package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.ServicesControllerActivity;
import br.com.almeren.taxi.drivermachine.TelaNovidadeActivity;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

/**
 * The main screen of a logged-in driver: starts the background services, shows the status on
 * the footer's status button, opens the rides list from its main button and the settings from
 * its Ajustes button. Opened with the extra EXTRA_INICIO true (after login or the splash) it
 * shows the news not yet seen; after recontextualizarApp (recontextualizacao) it goes on to the
 * ride in progress, if any, else to the waiting ride.
 */
public class MainTaxistaActivity extends ServicesControllerActivity {

    /**
     * Boolean extra: true (set after login or the splash) shows the first news not yet seen.
     * Absent means false.
     */
    public static final String EXTRA_INICIO = "br.com.almeren.drivermachine.MainTaxistaActivity";

    /**
     * Set elsewhere and read once: onResume clears it before acting, so the next resume does not
     * redo the redirect.
     */
    public static boolean recontextualizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background services start only for a logged-in driver.
        if (taxiObj.getLogado()) {
            mc.iniciarServicos();
        }
        if (getIntent().getBooleanExtra(EXTRA_INICIO, false)) {
            TelaNovidadeActivity.FindNovidade[] novidades = TelaNovidadeActivity.FindNovidade.obterNovidades(this);
            // null means there is no news to show. Only the first item is opened.
            if (novidades != null) {
                Intent it = new Intent(this, TelaNovidadeActivity.class);
                it.putExtra(TelaNovidadeActivity.INTENT_TELA_NOVIDADES, novidades[0]);
                startActivity(it);
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_taxista);

        ViewStub layFooter = findViewById(R.id.incFooter);
        // The footer layout must be chosen before inflate(), since a ViewStub can inflate only
        // once.
        layFooter.setLayoutResource(configTaxistaObj.isUsarRedesignBotaoStatus() ? R.layout.footertaxi : R.layout.footertaxi_tradicional);
        layFooter.inflate();
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        ((TextView) findViewById(R.id.txtNomeTaxista)).setText(taxiObj.getNome());
        findViewById(R.id.btnSair).setOnClickListener(v -> logoutTaxista(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recontextualizacao) {
            // Cleared before the redirect, so coming back to this screen does not start it again.
            recontextualizacao = false;
            // A ride in progress wins over a waiting ride.
            if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
                abrirDetalhesCorrida();
            } else if (solObj.getSolicitacaoEspera() != null) {
                // The waiting ride goes on: accepted again, the reply stores it with its details.
                AceitarCorridaObj pedido = new AceitarCorridaObj();
                pedido.setId(solObj.getSolicitacaoEsperaID());
                pedido.setUser_id(configObj.getToken());
                pedido.setTaxista_id(taxiObj.getTaxistaID());
                pedido.setVersao(ManagerUtil.getAppVersion(this));
                aceitarCorrida(pedido);
            }
        }
    }

    @Override
    protected void doMainButtonPressed() {
        startActivity(new Intent(this, CorridasActivity.class));
    }

    @Override
    protected void doConfigPressed() {
        startActivity(new Intent(this, ConfiguracaoTaxistaActivity.class));
    }

    /** Told whether the ride just finished was a service order (OS); nothing here reads it. */
    public static void setRedirectAutorizacao(Context ctx, boolean isOS) {
    }
}
