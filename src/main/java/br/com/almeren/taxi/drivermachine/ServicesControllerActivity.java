package br.com.almeren.taxi.drivermachine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.almeren.taxi.drivermachine.servico.AlterarStatusTaxiService;
import br.com.almeren.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Base of the screens with the footer (layouts footertaxi / footertaxi_tradicional, put in by the
 * screen's setContentView): btnStatus shows the driver's status and changes it through the
 * server, btnMain and btnConfig call doMainButtonPressed and doConfigPressed. Also the support
 * point (PA) and the acceptance of a ride.
 */
public abstract class ServicesControllerActivity extends ControllerActivity {

    protected View btnComecar;
    protected View frameBottomSheet;
    protected UltimaPosicaoSetupObj ultimaPosicaoSetupObj;

    private Button btnMain;
    private Button btnStatus;

    @Override
    protected void inicializarView() {
        // ControllerActivity.onCreate calls this after the screen's setContentView, so the footer
        // views already exist here.
        super.inicializarView();
        // The screen's layout must contain btnMain, btnStatus and btnConfig.
        btnMain = findViewById(R.id.btnMain);
        btnStatus = findViewById(R.id.btnStatus);
        btnMain.setOnClickListener(v -> doMainButtonPressed());
        findViewById(R.id.btnConfig).setOnClickListener(v -> doConfigPressed());
        btnStatus.setOnClickListener(v -> alterarStatusTaxi());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the screen reflects what was stored while it was in the
        // background.
        ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregar(this);
        mostrarStatus();
    }

    /** The ride chosen on this screen; null when none. */
    protected String getCorridaID() {
        return null;
    }

    protected void setMainButton(StatusMainButtonEnum status) {
        // Only MAPA changes the text. Any other value leaves the button as it was.
        if (status == StatusMainButtonEnum.MAPA) {
            btnMain.setText(R.string.mapa);
        }
    }

    protected void doMainButtonPressed() {
    }

    protected void doConfigPressed() {
    }

    private void mostrarStatus() {
        boolean ocupado = taxiObj.isOcupado();
        btnStatus.setText(ocupado ? R.string.status_ocupado : R.string.status_livre);
        btnStatus.setBackgroundResource(ocupado ? R.color.status_ocupado : R.color.status_livre);
    }

    /** Free becomes busy and busy becomes free once the server takes it. */
    private void alterarStatusTaxi() {
        // The new status is computed before the call and kept. taxiObj changes only once the
        // server confirms.
        final StatusTaxiEnum novoStatus = taxiObj.isOcupado() ? StatusTaxiEnum.LIVRE : StatusTaxiEnum.OCUPADO;
        AlterarStatusTaxiObj pedido = new AlterarStatusTaxiObj();
        pedido.setStatus(novoStatus.getData());
        pedido.setUser_id(configObj.getToken());
        pedido.setTaxista_id(taxiObj.getTaxistaID());
        AlterarStatusTaxiService service = new AlterarStatusTaxiService(this, (mensagem, resultado) -> {
            // A null or failed reply leaves the stored status and the button untouched.
            if (resultado != null && ((AlterarStatusTaxiObj) resultado).isSuccess()) {
                taxiObj.setStatus(novoStatus);
                taxiObj.salvar(this);
                mostrarStatus();
            }
            // Subclasses get every reply. On success they get it after the new status is saved and
            // shown.
            onPostAlterarStatusTaxi(mensagem, resultado);
        });
        service.setShowProgress(true);
        service.enviar(pedido);
    }

    /** Called with the status change's reply, whatever it was. */
    protected void onPostAlterarStatusTaxi(String mensagem, Serializable resultado) {
    }

    /** Shows the support point of the stored position reply; the screens with a PA box override it. */
    protected void processarPontoApoio(UltimaPosicaoSetupObj obj) {
    }

    /** Stores the support point, queue place and penalty text, then shows them. */
    protected void processarPontoApoio(String pontoApoio, String posicaoFila, String textoPunicao) {
        // Reloaded first, so the three fields are written over the latest stored state, not the
        // copy taken in onResume.
        ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregar(this);
        ultimaPosicaoSetupObj.setPontoApoio(Util.getSafeString(pontoApoio));
        ultimaPosicaoSetupObj.setPosicaoFilaPA(Util.getSafeString(posicaoFila));
        ultimaPosicaoSetupObj.setTextoPunicao(Util.getSafeString(textoPunicao));
        ultimaPosicaoSetupObj.salvarMensageriaPALogs(this);
        // Then the one-argument overload shows what was just stored.
        processarPontoApoio(ultimaPosicaoSetupObj);
    }

    /**
     * Sends the acceptance; once the server gives the ride to the driver it becomes the stored
     * ride (keeping the corporate flag saved before the call), or the waiting ride while the
     * stored one is still accepted or in progress, and the stored ride's details screen opens.
     */
    protected void aceitarCorrida(AceitarCorridaObj pedido) {
        AceitarCorridaService service = new AceitarCorridaService(this, (mensagem, resultado) -> {
            AceitarCorridaObj aceite = (AceitarCorridaObj) resultado;
            if (aceite != null && aceite.isSuccess() && aceite.getResponse() != null) {
                // A ride that is already accepted stays the stored one, and the newly accepted
                // ride is kept as the waiting ride.
                if (solObj.isOrderAccepted()) {
                    solObj.setSolicitacaoEspera(new SolicitacaoSetupObj.SolicitacaoEspera(aceite.getResponse()));
                    solObj.salvarSolicitacaoEspera(this);
                } else {
                    // The corporate flag is read before apagar and set back after it, so it
                    // survives the reset of the stored ride.
                    boolean corporativa = solObj.isCorridaCoorporativa();
                    solObj.apagar(this);
                    solObj.setCorridaCoorporativa(corporativa);
                    solObj.updateFromRegistroCorrida(this, aceite.getResponse());
                }
                // The details screen opens in both branches.
                abrirDetalhesCorrida();
            }
        });
        service.setShowProgress(true);
        service.enviar(pedido);
    }

    /** Opens the current ride's details screen. */
    protected void abrirDetalhesCorrida() {
        startActivity(new Intent(this, DetalhesCorridaActivity.class));
    }
}
