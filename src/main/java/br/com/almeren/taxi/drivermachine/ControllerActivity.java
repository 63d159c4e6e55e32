package br.com.almeren.taxi.drivermachine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * Base of the logged-in driver's working screens. onCreate calls the hooks setContentView() (the
 * screen's layout) and then inicializarView() (finding its views); the GPS-off warning is shown
 * once until resetShowMessage.
 */
public abstract class ControllerActivity extends BaseFragmentActivity {

    /**
     * Static, so it is shared by every screen of the process. The GPS warning shows once across
     * screens, not once per screen, until resetShowMessage.
     */
    private static boolean showMessage = true;

    protected FcmConfigObj configObj;
    protected SolicitacaoSetupObj solObj;
    protected TextView txtPrevisaoDistancia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the hooks run, so a subclass's setContentView and inicializarView can
        // already read configObj and solObj.
        configObj = FcmConfigObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        // The layout must be set first, because inicializarView looks up views that exist only
        // after it.
        setContentView();
        inicializarView();
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected void inicializarView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        validarGps();
    }

    /** The next screen warns again that GPS is off. */
    public static void resetShowMessage() {
        showMessage = true;
    }

    @Override
    protected void validarGps() {
        if (showMessage && !LocationGooglePlayRetriever.getInstance(this).isGPSEnabled(this)) {
            // Cleared before the warning shows, so resuming again does not repeat it.
            showMessage = false;
            Util.showMessageAviso(this, R.string.gpsNotAvailable);
        }
    }

    /** Shows the estimated distance (km) and time (s) to the passenger in layDistanciaPassageiro. */
    protected void apresentarDistanciaTempo(Double km, Integer segundos) {
        View layDistancia = findViewById(R.id.layDistanciaPassageiro);
        // A missing distance or time hides the whole box.
        if (km == null || segundos == null) {
            layDistancia.setVisibility(View.GONE);
            return;
        }
        // Integer division drops the seconds: 125 s shows as 2 min and 59 s as 0.
        // txtPrevisaoDistancia is not assigned in this class, so a subclass must set it first.
        txtPrevisaoDistancia.setText(getString(R.string.previsao_distancia_tempo, km, segundos / 60));
        layDistancia.setVisibility(View.VISIBLE);
    }
}
