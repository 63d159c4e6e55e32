package br.com.almeren.taxi.drivermachine.taxista;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.BaseCallback;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;
import java.util.Locale;

/**
 * Ride details screen for the taxi driver.
 */
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private SolicitacaoSetupObj solObj;
    private DadosPendentesOSSetupObj dadosPendentesSetupObj;
    private CorridaEmEsperaFragment corridaEmEsperaFragment;

    private TrajetoManager trajetoManager;

    private Button btnLigar, btnCancelar, btnFichaTecnica;
    private SeekBar seekRegistro;
    private TextView txtTaximetro, txtDistancia, txtRelogio, txtRegistro, txtSolicitarCodConfirmacao;
    TextView txtCodConfirmacaoIncorreto;
    TextView txtNumCountdown;
    View viewAbaSelecionada, viewAbaNaoSelecionada;
    private ConstraintLayout clCodConfirmacao;
    private RelativeLayout laySucessoCodConfirmacao;
    private ProgressBar pbLoadingCodConfirmacao;

    private AppCompatImageView imgCountdown;
    private EditText[] editTextsCodConfirmacao;
    RelativeLayout layCountdown;

    ScrollView scrollPrincipal;
    WindowManager wm;

    TextView txtStatusCountdown;

    private String telefonePassageiro = "";
    private Button btnMensagem;

    TextView txtTabCorridaAtual;
    TextView txtTabCorridaSeguinte;

    private RecyclerView rvRota;
    private Button btnRota;
    private LinearLayout layTaximetro;
    private boolean mudandoStatus = true;

    LocationGooglePlayRetriever locRet;

    View layAbaSelecionada, layAbaDuasCorridas, fragmentCorridaSeguinte;

    TextView txtNome, txtQtdCorridas, txtIdExterno, txtEndereco, txtPagamento, txtCategoria, txtObs, txtRefPartida;
    View layQtdCorridas, layIdExterno, layPagamento, layCategoria, layObservacao, layReferencia;
    AppCompatImageView imgQtdCorridas, imgIdExterno, imgCategoria, imgObs, imgAppDetalheCorrida;
    ImageView imgRefPartida;

    @Override
    protected void inicializarView() {
        super.inicializarView();

        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        dadosPendentesSetupObj = DadosPendentesOSSetupObj.carregar(this);

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        locRet = LocationGooglePlayRetriever.getInstance(getBaseContext());
        trajetoManager = TrajetoManager.getInstance(this);
        inicializarRegistroService();
        servicoFinalizar();

        // Backspace in a confirmation-code box: an empty box moves focus back and replays the key
        // there, so one press clears the previous digit; a box with text is cleared in place.
        // Returning false always lets the EditText handle the key too.
        View.OnKeyListener listenerTeclas = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && v instanceof EditText) {
                    EditText edit = (EditText) v;

                    // The first box has no previous box, so backspace there is left to the default
                    // handling.
                    if (!edit.equals(editTextsCodConfirmacao[0])) {
                        // getCurrentFocus and FocusFinder depend on a live window; after
                        // destruction the event is logged and passed on untouched.
                        if (isDestroyed()) {
                            CrashUtil.logException(new Exception("Activity nula ao obter input focado"));
                            return false;
                        }

                        if (Util.ehVazio(edit.getText().toString())) {
                            // The search is limited to clCodConfirmacao so focus can only move to
                            // another digit box, never to a view outside the code group.
                            View nextView = FocusFinder.getInstance().findNextFocus(clCodConfirmacao, getCurrentFocus(), View.FOCUS_BACKWARD);
                            if (nextView != null && nextView.isFocusable()) {
                                nextView.requestFocus();
                                // Replaying the key on the previous box makes the listener run
                                // again for that box, which then clears its digit.
                                nextView.onKeyDown(keyCode, event);
                            }
                        } else {
                            edit.setText("");
                        }
                    }
                }

                return false;
            }
        };

        TextView txtEnc = (TextView) findViewById(R.id.textView);
        txtEnc.setText(Util.getDynamicString(this, R.string.enc_corrida));

        TextView txtTitulo = (TextView) findViewById(R.id.txtHeader);
        txtTitulo.setText(R.string.detalhes);

        findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
        findViewById(R.id.btnBackHeader).setVisibility(View.GONE);

        TextView txtNomeBandeira = (TextView) findViewById(R.id.txtNomeBandeiraCorrida);
        if (solObj.getBandeira_chamada() == null || solObj.getBandeira_chamada().getBandeira_app()) {
            txtNomeBandeira.setVisibility(View.GONE);
        } else {
            txtNomeBandeira.setText(solObj.getBandeira_chamada().getNome());
            txtNomeBandeira.setVisibility(View.VISIBLE);
        }

        txtPrevisaoDistancia = (TextView) findViewById(R.id.txtPrevisaoDistancia);
        layTaximetro = (LinearLayout) findViewById(R.id.layTaximetro);
        layTaximetro.setVisibility(View.GONE);
        txtTaximetro = (TextView) findViewById(R.id.txtTaximetro);
        txtDistancia = (TextView) findViewById(R.id.txtDistancia);
        txtRelogio = (TextView) findViewById(R.id.txtRelogio);

        txtNome = (TextView) findViewById(R.id.txtNome);
        layQtdCorridas = findViewById(R.id.layQtdCorridas);
        imgQtdCorridas = (AppCompatImageView) findViewById(R.id.imgQtdCorridas);
        txtQtdCorridas = (TextView) findViewById(R.id.txtQtdCorridas);
        layIdExterno = findViewById(R.id.layIdExterno);
        imgIdExterno = (AppCompatImageView) findViewById(R.id.imgIdExterno);
        txtIdExterno = (TextView) findViewById(R.id.txtIdExterno);
        txtEndereco = (TextView) findViewById(R.id.txtEndereco);

        layPagamento = findViewById(R.id.layPagamento);
        txtPagamento = (TextView) findViewById(R.id.txtPagamento);

        layCategoria = findViewById(R.id.layCategoria);
        txtCategoria = (TextView) findViewById(R.id.txtCategoria);
        imgCategoria = (AppCompatImageView) findViewById(R.id.imgCategoria);

        layObservacao = findViewById(R.id.layObservacao);
        imgObs = (AppCompatImageView) findViewById(R.id.imgObs);
        txtObs = (TextView) findViewById(R.id.txtObs);

        layReferencia = findViewById(R.id.layRefPartida);
        imgRefPartida = (ImageView) findViewById(R.id.imgRefPartida);
        txtRefPartida = (TextView) findViewById(R.id.txtRefPartida);

        clCodConfirmacao = (ConstraintLayout) findViewById(R.id.clCodigoConfirmacao);
        txtSolicitarCodConfirmacao = (TextView) findViewById(R.id.txtSolicitarCodConfirmacao);
        laySucessoCodConfirmacao = (RelativeLayout) findViewById(R.id.feedbackSucessoCodConfirmacao);
        txtCodConfirmacaoIncorreto = (TextView) findViewById(R.id.txtCodConfirmacaoIncorreto);
        pbLoadingCodConfirmacao = (ProgressBar) findViewById(R.id.pbLoadingCodigoConfirmacao);

        ConstraintLayout[] layDigitosCodConfirmacao = {
                (ConstraintLayout) findViewById(R.id.codConfirmacaoDigito1),
                (ConstraintLayout) findViewById(R.id.codConfirmacaoDigito2),
                (ConstraintLayout) findViewById(R.id.codConfirmacaoDigito3),
                (ConstraintLayout) findViewById(R.id.codConfirmacaoDigito4)

        };

        // The array follows the order of the four digit layouts, and the key listener relies on
        // index 0 being the first digit.
        editTextsCodConfirmacao = new EditText[layDigitosCodConfirmacao.length];
        for (int i = 0; i < layDigitosCodConfirmacao.length; i++) {
            editTextsCodConfirmacao[i] = (EditText) layDigitosCodConfirmacao[i].findViewById(R.id.edtDigito);
            editTextsCodConfirmacao[i].addTextChangedListener(textWatcherCodConfirmacao);
            editTextsCodConfirmacao[i].setOnFocusChangeListener(onFocusChangeListenerCodConfirmacao);
            editTextsCodConfirmacao[i].setOnKeyListener(listenerTeclas);
        }

        // The confirmation-code notice shows once per delivery request: the last request ID that
        // showed it is saved, so reopening the screen for the same request does not show it again.
        if (solObj.isEntrega() && solObj.getSolicitacaoID() != null && !solObj.getSolicitacaoID().equals(solObj.getUltimaSolIdCodConfirmacao())) {

            if (!Util.ehVazio(solObj.getSolicitacaoParada())) {

                // Only the first stop that asks for a code triggers the notice; the break stops
                // the loop after saving.
                for (DetalhesCorridaJson.SolicitacaoParada parada : solObj.getSolicitacaoParada()) {
                    if (parada.isExibirCodigoConfirmacao()) {
                        exibirMsgCodConfirmacao();
                        solObj.getSolicitacaoID();
                        solObj.setUltimaSolIdCodConfirmacao(solObj.getSolicitacaoID());
                        solObj.salvar(this);
                        break;
                    }
                }
            }
        }

        TextView txtSolicitacao = (TextView) findViewById(R.id.txtSolicitacao);
        String strDataHoraSolicitacao = Util.getHoraFormatada(solObj.getData_hora_solicitacao());

        // An empty formatted time hides the label and clears its text, so no stale request time
        // stays behind.
        if (Util.ehVazio(strDataHoraSolicitacao)) {
            txtSolicitacao.setVisibility(View.GONE);
            txtSolicitacao.setText("");
        } else {
            txtSolicitacao.setText(Util.getDynamicString(this, R.string.dataSolicitacao, new Object[]{strDataHoraSolicitacao}));
            txtSolicitacao.setVisibility(View.VISIBLE);
        }

        rvRota = (RecyclerView) findViewById(R.id.rvRota);
        findViewById(R.id.nsvRota).setNestedScrollingEnabled(false);

        btnRota = (Button) findViewById(R.id.btnRota);
        btnRota.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locRet.getCurrentGPSData();
                double targetLatitude, targetLongitude;
                boolean wazeInstalado = Util.isWazeInstalled(DetalhesCorridaActivity.this);
                boolean mapsInstalado = Util.isMapsInstalled(DetalhesCorridaActivity.this);
                boolean wasIntentOK = false;

                // The pickup address is the default target. It is replaced only while the ride is
                // in progress and the new coordinates pass Util.invalidPosition.
                targetLatitude = solObj.getEndereco().getLat();
                targetLongitude = solObj.getEndereco().getLng();

                if (solObj.isStatusEmAndamento()) {
                    // A next stop takes priority over the desired destination. If the next stop
                    // exists but has an invalid position, the pickup stays as the target and the
                    // desired destination is not tried.
                    if (solObj.getProximoEndereco() != null) {
                        if (!Util.invalidPosition(solObj.getProximoEndereco().getLat(), solObj.getProximoEndereco().getLng())) {
                            targetLatitude = solObj.getProximoEndereco().getLat();
                            targetLongitude = solObj.getProximoEndereco().getLng();
                        }
                    } else if (!Util.invalidPosition(solObj.getEndereco().getLatDesejado(), solObj.getEndereco().getLngDesejado())) {
                        targetLatitude = solObj.getEndereco().getLatDesejado();
                        targetLongitude = solObj.getEndereco().getLngDesejado();
                    }
                }

                final double finalTargetLatitude = targetLatitude;
                final double finalTargetLongitude = targetLongitude;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DetalhesCorridaActivity.this);
                // "0" means no saved choice, "1" means Waze and "2" means Google Maps. A saved
                // choice is tried first, and a failed launch falls through to the detection below.
                String defaultMapRoute = prefs.getString("pref_default_map_route", "0");
                if (!"0".equals(defaultMapRoute)) {
                    if ("1".equals(defaultMapRoute)) {
                        wasIntentOK = abrirRotaWaze(finalTargetLatitude, finalTargetLongitude);
                    } else if ("2".equals(defaultMapRoute)) {
                        wasIntentOK = abrirRotaMaps(finalTargetLatitude, finalTargetLongitude);
                    }
                }
                if (!wasIntentOK) {

                    // With both apps installed, the driver picks one. Only a successful launch is
                    // saved as the new default, so a failed pick leaves the preference unchanged.
                    if (mapsInstalado && wazeInstalado) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String[] namesArray = {"Waze", "Google Maps"};
                        Util.showItemsDialog(DetalhesCorridaActivity.this, "Escolha um aplicativo", namesArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedPosition = "0";
                                boolean intentOK = false;
                                if (which == 0) {
                                    selectedPosition = "1";
                                    intentOK = abrirRotaWaze(finalTargetLatitude, finalTargetLongitude);
                                } else if (which == 1) {
                                    selectedPosition = "2";
                                    intentOK = abrirRotaMaps(finalTargetLatitude, finalTargetLongitude);
                                }

                                if (!intentOK) {
                                    Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.nenhumAppMapaInstalado);
                                } else {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("pref_default_map_route", selectedPosition);
                                    editor.commit();
                                }

                            }
                        });
                        // The dialog answers later, so true is set here to stop the geo: fallback
                        // from also opening while the dialog is up.
                        wasIntentOK = true;
                    } else if (mapsInstalado) {
                        wasIntentOK = abrirRotaMaps(finalTargetLatitude, finalTargetLongitude);
                    } else if (wazeInstalado) {
                        wasIntentOK = abrirRotaWaze(finalTargetLatitude, finalTargetLongitude);
                    }
                }

                //Se nao foi possivel abrir nenhum app de mapa
                if (!wasIntentOK) {

                    Intent intent;
                    // Locale.ENGLISH keeps the decimal point in the coordinates. A comma locale
                    // would produce text like "-19,9" and break the geo: query.
                    String url = String.format(Locale.ENGLISH, "geo:0,0?q=%1$f,%2$f", finalTargetLatitude, finalTargetLongitude);

                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.nenhumAppMapaInstalado);
                    }
                }
            }
        });

        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setText(Util.getDynamicString(this, R.string.cancelarCorrida));
        btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is cleared before cancelling, so the cancel flow runs without a status
                // change marked as in progress.
                mudandoStatus = false;
                iniciarCancelamento(solObj.getSolicitacaoID());
            }
        });
        // The cancel button state is set from the loaded request before the screen is shown.
        atualizarEstadoBtnCancelarCorrida();

        btnMensagem = (Button) findViewById(R.id.btnMensagem);
        btnMensagem.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnMensagem.setOnClickListener(v -> abrirConversa(""));

        btnLigar = (Button) findViewById(R.id.btnLigar);
        // The call button shows only when the request's flag allows the passenger phone. With no
        // flag object, the message button takes the full width, without the icon or separator.
        if (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getExibir_telefone_passageiro()) {
            btnLigar.setVisibility(View.VISIBLE);
            btnLigar.setOnTouchListener(SoundManager.touchListenerSoundButton);
            // If the phone is missing, trim throws. The exception is ignored, telefonePassageiro
            // stays "", and the call button is still built.
            try {
                telefonePassageiro = solObj.getTelefone().trim();
            } catch (Exception ignored) {
            }
            criarBotaoLigar();
        } else {
            btnLigar.setVisibility(View.GONE);
            btnMensagem.setLines(1);
            btnMensagem.setCompoundDrawables(null, null, null, null);
            findViewById(R.id.viewButtonSeparator).setVisibility(View.GONE);
        }

        txtRegistro = (TextView) findViewById(R.id.txtRegistro);
        seekRegistro = (SeekBar) findViewById(R.id.seekRegistro);

        //Ajusta o deslocamento do thumb da SeekBar em versoes anteriores ao Android 4.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            seekRegistro.setThumbOffset(8);

        seekRegistro.setOnTouchListener(SoundManager.touchListenerSoundButton);

        seekRegistro.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // This guard makes one drag past 75 change the ride state once. It resets only when
            // the finger lifts, so moving back and forth over 75 in the same drag does nothing
            // more.
            boolean hasChangedState = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress > 75 && !hasChangedState) {

                    hasChangedState = true;
                    mudarEstadoCorrida();
                    // The thumb snaps back to 0 one second after the change, in case the drag is
                    // still going. onStopTrackingTouch also resets it at once when the drag ends.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            seekRegistro.setProgress(0);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekRegistro.setProgress(0);
                hasChangedState = false;
            }
        });

        btnFichaTecnica = (Button) findViewById(R.id.btnFichaTecnica);
        btnFichaTecnica.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(DetalhesCorridaActivity.this, FichaTecnicaActivity.class);
                it.putExtra(FichaTecnicaActivity.INTENT_SOLICITACAO_ID, solObj.getSolicitacaoID());
                startActivity(it);
            }
        });

        // The technical sheet button is visible by default and hidden only when a flag object
        // exists and turns it off.
        int visibilidadeBtnFichaTecnica = View.VISIBLE;
        if (solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().getExibirFichaTecnica()) {
            visibilidadeBtnFichaTecnica = View.GONE;
        }

        btnFichaTecnica.setVisibility(visibilidadeBtnFichaTecnica);

        imgAppDetalheCorrida = (AppCompatImageView) findViewById(R.id.imgAppDetalheCorrida);
        if (solObj.getSolicitacao_via_app()) {
            imgAppDetalheCorrida.setVisibility(View.VISIBLE);
        } else {
            imgAppDetalheCorrida.setVisibility(View.GONE);
        }

        TextView txtNumOS = (TextView) findViewById(R.id.txtNumOS);
        txtNumOS.setText(solObj.getSolicitacao().getId());

        txtTabCorridaAtual = (TextView) findViewById(R.id.txtTabCorridaAtual);
        txtTabCorridaSeguinte = (TextView) findViewById(R.id.txtTabCorridaSeguinte);

        txtNumCountdown = (TextView) findViewById(R.id.txtNumCountdown);
        txtStatusCountdown = (TextView) findViewById(R.id.txtStatusCountdown);
        scrollPrincipal = (ScrollView) findViewById(R.id.scroll);
        layAbaDuasCorridas = findViewById(R.id.layAbaDuasCorridas);
        fragmentCorridaSeguinte = findViewById(R.id.fragmentCorridaSeguinte);
        viewAbaSelecionada = findViewById(R.id.viewAbaSelecionada);
        viewAbaNaoSelecionada = findViewById(R.id.viewAbaNaoSelecionada);
        layAbaSelecionada = findViewById(R.id.layAbaSelecionada);

        imgCountdown = (AppCompatImageView) findViewById(R.id.imgClockCountdown);
        layCountdown = (RelativeLayout) findViewById(R.id.layCountdown);

        txtTabCorridaSeguinte.setText(Util.getDynamicString(this, R.string.corrida_seguinte));
        txtTabCorridaAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarAbaCorridaAtual(true);
            }
        });
        txtTabCorridaSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarAbaCorridaSeguinte(true);
            }
        });

        // The current-ride tab starts selected without the animation or side effects that passing
        // true gives on a user tap. The two-ride tab bar starts hidden.
        selecionarAbaCorridaAtual(false);
        esconderAbaDuasCorridas();

        // The fragment is taken from the layout, and its message, call and cancel callbacks reuse
        // this screen's flows with the waiting ride's request ID.
        corridaEmEsperaFragment = (CorridaEmEsperaFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCorridaSeguinte);
        corridaEmEsperaFragment.setCallbacks(new IdSolicitacaoCallback() {
            @Override
            public void callback(String id) {
                abrirConversa(id);
            }
        }, new IdSolicitacaoCallback() {
            @Override
            public void callback(String id) {
                iniciarLigacao(id, null, null);
            }
        }, new IdSolicitacaoCallback() {
            @Override
            public void callback(String id) {
                iniciarCancelamento(id);
            }
        });

        // Distance, payment and stop data are filled in before the scroll view is made visible, so
        // it does not appear with empty fields.
        atualizarDistancia();
        atualizarDadosPagamento();
        atualizarDadosParada(false);

        scrollPrincipal.setVisibility(View.VISIBLE);

        // The rating, distance, payment and stop data are refreshed once more after the scroll
        // view is visible. Any change to this order should keep the scroll view shown only after
        // the data is filled.
        atualizarNota();
        atualizarDistancia();
        atualizarDadosPagamento();
        atualizarDadosParada(false);
        findViewById(R.id.scroll).setVisibility(View.VISIBLE);
    }

    /**
     * This callback receives a request ID, so the waiting-ride fragment can reuse this screen's
     * actions for another request.
     */
    public interface IdSolicitacaoCallback extends BaseCallback {
        void callback(String id);
    }
}
