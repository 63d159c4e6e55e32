/*
 * Drives the driver's screen for an active ride. It loads the stored ride from
 * SolicitacaoSetupObj, shows passenger, stop, payment and boarding-countdown data, and moves the
 * ride forward when the driver drags a slider, which sends the next registro event to the backend.
 * Most service callbacks post their result to the handler, update solObj and redraw the ride
 * sections. onResume and status pushes re-run contextualizarAmbiente, which either keeps the
 * screen or leaves for the main screen. When the passenger exits, the route recorder stops and the
 * taximeter value is computed and checked with the backend, or a local GPS contingency is applied.
 * A value panel then collects the amount before FinalizarCorridaService closes the ride, while a
 * background thread redraws the virtual taximeter and a second tab shows a waiting ride held in a
 * fragment.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.FocusFinder;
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
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.almeren.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.almeren.taxi.drivermachine.servico.LigarViaIntegracaoService;
import br.com.almeren.taxi.drivermachine.servico.MotivoCancelamentoTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.PermitirCancelamentoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.json.CodigoConfirmacaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.Conversa;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.almeren.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.servico.FinalizarTrajetoCorridaService;
import br.com.almeren.taxi.drivermachine.servico.ValidarCodigoConfirmacaoService;
import br.com.almeren.taxi.drivermachine.servico.core.BaseCallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.MotivoCancelamentoAdapter;
import br.com.almeren.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.almeren.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.almeren.taxi.drivermachine.util.EditTextMask;
import br.com.almeren.taxi.drivermachine.util.EnvironmentUtil;
import br.com.almeren.taxi.drivermachine.util.IDoubleCallback;
import br.com.almeren.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoCorrida;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Ride details screen for the taxi driver.
 *
 * Activity that presents the rides details
 *
 * Ride-details screen for the driver. It registers for status changes only between onResume and
 * onStop, so status pushes reach it only while it is visible.
 */
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

	/**
	 * Conversation kinds passed to buscarConversaPrivativa. CENTRAL looks up the driver's first
	 * non-group conversation through ListaConversasService. PASSAGEIRO and EMPRESA open
	 * MensagensActivity directly for a given ride ID.
	 */
	private final static  int CONVERSA_CENTRAL = 1;
	private final static  int CONVERSA_PASSAGEIRO = 2;
	private final static  int CONVERSA_EMPRESA = 3;

	/**
	 * Boolean extra. When it is true, the changed-destination alert is shown once, by
	 * contextualizarAmbiente or by a DetalhesCorridaTaxistaObj push, and the flag is then cleared.
	 */
	public final static String INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO = "INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO";
	/**
	 * String extra with the changed order text. contextualizarAmbiente passes it to
	 * exibirAlertaOsAlterado, which clears dadosOsAtualAlterada after showing it, so the text
	 * appears only once.
	 */
	public final static String INTENT_DADOS_OS_ALTERADO = "INTENT_DADOS_OS_ALTERADO";
	public static final String INTENT_CHECKSUM_DIFERENTE = "INTENT_CHECKSUM_DIFERENTE";
	/**
	 * Only the presence of this extra matters. It triggers exibirAvisoParado, and its value is
	 * never read.
	 */
	public static final String INTENT_EXIBIR_AVISO_PARADO = "INTENT_EXIBIR_AVISO_PARADO";

	TextView txtTabCorridaAtual;
	TextView txtTabCorridaSeguinte;

	LocationGooglePlayRetriever locRet;

	LinearLayout layValorCorridaTaximetro;
	LinearLayout layValoresAdicionais;

	// Corrida Seguinte
	View fragmentCorridaSeguinte;
	/**
	 * Kept between calls to perguntarDestinatarioMsg. A new dialog and view are built whenever
	 * none is showing. A tap while the dialog is already open only writes a log line.
	 */
	private AlertDialog alertDialogPerguntarDestinatario;

	AppCompatImageView imgAppDetalheCorrida;

	ImageView imgRefPartida;

	/**
	 * Created on the first central-conversation lookup and reused afterwards. Its callback is
	 * fixed when the service is created.
	 */
	private ListaConversasService listaConversasService;

	/**
	 * Built by enviarValor and kept in this field so the rating sheet's callback can finish the
	 * ride with the same values after the driver rates the passenger.
	 */
	private FinalizarCorridaObj finalizarObj;
	private FinalizarCorridaService finalizarCorridaService;
	private CancelarCorridaTaxiService cancelarService;
	private RegistrarEventoCorridaTaxistaService registroService;
	private MotivoCancelamentoTaxistaService motivoCancelamentoService;
	/**
	 * Reason picked in the cancellation dialog. It is reset to null each time the dialog opens,
	 * and the dialog's confirm button does nothing until a reason is chosen.
	 */
	private MotivoCancelamentoObj.MotivoCancelamentoJson motivoEscolhido;
	/**
	 * Reasons from the last successful MotivoCancelamentoTaxistaService reply. Their indexes match
	 * the row positions in the cancellation dialog list.
	 */
	private MotivoCancelamentoObj.MotivoCancelamentoJson[] listaMotivos;

	/**
	 * Trimmed passenger phone, filled in only when the bandeira allows showing it. If the ride has
	 * no phone the value stays empty rather than setup failing. obterTelefonePelaSolicitacao falls
	 * back to this value.
	 */
	private String telefonePassageiro = "";
	/**
	 * Sent with every cancellation request. It becomes true only after the driver accepts the
	 * backend's confirmation warning, and becomes false again if the driver backs out of that
	 * warning.
	 */
	private boolean confirmouMensagemCancelamento = false;

	/**
	 * Set when a navigation app is launched and cleared in onResume. chamarTelaPrincipal uses it
	 * to start the main screen as a new task from the application context instead of clearing the
	 * back stack.
	 */
	private boolean openingExternal = false;
	/**
	 * True while a status change this screen sent is in flight; starts false, so a screen that
	 * resumes with the stored ride empty, finished or canceled leaves it.
	 */
	private boolean mudandoStatus = false;

    private boolean exibirAlertaDestinoAtualAlterado;
    private String dadosOsAtualAlterada;

	private LigarViaIntegracaoService ligarViaIntegracaoService;

    /**
     * Fragment that shows the waiting ride. inicializarView gives it chat, call and cancel
     * callbacks keyed by ride ID, so this screen's dialogs serve both rides.
     */
    private CorridaEmEsperaFragment corridaEmEsperaFragment;

	/**
	 * Whether the extra-values breakdown is expanded. Each tap on layAdicional toggles it and
	 * rotates the arrow between 0 and -180 degrees.
	 */
	boolean valoresAdicionaisVisivel = false;

	/**
	 * Pending order data store. The entry for this ride is removed once finalization succeeds.
	 */
	private DadosPendentesOSSetupObj dadosPendentesSetupObj;
	/**
	 * Shared ride state. It is reloaded from storage in onCreate, in inicializarView and at the
	 * start of every mudarEstadoCorrida call, so each state change reads the latest saved copy.
	 */
	private SolicitacaoSetupObj solObj;
	private TaxiSetupObj taxiObj;
	private TrajetoManager trajetoManager;
	private FcmConfigObj configObj;
	private ConfiguracaoTaxistaSetupObj configTaxistaObj;
	/**
	 * Block choice from the passenger rating sheet, copied into the finalize request.
	 */
	private boolean bloquearCliente;
	/**
	 * Passenger score from the rating sheet, stored as text (for example 4 becomes "4") and copied
	 * into the finalize request.
	 */
	private String avaliacaoCliente;
	/**
	 * Notice shown while the integration call connects. It is dismissed here only when the call
	 * request fails.
	 */
	private AlertDialog dialogLigacaoIntegracao;
	WindowManager wm;
    /**
     * Kept so that a second tap does not stack another rating sheet while one is already showing.
     */
    private AvaliarPassageiroBottomSheet avaliarPassageiroDialog;

	EditText edtObservacao;
	EditText edtValorCorrida;
	private AppCompatImageView imgAdicionalDetalhes;
	AppCompatImageView imgCategoria;
	private AppCompatImageView imgCountdown;
	AppCompatImageView imgIdExterno;
	AppCompatImageView imgObs;
	AppCompatImageView imgQtdCorridas;
	View layAbaDuasCorridas;
	View layAbaSelecionada;
	View layAddObservacao;
	View layAdicional;
	View layAlertaDesconto;
	View layCategoria;
	RelativeLayout layCountdown;
	View layCupom;
	View layDesconto;
	View layIdExterno;
	View layObservacao;
	View layPagamento;
	View layPagamentoConfirmar;
	View layPagamentoSeparator;
	View layQtdCorridas;
	View layReferencia;
	View layScrollValoresAdicionais;
	View layTrajeto;
	View layValorInput;
	View layValorTaximetro;
	View layValorTotal;
	ScrollView scrollPrincipal;
	ScrollView scrollValoresAdicionais;
	TextView txtAdicional;
	TextView txtAdicionalValue;
	TextView txtCategoria;
	TextView txtCodConfirmacaoIncorreto;
	TextView txtCupomValue;
	TextView txtDescontoPerc;
	TextView txtDescontoValue;
	TextView txtEndereco;
	TextView txtIdExterno;
	TextView txtNome;
	TextView txtNumCountdown;
	TextView txtObs;
	TextView txtPagamento;
	TextView txtPagamentoConfirmarValue;
	TextView txtQtdCorridas;
	TextView txtRefPartida;
	// Card DADOS
	TextView txtSiglaMoeda;
	TextView txtStatusCountdown;
	TextView txtTrajetoValue;
	// txtValorTaximetro, DINÂMICO : Valor Taximetro ou PREFIXADA
	TextView txtValorTaximetro;
	TextView txtValorTaximetroValue;
	TextView txtValorTotalLabel;
	TextView txtValorTotalValue;
	View viewAbaNaoSelecionada;
	View viewAbaSelecionada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO)) {
			setExibirAlertaDestinoAtualAlterado(getIntent().getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false));
			getIntent().removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
		}

		if (getIntent().hasExtra(INTENT_DADOS_OS_ALTERADO)) {
		    dadosOsAtualAlterada = getIntent().getStringExtra(INTENT_DADOS_OS_ALTERADO);
			getIntent().removeExtra(INTENT_DADOS_OS_ALTERADO);
		}

		// Loaded before the parked-notice check below, because exibirAvisoParado reads solObj.
		solObj = SolicitacaoSetupObj.carregar(this);

		if(getIntent().hasExtra(INTENT_EXIBIR_AVISO_PARADO)){
			exibirAvisoParado();
			getIntent().removeExtra(INTENT_EXIBIR_AVISO_PARADO);
		}
	}

	/**
	 * On a locked screen the activity shows over the lock screen and turns the display on. API 27
	 * and later use the activity methods; older releases use the window flags.
	 */
	@Override
	protected void setContentView() {

        if (ManagerUtil.isTelaBloqueada(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else
                this.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                );
        }


		setContentView(R.layout.detalhe_corrida_taxi);
	}

	/**
	 * Handles the same one-shot extras as onCreate when a new Intent reaches this running
	 * instance. Each extra is removed after it is read.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent.hasExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO)) {
			setExibirAlertaDestinoAtualAlterado(intent.getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false));
			intent.removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
		}

		if (intent.hasExtra(INTENT_DADOS_OS_ALTERADO)) {
			dadosOsAtualAlterada = intent.getStringExtra(INTENT_DADOS_OS_ALTERADO);
			intent.removeExtra(INTENT_DADOS_OS_ALTERADO);
		}

		if(intent.hasExtra(INTENT_EXIBIR_AVISO_PARADO)){
			exibirAvisoParado();
			intent.removeExtra(INTENT_EXIBIR_AVISO_PARADO);
		}
	}

	/**
	 * Sleep time of the taximeter thread. With 1000 ms the clock, distance and fare redraw about
	 * once a second.
	 */
	private int POLLING_UPDATE_TIME_MS = 1000;
	/**
	 * Interval in ms meant for the boarding countdown refresh, half the taximeter polling
	 * interval.
     * Delay in milliseconds between countdown refreshes. With 500 the boarding timer redraws twice
     * a second, so a one-second step is never missed by more than half a second.
	 */
	private int POLLING_UPDATE_TIME_COUNTDOWN = 500;
	// Atualiza o taximetro periodicamente enquanto a solicitacao estiver ativa
	Thread threadTaximetro = new Thread() {
		// Runs off the UI thread, so updateTempo, updateDistancia and updateValorCorrida post
		// their text changes through runOnUiThread. Once the recorder is finished or the ride is
		// no longer active, the loop skips the refresh but keeps sleeping. Only an interrupt ends
		// it, and that interrupt is logged.
		@Override
		public void run() {
			try {
				while (!isInterrupted()) {
					if(!isGravadorTrajetoFinalizado() && StatusSolicitacaoEnum.isSolicitacaoAtiva(DetalhesCorridaActivity.this))
						updateTaximetro();

					Thread.sleep(POLLING_UPDATE_TIME_MS);
				}
			}
			catch (InterruptedException e) {
				CrashUtil.logException(e);
			}
		}
	};

	/**
	 * True while the current-ride tab is showing. It starts false so the first
	 * selecionarAbaCorridaAtual call in inicializarView is not skipped by that method's early
	 * return.
	 */
	private boolean abaCorridaAtual = false;

	/**
	 * Redraws the boarding countdown. contextualizarCountdownEmbarque removes any pending copy of
	 * this runnable before reposting it, so at most one is queued.
	 */
	Runnable runnableCountdown = new Runnable() {
		@Override
		public void run() {
			contextualizarCountdownEmbarque();
		}
	};

	/**
	 * The four one-digit code inputs, in layout order. They are built in inicializarView and
	 * shared by the text watcher, the key listener and the validation methods.
	 */
	private EditText[] editTextsCodConfirmacao;
	/**
	 * Swaps the border drawable so that only the focused digit box looks highlighted.
	 */
	View.OnFocusChangeListener onFocusChangeListenerCodConfirmacao = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				v.setBackgroundResource(R.drawable.background_codigo_confirmacao_border_white);
			else
				v.setBackgroundResource(R.drawable.bg_input_stroke_4dp_normal);
		}
	};
	private SeekBar seekRegistro;
	/**
	 * Shared by all four digit inputs. Calling Editable.replace inside afterTextChanged fires this
	 * watcher again, so a second pass sees the normalized text. If a box holding "3" receives
	 * "37", only the last digit "7" is kept. On that second pass a single digit moves focus
	 * forward.
	 */
	TextWatcher textWatcherCodConfirmacao = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Checked on every edit, before any normalization. The code is sent once the
			// concatenated inputs reach QTD_INPUTS_OTP characters.
			if (validarNumDigitosCodConfirmacao()) {
				validarCodigoConfirmacao();
			}

			String str = editable.toString();
			// Removes every character that is not 0 to 9, so "a5" becomes "5" and "ab" becomes an
			// empty string.
			String rawString = str.replaceAll("[^0-9]", "");

			if (editable.length() > 1) {
				// Mantem apenas o ultimo digito informado
				String replacement = "";

				if (rawString.length() > 0) {
					replacement += rawString.charAt(rawString.length() - 1);

				}

				editable.replace(0, editable.length(), replacement);

			} else {
				if (!editable.toString().equals(rawString))
					editable.replace(0, editable.length(), rawString);

				// Auto-advance happens only after a single digit and never from the last box, so
				// typing the fourth digit leaves focus where it is.
				if (rawString.length() == 1 && !editTextsCodConfirmacao[QTD_INPUTS_OTP - 1].hasFocus()) {
					View nextView = FocusFinder.getInstance().findNextFocus(clCodConfirmacao, getCurrentFocus(), View.FOCUS_FORWARD);

					if (nextView != null && nextView.isFocusable()) {
						nextView.requestFocus();
					}
				}
			}
		}
	};

	private ConstraintLayout clCodConfirmacao;
	private RelativeLayout laySucessoCodConfirmacao;
	private ProgressBar pbLoadingCodConfirmacao;
	/**
	 * Number of code boxes. validarNumDigitosCodConfirmacao compares the joined code length with
	 * this value, and resetarOTPCodConfirmacao clears focus on index 3, the last box.
	 */
	public static final int QTD_INPUTS_OTP = 4;
	/**
	 * Driver note typed in the value panel. prepararEnvioValor reads it, and enviarValor sends it
	 * only when it is not empty.
	 */
	protected String observacao;
	/**
	 * Starting value of the panel. It is the app price for prefixada rides, the taximeter value
	 * for virtual-taximeter rides, and 0 otherwise, which forces manual entry.
	 */
	protected double valor_corrida_input = 0;
	/**
	 * Total after the trajectory difference, discount, coupon and extras. prepararValoresCorrida
	 * returns early once this is above 0, so the panel values are prepared only once.
	 */
	protected double valor_corrida_final = 0;
	/**
	 * Base amount currently in the value field, before the trajectory difference and deductions.
	 * The field's watcher compares typed input against it.
	 */
	protected double valor_corrida_cheio = 0;
	/**
	 * Taximeter value minus app price, used for variable prefixada rides when the gap is outside
	 * the bandeira tolerance. It is added to the total and reset when the driver chooses to edit
	 * the value.
	 */
	protected float diferencaTrajeto = 0;
	protected boolean exibirDiferencaTrajeto = false;
	/**
	 * Amount removed by the percentage discount. updateValoresFimCorrida recomputes it, and
	 * enviarValor sends it with two decimals.
	 */
	protected double diferencaDesconto = 0;
	/**
	 * Amount removed by the coupon. For a value coupon it is capped at the running total.
	 */
	protected double diferencaCupom = 0;
	/**
	 * Sent as the reajustado flag. It is set when the validated or backend value differs from the
	 * local taximeter value, or when the GPS contingency replaces the value.
	 */
	protected boolean valorTaximetroReajustado = false;
	/**
	 * Sent as the validado flag. It is set when a cached or backend-validated taximeter value is
	 * used.
	 */
	protected boolean valorTaximetroValidado = false;
	private int ANIMATION_DURATION_MILLIS = 300;
	private RotaAdapter rotaAdapter;
	/**
	 * One-shot guard so that finalizarTrajetoCorrida computes the value and calls the backend at
	 * most once per activity instance.
	 */
	private boolean trajetoCorridaFinalizado = false;
	private RecyclerView rvRota;
	/**
	 * Three states: null until first read from preferences, then the stored finished flag.
	 * finalizarGravadorTrajeto sets it to true.
	 */
	Boolean gravadorTrajetoFinalizado = null;
    private LinearLayout layTaximetro;
    private TextView txtRelogio;
    private TextView txtRegistro;
    private TextView txtDistancia;
    private TextView txtSolicitarCodConfirmacao;
    private Button btnLigar;
    private Button btnMensagem;
    private Button btnFichaTecnica;
    private Button btnCancelar;
    private Button btnOk;
    private Button btnAddObservacao;
    private Button btnRota;
    private TextView txtTaximetro;

    /**
     * Loads the stored ride and configuration, and creates the registro and finalize services
     * before any listener is wired. It then binds every card, digit box, slider, button and tab,
     * and draws the first ride data. The services have to exist first because the slider and value
     * handlers call them directly.
     */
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

        // Backspace handling for every digit box except the first. On an empty box it moves focus
        // back and replays the delete there, which erases the previous digit. On a filled box it
        // clears that digit. Returning false lets the default key handling run as well.
        View.OnKeyListener listenerTeclas = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && v instanceof EditText) {
                    EditText edit = (EditText) v;

                    if (!edit.equals(editTextsCodConfirmacao[0])) {
                        if (isDestroyed()) {
                            CrashUtil.logException(new Exception("Activity nula ao obter input focado"));
                            return false;
                        }

                        if (Util.ehVazio(edit.getText().toString())) {
                            View nextView = FocusFinder.getInstance().findNextFocus(clCodConfirmacao, getCurrentFocus(), View.FOCUS_BACKWARD);
                            if (nextView != null && nextView.isFocusable()) {
                                nextView.requestFocus();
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

        TextView txtEnc = findViewById(R.id.textView);
        txtEnc.setText(Util.getDynamicString(this, R.string.enc_corrida));

        TextView txtTitulo = findViewById(R.id.txtHeader);
        txtTitulo.setText(R.string.detalhes);

        findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
        findViewById(R.id.btnBackHeader).setVisibility(View.GONE);

        TextView txtNomeBandeira = findViewById(R.id.txtNomeBandeiraCorrida);
        // The bandeira name is hidden when the ride has no bandeira or when its bandeira is marked
        // as the app's own.
        if (solObj.getBandeira_chamada() == null || solObj.getBandeira_chamada().getBandeira_app()) {
            txtNomeBandeira.setVisibility(View.GONE);
        } else {
            txtNomeBandeira.setText(solObj.getBandeira_chamada().getNome());
            txtNomeBandeira.setVisibility(View.VISIBLE);
        }

        txtPrevisaoDistancia = findViewById(R.id.txtPrevisaoDistancia);
        layTaximetro = findViewById(R.id.layTaximetro);
        layTaximetro.setVisibility(View.GONE);
        txtTaximetro = findViewById(R.id.txtTaximetro);
        txtDistancia = findViewById(R.id.txtDistancia);
        txtRelogio = findViewById(R.id.txtRelogio);

        txtNome = findViewById(R.id.txtNome);
        layQtdCorridas = findViewById(R.id.layQtdCorridas);
        imgQtdCorridas = findViewById(R.id.imgQtdCorridas);
        txtQtdCorridas = findViewById(R.id.txtQtdCorridas);
        layIdExterno = findViewById(R.id.layIdExterno);
        imgIdExterno = findViewById(R.id.imgIdExterno);
        txtIdExterno = findViewById(R.id.txtIdExterno);
        txtEndereco = findViewById(R.id.txtEndereco);

        layPagamento = findViewById(R.id.layPagamento);
        txtPagamento = findViewById(R.id.txtPagamento);

        layCategoria = findViewById(R.id.layCategoria);
        txtCategoria = findViewById(R.id.txtCategoria);
        imgCategoria = findViewById(R.id.imgCategoria);

        layObservacao = findViewById(R.id.layObservacao);
        imgObs = findViewById(R.id.imgObs);
        txtObs = findViewById(R.id.txtObs);

        layReferencia = findViewById(R.id.layRefPartida);
        imgRefPartida = findViewById(R.id.imgRefPartida);
        txtRefPartida = findViewById(R.id.txtRefPartida);

        clCodConfirmacao = findViewById(R.id.clCodigoConfirmacao);
        txtSolicitarCodConfirmacao = findViewById(R.id.txtSolicitarCodConfirmacao);
        laySucessoCodConfirmacao = findViewById(R.id.feedbackSucessoCodConfirmacao);
        txtCodConfirmacaoIncorreto = findViewById(R.id.txtCodConfirmacaoIncorreto);
        pbLoadingCodConfirmacao = findViewById(R.id.pbLoadingCodigoConfirmacao);

        ConstraintLayout[] layDigitosCodConfirmacao = {
                findViewById(R.id.codConfirmacaoDigito1),
                findViewById(R.id.codConfirmacaoDigito2),
                findViewById(R.id.codConfirmacaoDigito3),
                findViewById(R.id.codConfirmacaoDigito4)

        };

        // Each digit layout contains an edtDigito input. All four inputs share the same watcher,
        // focus listener and key listener.
        editTextsCodConfirmacao = new EditText[layDigitosCodConfirmacao.length];
        for (int i = 0; i < layDigitosCodConfirmacao.length; i++) {
            editTextsCodConfirmacao[i] = layDigitosCodConfirmacao[i].findViewById(R.id.edtDigito);
            editTextsCodConfirmacao[i].addTextChangedListener(textWatcherCodConfirmacao);
            editTextsCodConfirmacao[i].setOnFocusChangeListener(onFocusChangeListenerCodConfirmacao);
            editTextsCodConfirmacao[i].setOnKeyListener(listenerTeclas);
        }

        // The confirmation-code notification is shown at most once per delivery ride. The ride ID
        // is saved as the last notified ID, so reopening this screen for the same ride skips the
        // notice.
        if (solObj.isEntrega() && solObj.getSolicitacaoID() != null && !solObj.getSolicitacaoID().equals(solObj.getUltimaSolIdCodConfirmacao())) {

            if (!Util.ehVazio(solObj.getSolicitacaoParada())) {

                // The first stop flagged for a confirmation code triggers the notice and the save,
                // and the loop stops there.
                for (DetalhesCorridaJson.SolicitacaoParada parada : solObj.getSolicitacaoParada()) {
                    if (parada.isExibirCodigoConfirmacao()) {
                        exibirMsgCodConfirmacao();
                        solObj.setUltimaSolIdCodConfirmacao(solObj.getSolicitacaoID());
                        solObj.salvar(this);
                        break;
                    }
                }
            }
        }

        TextView txtSolicitacao = findViewById(R.id.txtSolicitacao);
        String strDataHoraSolicitacao = Util.getHoraFormatada(solObj.getData_hora_solicitacao());

        // An empty formatted request time hides the line and clears its text.
        if (Util.ehVazio(strDataHoraSolicitacao)) {
            txtSolicitacao.setVisibility(View.GONE);
            txtSolicitacao.setText("");
        } else {
            txtSolicitacao.setText(Util.getDynamicString(this, R.string.dataSolicitacao, new Object[]{strDataHoraSolicitacao}));
            txtSolicitacao.setVisibility(View.VISIBLE);
        }

        rvRota = findViewById(R.id.rvRota);
        findViewById(R.id.nsvRota).setNestedScrollingEnabled(false);

        btnRota = findViewById(R.id.btnRota);
        btnRota.setOnTouchListener(SoundManager.touchListenerSoundButton);
        // The target is the pickup point. While the ride is in progress it becomes the next stop
        // or, when there are no stops, the desired destination, in each case only if
        // Util.invalidPosition accepts the point. A saved app preference is tried first. Next, a
        // chooser appears when both apps are installed, or the single installed app opens. A geo
        // URI is the last resort.
        btnRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locRet.getCurrentGPSData();
                double targetLatitude, targetLongitude;
                boolean wazeInstalado = Util.isWazeInstalled(DetalhesCorridaActivity.this);
                boolean mapsInstalado = Util.isMapsInstalled(DetalhesCorridaActivity.this);
                boolean wasIntentOK = false;

                targetLatitude = solObj.getEndereco().getLat();
                targetLongitude = solObj.getEndereco().getLng();

                if (solObj.isStatusEmAndamento()) {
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
                // Saved values are "0" for none, "1" for Waze and "2" for Google Maps. The chooser
                // below writes this preference after a successful launch.
                String defaultMapRoute = prefs.getString("pref_default_map_route", "0");
                if (!"0".equals(defaultMapRoute)) {
                    if ("1".equals(defaultMapRoute)) {
                        wasIntentOK = abrirRotaWaze(finalTargetLatitude, finalTargetLongitude);
                    } else if ("2".equals(defaultMapRoute)) {
                        wasIntentOK = abrirRotaMaps(finalTargetLatitude, finalTargetLongitude);
                    }
                }
                if (!wasIntentOK) {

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
                        // Counts as success because the chooser reports its own launch failures,
                        // so the generic geo fallback below is skipped.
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
                    // Locale.ENGLISH keeps a dot as the decimal separator. For example, -23.5 and
                    // -46.6 become geo:0,0?q=-23.500000,-46.600000.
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

        btnCancelar = findViewById(R.id.btnCancelar);
        btnCancelar.setText(Util.getDynamicString(this, R.string.cancelarCorrida));
        btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears mudandoStatus before cancelling, so a contextualizarAmbiente run after
                // the cancellation is not kept on this screen by that flag.
                mudandoStatus = false;
                iniciarCancelamento(solObj.getSolicitacaoID());
            }
        });
        // Hides the cancel button when isPermitirCancelamento forbids cancelling. It is checked
        // again when the ride moves to in progress.
        atualizarEstadoBtnCancelarCorrida();

        btnMensagem = findViewById(R.id.btnMensagem);
        btnMensagem.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnMensagem.setOnClickListener(v -> abrirConversa(""));

        btnLigar = findViewById(R.id.btnLigar);
        // Calling is offered only when the bandeira allows showing the passenger phone. Otherwise
        // the message button takes the whole row, with no icon and no separator.
        if (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getExibir_telefone_passageiro()) {
            btnLigar.setVisibility(View.VISIBLE);
            btnLigar.setOnTouchListener(SoundManager.touchListenerSoundButton);
            // If the ride has no phone, telefonePassageiro stays empty instead of setup failing.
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

        txtRegistro = findViewById(R.id.txtRegistro);
        seekRegistro = findViewById(R.id.seekRegistro);

        //Ajusta o deslocamento do thumb da SeekBar em versoes anteriores ao Android 4.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            seekRegistro.setThumbOffset(8);

        seekRegistro.setOnTouchListener(SoundManager.touchListenerSoundButton);

        // Slide to confirm. Passing progress 75 calls mudarEstadoCorrida once per drag, guarded by
        // hasChangedState. The bar snaps back after one second, and lifting the finger resets both
        // the bar and the guard for the next drag.
        seekRegistro.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean hasChangedState = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progress > 75 && !hasChangedState) {

                    hasChangedState = true;
                    mudarEstadoCorrida();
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

        btnFichaTecnica = findViewById(R.id.btnFichaTecnica);
        btnFichaTecnica.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(DetalhesCorridaActivity.this, FichaTecnicaActivity.class);
                it.putExtra(FichaTecnicaActivity.INTENT_SOLICITACAO_ID, solObj.getSolicitacaoID());
                startActivity(it);
            }
        });

        // The technical sheet button stays visible unless a bandeira exists and disables it.
        int visibilidadeBtnFichaTecnica = View.VISIBLE;
        if (solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().getExibirFichaTecnica()) {
            visibilidadeBtnFichaTecnica = View.GONE;
        }

        btnFichaTecnica.setVisibility(visibilidadeBtnFichaTecnica);

        imgAppDetalheCorrida = findViewById(R.id.imgAppDetalheCorrida);
        if (solObj.getSolicitacao_via_app()) {
            imgAppDetalheCorrida.setVisibility(View.VISIBLE);
        } else {
            imgAppDetalheCorrida.setVisibility(View.GONE);
        }

        TextView txtNumOS = findViewById(R.id.txtNumOS);
        txtNumOS.setText(solObj.getSolicitacao().getId());

        txtTabCorridaAtual = findViewById(R.id.txtTabCorridaAtual);
        txtTabCorridaSeguinte = findViewById(R.id.txtTabCorridaSeguinte);

        txtNumCountdown = findViewById(R.id.txtNumCountdown);
        txtStatusCountdown = findViewById(R.id.txtStatusCountdown);
        scrollPrincipal = findViewById(R.id.scroll);
        layAbaDuasCorridas = findViewById(R.id.layAbaDuasCorridas);
        fragmentCorridaSeguinte = findViewById(R.id.fragmentCorridaSeguinte);
        viewAbaSelecionada = findViewById(R.id.viewAbaSelecionada);
        viewAbaNaoSelecionada = findViewById(R.id.viewAbaNaoSelecionada);
        layAbaSelecionada = findViewById(R.id.layAbaSelecionada);

        imgCountdown = findViewById(R.id.imgClockCountdown);
        layCountdown = findViewById(R.id.layCountdown);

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

        // Selects the current-ride tab before hiding the two-ride bar. contextualizarAmbiente
        // shows the bar again when a waiting ride exists.
        selecionarAbaCorridaAtual(false);
        esconderAbaDuasCorridas();

        // The waiting-ride fragment sends chat, call and cancel actions back here with that ride's
        // ID, so the same dialogs and services handle both rides.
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

        atualizarDistancia();
        atualizarDadosPagamento();
        atualizarDadosParada(false);

        scrollPrincipal.setVisibility(View.VISIBLE);

        atualizarNota();
        atualizarDistancia();
        atualizarDadosPagamento();
        atualizarDadosParada(false);
        findViewById(R.id.scroll).setVisibility(View.VISIBLE);
    }

    /**
     * Callback that carries a ride ID from the waiting-ride fragment to this screen.
     */
    public interface IdSolicitacaoCallback extends BaseCallback {
        void callback(String id);
    }

    /**
     * Remaining boarding wait in whole seconds: the bandeira wait minus the seconds elapsed since
     * the countdown started, floored at 0. For example, a 300 s wait started 90 500 ms ago gives
     * 300 - 90 = 210. Before a start time exists it returns the full wait. A non-null bandeira is
     * required, and the caller checks for one first.
     */
    private int obterSegundosRestantesEmbarque() {
        if (solObj.getTempoCountdownIniciado(this) > 0) {
            long tempoDecorrido = System.currentTimeMillis() - solObj.getTempoCountdownIniciado(this);
            return Math.max(0, (int) (solObj.getBandeira_chamada().getTempoEsperaPartida() - tempoDecorrido / 1000));
        } else
            return solObj.getBandeira_chamada().getTempoEsperaPartida();
    }

    /**
     * Posts a system notification asking the driver to request the confirmation code from the
     * client.
     */
    private void exibirMsgCodConfirmacao() {
        Util.showNotification(this, Util.getDynamicString(this, R.string.solicitarCodigoConfirmacao), 117);
    }

    private void exibirOTPCodConfirmacao() {
        txtSolicitarCodConfirmacao.setVisibility(View.VISIBLE);
        clCodConfirmacao.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the typed code for the next stop, and does nothing when there is no next stop. A post
     * that cannot complete retries the whole call after 5 s, reading the boxes again. A null reply
     * shows the backend message or a default message and clears the boxes. Any other reply marks
     * the stop confirmed on success, or shows the error text and keeps the digits for correction.
     */
    private void validarCodigoConfirmacao() {
        DetalhesCorridaJson.SolicitacaoParada parada = solObj.getProximoEndereco();
        if (parada == null) {
            return;
        }

        pbLoadingCodConfirmacao.setVisibility(View.VISIBLE);
        ValidarCodigoConfirmacaoService service = new ValidarCodigoConfirmacaoService(this, new ICallbackIncompletePost() {
            @Override
            public void onIncompletePost(Throwable throwable) {
                // Tenta validar novamente após 5 segundos
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        validarCodigoConfirmacao();
                    }
                }, 5000);
            }

            @Override
            public void callback(String msg, Serializable obj) {
                pbLoadingCodConfirmacao.setVisibility(View.GONE);
                boolean exibirMsgAviso = true;
                CodigoConfirmacaoObj cod = (CodigoConfirmacaoObj) obj;
                if (cod != null) {
                    exibirMsgAviso = false;
                    if (cod.isSuccess()) {
                        parada.setCodigoConfirmado(true);
                        apresentarFeedbackCodigoConfirmacaoCorreto();
                    } else {
                        apresentarFeedbackCodigoConfirmacaoIncorreto(msg);
                    }
                }

                if (exibirMsgAviso) {
                    if (!Util.ehVazio(msg)) {
                        Util.showMessageAviso(DetalhesCorridaActivity.this, msg);
                    } else {
                        String failedMsg = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.naoFoiPossivelValidarCodigo);
                        Util.showMessageAviso(DetalhesCorridaActivity.this, failedMsg);
                    }
                    resetarOTPCodConfirmacao();
                }
                Util.hideKeyboard(DetalhesCorridaActivity.this);
            }
        });

        CodigoConfirmacaoObj obj = new CodigoConfirmacaoObj();
        obj.setSolicitacaoId(solObj.getSolicitacaoID());
        obj.setSolicitacaoParadaId(parada.getId());
        // Empty fields are skipped, so the code may have fewer than 4 digits.
        obj.setCodigoConfirmacao(concatenarCodigoConfirmacao());
        service.enviar(obj);
    }

    private void apresentarFeedbackCodigoConfirmacaoIncorreto(String msg) {
        txtCodConfirmacaoIncorreto.setText(msg);
        txtCodConfirmacaoIncorreto.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the highlights, digits, feedback and spinner. Clearing fires the watcher, but with
     * empty text it neither sends the code nor moves focus.
     */
    private void resetarOTPCodConfirmacao() {
        desmarcarInputSelecionadoOTP();

        for (EditText et : editTextsCodConfirmacao)
            et.setText("");

        editTextsCodConfirmacao[3].clearFocus();
        laySucessoCodConfirmacao.setVisibility(View.GONE);
        txtCodConfirmacaoIncorreto.setVisibility(View.GONE);
        pbLoadingCodConfirmacao.setVisibility(View.GONE);
    }

    /**
     * Resets the inputs before hiding them, so old digits do not reappear when the entry is shown
     * again.
     */
    private void ocultarOTPCodConfirmacao() {
        resetarOTPCodConfirmacao();
        clCodConfirmacao.setVisibility(View.GONE);
        txtSolicitarCodConfirmacao.setVisibility(View.GONE);
    }

    /**
     * Success state: the inputs and the prompt hide, the success box shows, and the keyboard
     * closes.
     */
    private void apresentarFeedbackCodigoConfirmacaoCorreto() {
        Util.hideKeyboard(this);
        clCodConfirmacao.setVisibility(View.GONE);
        txtSolicitarCodConfirmacao.setVisibility(View.GONE);
        laySucessoCodConfirmacao.setVisibility(View.VISIBLE);
        txtCodConfirmacaoIncorreto.setVisibility(View.GONE);
    }

    /**
     * True only when exactly QTD_INPUTS_OTP characters are entered across the boxes. For example,
     * boxes 1, 2, empty and 4 join to "124", which has length 3, so the result is false.
     */
    private boolean validarNumDigitosCodConfirmacao() {
        String cod = concatenarCodigoConfirmacao(); // 4 dígitos
        return cod.length() == QTD_INPUTS_OTP;
    }

    /**
     * Joins the non-empty inputs in box order. Empty boxes are skipped rather than padded.
     */
    private String concatenarCodigoConfirmacao() {
        StringBuilder sb = new StringBuilder();
        for (EditText et : editTextsCodConfirmacao)
            if (!et.getText().toString().isEmpty())
                sb.append(et.getText().toString());
        return sb.toString();
    }

    private void desmarcarInputSelecionadoOTP() {
        for (EditText et : editTextsCodConfirmacao)
            et.setBackground(AppCompatResources.getDrawable(this, R.drawable.bg_input_stroke_4dp_normal));
    }

    /**
     * Label and action depend on the ride type. An in-progress delivery whose next stop has a
     * phone, with multiple phones enabled, gets a plain call label and a phone chooser. Other
     * deliveries call the company, the requester when the ride came through the app, or show a
     * generic company label. Other rides call the passenger. atualizarDadosParada rebuilds the
     * button so it follows the current stop.
     */
    private void criarBotaoLigar() {
        DetalhesCorridaJson.SolicitacaoParada proximoParada = solObj.getProximoEndereco();
        String textoLigarPassageiro = getString(R.string.ligar_para_passageiro);
        boolean exibirSelecaoTel = solObj.isEntrega() && proximoParada != null && !Util.ehVazio(proximoParada.getTelefoneCliente()) && solObj.isStatusEmAndamento() && configTaxistaObj.isExibirMultiplosTelefones();
        String txtBtn = solObj.isEntrega() ? (exibirSelecaoTel ? getString(R.string.ligar) :
                (!Util.ehVazio(solObj.getEmpresa()) ? getString(R.string.ligar_para, solObj.getEmpresa()) :
                        (solObj.getSolicitacao_via_app() ? getString(R.string.ligar_para, solObj.getNome()) :
                                getString(R.string.ligar_para_empresa)))) : textoLigarPassageiro;
        btnLigar.setText(txtBtn);
        boolean exibirSelecaoTelFinal = exibirSelecaoTel;
        btnLigar.setOnClickListener(view -> {
            if (exibirSelecaoTelFinal)
                exibirSelecaoTelefone(proximoParada);
            else
                iniciarLigacao(solObj.getSolicitacaoID(), null, null);
        });
    }

    /**
     * Combines the stored driver notice with a pick-up reminder for accepted isTarifaBairro rides,
     * joined by a newline only when both exist. For example, "A" and "B" give "A\nB", while "" and
     * "B" give "B". The box hides when both parts are empty.
     */
    private void atualizarNota() {
        View lay = findViewById(R.id.layNota);
        String notaGrau = solObj.getAviso_taxista();
        String notaCobrarTfBairro = "";
        if (solObj.isStatusAceito() && solObj.isTarifaBairro())
            notaCobrarTfBairro = getString(R.string.pegar_endereco);
        if (Util.ehVazio(notaGrau) && Util.ehVazio(notaCobrarTfBairro)) {
            lay.setVisibility(View.GONE);
        } else {
            TextView txtNota = findViewById(R.id.txtNota);
            txtNota.setText((!notaGrau.isEmpty() && !notaCobrarTfBairro.isEmpty() ? notaGrau + "\n" : notaGrau) + notaCobrarTfBairro);
            lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for the slider. It takes the unconfirmed path so the distance and duration
     * checks can warn first.
     */
    private void mudarEstadoCorrida() {
        mudarEstadoCorrida(false);
    }

    /**
     * Builds the next registro event from freshly loaded state. Without confirmation, three cases
     * show a warning instead of sending: boarding far from pickup, exit far from the destination
     * or too soon, and a stop confirmed far away or too soon. Each warning's confirm button
     * re-enters this method with true. An empty next registro means the screen is out of step, so
     * the app re-syncs.
     */
    private void mudarEstadoCorrida(boolean confirmarMudanca) {
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);
        final RegistrarEventoCorridaTaxistaObj registrarEventoTaxistaObj = new RegistrarEventoCorridaTaxistaObj();
        registrarEventoTaxistaObj.setUser_id(configObj.getToken());
        registrarEventoTaxistaObj.setId(solObj.getSolicitacaoID());
        registrarEventoTaxistaObj.setTaxista_id(taxiObj.getTaxistaID());

        // RegistroCorridaEnum derives the next event from the stored status and the last registro.
        String registro = RegistroCorridaEnum.getProximoRegistroTaxista(solObj);
        try {
            CrashUtil.log("Status: " + solObj.getSolicitacao().getStatusSolicitacao().getStatus() + ", Registro: " + registro + ", ConfirmouMudanca: " + (confirmarMudanca ? "Sim" : "Não"));
        } catch (Throwable e) {
            CrashUtil.log("Erro ao gravar log na mudança de status para " + registro + ". ConfirmouMudanca: " + (confirmarMudanca ? "Sim" : "Não"));
        }

        // Attaches a trajectory polyline: the in-progress path when a stop is confirmed, or the
        // accepted-phase path when the passenger boards.
        if (RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equalsIgnoreCase(registro) && solObj.getProximoEndereco() != null)
            registrarEventoTaxistaObj.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
        else if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equalsIgnoreCase(registro))
            registrarEventoTaxistaObj.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.ACEITO));

        DetalhesCorridaJson.SolicitacaoParada proximoParada = solObj.getProximoEndereco();

        // Every event carries the next stop's ID when one exists.
        if (proximoParada != null)
            registrarEventoTaxistaObj.setSolicitacaoParadaId(proximoParada.getId());

        if (!Util.ehVazio(registro)) {
            registrarEventoTaxistaObj.setRegistro(registro);
            GPSDataObj gpsDataObj = locRet.getCurrentGPSData();

            // Só deixa de enviar quando um aviso de confirmação é exibido
            boolean enviarMudanca = true;

            // Compares the pickup point with the current GPS position. For example, 250 m away
            // triggers the warning and 150 m does not. isSolicitacaoMacaneta rides are never
            // warned.
            if (!confirmarMudanca && RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registro)) {
                double distanciaEntreOrigem = Util.calcularDistanciaMetrosByLongLat(solObj.getEndereco().getLng(), gpsDataObj.getLongitude(), solObj.getEndereco().getLat(), gpsDataObj.getLatitude());
                if (!solObj.isSolicitacaoMacaneta() && distanciaEntreOrigem > 200) {
                    CrashUtil.log("Iniciando a corrida longe da partida");
                    enviarMudanca = false;
                    Util.showMessage(this, Util.getDynamicString(this, R.string.aviso), 0, Util.getDynamicString(this, R.string.distante_endereco_solicitado), false, Util.getDynamicString(this, R.string.iniciarCorrida), new ICallback() {
                        @Override
                        public void callback(String s, Serializable o) {
                            mudarEstadoCorrida(true);
                        }
                    }, Util.getDynamicString(this, R.string.voltar), null);
                }
            } else if (!confirmarMudanca && RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro)) {
                // With a destination set, being more than 200 m from it warns first (except for
                // isTarifaBairro rides); otherwise less than 1 minute of ride time warns. Without
                // a destination, only less than 4 minutes warns. toMinutes truncates, so 3 min 59
                // s counts as 3.
                String msgFinalizar = null;
                if (!Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
                    double distanciaEntreDestino = Util.calcularDistanciaMetrosByLongLat(solObj.getEndereco().getLngDesejado(), gpsDataObj.getLongitude(), solObj.getEndereco().getLatDesejado(), gpsDataObj.getLatitude());
                    if (distanciaEntreDestino > 200 && !solObj.isTarifaBairro()) {
                        CrashUtil.log("Finalizando corrida distante do endereço");
                        msgFinalizar = Util.getDynamicString(this, R.string.distante_endereco_escolhido);
                    } else if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 1) {
                        CrashUtil.log("Finalizando corrida muito rápido (1)");
                        msgFinalizar = Util.getDynamicString(this, R.string.corrida_durou_menos, 4);
                    }
                } else if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 4) {
                    CrashUtil.log("Finalizando corrida muito rápido (2)");
                    msgFinalizar = Util.getDynamicString(this, R.string.corrida_durou_menos_plural, 4);
                }

                if (!Util.ehVazio(msgFinalizar)) {
                    enviarMudanca = false;
                    Util.showMessage(this, Util.getDynamicString(this, R.string.aviso), 0, msgFinalizar, false, Util.getDynamicString(this, R.string.finalizarCorrida), new ICallback() {
                        @Override
                        public void callback(String s, Serializable o) {
                            mudarEstadoCorrida(true);
                        }
                    }, Util.getDynamicString(this, R.string.voltar), null);
                }
            } else if (!confirmarMudanca && proximoParada != null && RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro)) {
                int txtBotaoCallback = R.string.confirmarParada;
                String msgConfirmarFinalizar = null;
                // Warns when the stop is more than 200 m away (except for isTarifaBairro rides) or
                // when the ride has run less than 1 minute. The message depends on whether more
                // than one address remains, and for the last delivery stop the wording and button
                // switch to finishing the ride.
                double distanciaEntreEndereco = Util.calcularDistanciaMetrosByLongLat(proximoParada.getLng(), gpsDataObj.getLongitude(), proximoParada.getLat(), gpsDataObj.getLatitude());
                if (distanciaEntreEndereco > 200 && !solObj.isTarifaBairro()) {
                    msgConfirmarFinalizar = solObj.countEnderecosRestantes() > 1 ? "Detectamos que você está distante do endereço solicitado. Deseja mesmo confirmar o endereço ir para o próximo?"
                            : "Detectamos que você está distante do endereço solicitado. Deseja mesmo finalizar?";
                    txtBotaoCallback = R.string.confirmarParada;
                } else if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 1) {
                    txtBotaoCallback = R.string.confirmarParada;
                    msgConfirmarFinalizar = getString(R.string.paradaDurouMenosMinutos, 4);
                    if (solObj.countEnderecosRestantes() == 1 && solObj.isEntrega()) {
                        txtBotaoCallback = R.string.finalizarCorrida;
                        msgConfirmarFinalizar = getString(R.string.entregaDurouMenosMinutos, 4);
                    }
                }

                if (!Util.ehVazio(msgConfirmarFinalizar)) {
                    enviarMudanca = false;
                    Util.showMessage(this, Util.getDynamicString(this, R.string.aviso), 0, msgConfirmarFinalizar, false, Util.getDynamicString(this, txtBotaoCallback), (msg, obj) -> mudarEstadoCorrida(true), Util.getDynamicString(this, R.string.voltar), null);
                }
            }

            if (enviarMudanca) {
                // Passenger exit never goes through registroService here. It stops the route
                // recorder, then takes the trajectory path when a value is required, the fare is
                // fixed, or the bandeira has a virtual taximeter. Otherwise it finishes the ride
                // directly. A missing bandeira counts as no virtual taximeter.
                if (RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro)) {
                    finalizarGravadorTrajeto();
                    if (solObj.getRequerValor() || solObj.isPrefixada() || (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isTaximetroVirtual()))
                        finalizarTrajetoCorrida();
                    else
                        finalizarCorrida();
                } else {
                    // Set before sending so that a resume during the request keeps this screen.
                    // The registro callback clears it.
                    mudandoStatus = true;
                    registroService.enviar(registrarEventoTaxistaObj);
                    // Redraws at once from local state. The callback redraws again with the
                    // backend's answer.
                    atualizarDadosParada(true);
                    atualizarDadosPagamento();
                }
            }
        } else
            recontextualizarApp();
    }

    /**
     * Asks who the message is for: central, passenger or company. The passenger button opens a
     * chat when the ride allows client messages. Otherwise it slides in a list of ready-made SMS
     * texts and opens the SMS app. The company button appears only when the ride allows company
     * messages.
     */
    protected void perguntarDestinatarioMsg(final String solicitacao_id) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View alertDialogPerguntarDestinatarioLayout = inflater.inflate(R.layout.escolher_sms_msg, null);

        // A new view and dialog are built whenever none is showing, so listeners are never added
        // to an old dialog.
        if ((alertDialogPerguntarDestinatario == null) || (!alertDialogPerguntarDestinatario.isShowing())) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(alertDialogPerguntarDestinatarioLayout);
            alertDialogPerguntarDestinatario = alertDialogBuilder.create();
        }

        if (!alertDialogPerguntarDestinatario.isShowing()) {

            TextView txtTitle = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.txtTitle);
            final ListView list = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.list);
            list.setVisibility(View.GONE);

            final Button btnPassageiro = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnPassageiro);
            btnPassageiro.setOnTouchListener(SoundManager.touchListenerSoundButton);

            final Button btnEmpresa = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnEmpresa);
            btnEmpresa.setOnTouchListener(SoundManager.touchListenerSoundButton);

            String textoPassageiro = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.passageiro);

            if (solObj.getPermite_mensagem_cliente()) {
                if (solObj.getSolicitacao_via_app()){

                    // The waiting ride's ID picks the waiting passenger's name; any other ID
                    // shows the current ride's passenger name.
                    if (solicitacao_id.equals(solObj.getSolicitacaoEsperaID())){
                        textoPassageiro = solObj.getSolicitacaoEspera().getNome_passageiro();
                    }
                    else {
                        textoPassageiro = solObj.getNome();
                    }
                }
                btnPassageiro.setText(textoPassageiro);

            }else{
                btnPassageiro.setText(Util.getDynamicString(this, R.string.sms_passageiro));
            }

            //Oculta o botão do passageiro em entregas que não foram solicitadas via app
            if (!solObj.getSolicitacao_via_app() && solObj.isEntrega()) {
                btnPassageiro.setVisibility(View.GONE);
            }

            if (solObj.isPermiteMensagemEmpresa()) {
                btnEmpresa.setVisibility(View.VISIBLE);
                if (!Util.ehVazio(solObj.getEmpresa())) {
                    btnEmpresa.setText(solObj.getEmpresa());
                }
            } else {
                btnEmpresa.setVisibility(View.GONE);
            }

            final Button btnCancelar = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCancelar);
            btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);

            final Button btnCentral = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCentral);
            btnCentral.setOnTouchListener(SoundManager.touchListenerSoundButton);

            btnCentral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                    buscarConversaPrivativa(CONVERSA_CENTRAL, "");
                }
            });

            btnPassageiro.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    //Permissão para enviar mensagem ao cliente
                    if (solObj.getPermite_mensagem_cliente()) {

                        alertDialogPerguntarDestinatario.dismiss();

                        buscarConversaPrivativa(CONVERSA_PASSAGEIRO, solicitacao_id);
                    } else {

                        list.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_up));
                        btnPassageiro.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_exit_up));
                        btnPassageiro.setVisibility(View.GONE);
                        btnCentral.setVisibility(View.GONE);
                        btnEmpresa.setVisibility(View.GONE);
                        btnCentral.setAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, R.anim.anim_slide_exit_up));
                        list.setVisibility(View.VISIBLE);
                        txtTitle.setText(R.string.escolha_msg_sms);
                        escolherSMSMensagem(solicitacao_id);
                    }
                }

                // The vehicle type picks the text array: moto, executive car, or taxi by default.
                private void escolherSMSMensagem(final String solicitacao_id) {

                    int arraySMSMsgsSelecionado;

                    Context ctx = getBaseContext();
                    if (Util.isMotoTaxi(ctx)) {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_moto;
                    } else if (Util.isTaxiExecutivo(ctx)) {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_carro;
                    } else {
                        arraySMSMsgsSelecionado = R.array.sms_msg_array_taxi;
                    }

                    final String[] arraySMSMsgs = getResources().getStringArray(arraySMSMsgsSelecionado);

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            DetalhesCorridaActivity.this, android.R.layout.simple_list_item_1, arraySMSMsgs);

                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                                            int position, long id) {

                                                        alertDialogPerguntarDestinatario.dismiss();

                                                        String modelo = solObj.getModelo();
                                                        String placa = solObj.getPlaca();

                                                        // The taxi profile supplies model and plate only
                                                        // when the ride carries neither. For example, model
                                                        // X and plate ABC give "<text> - <model label>: X;
                                                        // <plate label>: ABC". The plate part is dropped
                                                        // when the plate is empty.
                                                        if (Util.ehVazio(modelo) && Util.ehVazio(placa)) {
                                                            modelo = taxiObj.getModelo();
                                                            placa = taxiObj.getPlaca();
                                                        }

                                                        String msg = arraySMSMsgs[position] + " - " +
                                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.modelo) +
                                                                ": " + modelo + ";";

                                                        if (!Util.ehVazio(placa)) {
                                                            msg += " " + Util.getDynamicString(DetalhesCorridaActivity.this, R.string.placa) +
                                                                    ": " + placa;
                                                        }

                                                        Toast.makeText(DetalhesCorridaActivity.this, R.string.enviando_sms, Toast.LENGTH_SHORT).show();

                                                        // The SMS goes to the phone that
                                                        // obterTelefonePelaSolicitacao resolves for the
                                                        // given ride ID.
                                                        Uri sms_uri = Uri.parse("smsto:" + obterTelefonePelaSolicitacao(solicitacao_id));
                                                        Intent intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                                        intent.putExtra("sms_body", msg);
                                                        startActivity(intent);
                                                    }
                                                }
                    );

                }
            });

            btnEmpresa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                    buscarConversaPrivativa(CONVERSA_EMPRESA, solicitacao_id);
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    alertDialogPerguntarDestinatario.dismiss();
                }
            });
            // The dialog is shown only when Util.isRunning reports this activity as running.
            if (Util.isRunning(this)) {
                alertDialogPerguntarDestinatario.show();
            }
        } else {
            CrashUtil.log("Caixa de alerta 'Perguntar destinatario Mensagem' já está sendo exibido");
        }
    }


    /**
     * Reuses the SMS layout as a call chooser. The passenger button calls the stop's client phone,
     * labeled with the client name when there is one. The central button is relabeled with the
     * company name, or a generic label, and places the ride's default call.
     */
    protected void exibirSelecaoTelefone(final DetalhesCorridaJson.SolicitacaoParada parada) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogPerguntarDestinatarioLayout = inflater.inflate(R.layout.escolher_sms_msg, null);
        alertDialogBuilder.setView(alertDialogPerguntarDestinatarioLayout);

        final AlertDialog alertSelectPhone = alertDialogBuilder.create();

        TextView txtTitle = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.txtTitle);
        ListView list = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.list);
        Button btnPassageiro = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnPassageiro);
        Button btnCancelar = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCancelar);

        txtTitle.setText(R.string.pra_quem_ligar);
        list.setVisibility(View.GONE);
        btnPassageiro.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCancelar.setOnClickListener(view -> alertSelectPhone.dismiss());
        btnPassageiro.setOnClickListener(view -> iniciarLigacao(solObj.getSolicitacaoID(), parada.getId(), parada.getTelefoneCliente()));

        //Script para ajustar o botão CLiente para Nome se existir
        if (!Util.ehVazio(parada.getTelefoneCliente())) {
            btnPassageiro.setText(getString(R.string.cliente));
            if (!Util.ehVazio(parada.getNome_cliente())) {
                btnPassageiro.setText(parada.getNome_cliente());
            }
        }

        Button btnCentral = alertDialogPerguntarDestinatarioLayout.findViewById(R.id.btnCentral);
        if (Util.ehVazio(solObj.getEmpresa())) {
            btnCentral.setText(getString(R.string.empresa));
        } else {
            btnCentral.setText(solObj.getEmpresa());
        }
        btnCentral.setOnTouchListener(SoundManager.touchListenerSoundButton);
        btnCentral.setOnClickListener(view -> {
            alertSelectPhone.dismiss();
            iniciarLigacao(solObj.getSolicitacaoID(), null, null);
        });

        if (Util.isRunning(this)) {
            alertSelectPhone.show();
        }
    }


    /**
     * Two-argument form, with the on-the-way flag set to false.
     */
    protected void buscarConversaPrivativa(final int tipo_conversa, final String solicitacaoID) {
        buscarConversaPrivativa(tipo_conversa, solicitacaoID, false);
    }

    /**
     * Passenger and company chats open MensagensActivity directly with the ride ID and the
     * on-the-way flag. NO_HISTORY keeps that screen off the back stack. The central chat first
     * lists the driver's conversations and opens the first non-group one, or warns when there is
     * none.
     */
    protected void buscarConversaPrivativa(final int tipo_conversa, final String solicitacaoID, final boolean mensagemACaminho) {
        //comportamento para conversas de origem (2 = cliente, 3 = empresa)
        if (tipo_conversa == CONVERSA_PASSAGEIRO ||
            tipo_conversa == CONVERSA_EMPRESA){

            Intent i = new Intent(this, MensagensActivity.class);
            i.putExtra("br.com.almeren.drivermachine.message_chat_push", Boolean.FALSE);
            i.putExtra("INTENT_SOLICITACAO_ID", solicitacaoID);
            i.putExtra("INTENT_MENSAGEM_A_CAMINHO", mensagemACaminho);

            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);

        }else{

            if (listaConversasService == null) {
                listaConversasService = new ListaConversasService(this, new ICallback() {
                    @Override
                    public void callback(final String msg, final Serializable objeto) {

                        boolean error = true;
                        if (objeto != null){
                            ListaConversasObj  lConv = (ListaConversasObj)objeto;
                            if (lConv.isSuccess()) {
                                Conversa[] lista = lConv.getResponse();
                                Conversa c = null;
                                for(Conversa conversa: lista){
                                    if (!conversa.isGrupo()){
                                        c = conversa;
                                        break;
                                    }
                                }
                                if (c != null) {
                                    error = false;
                                    Intent i = new Intent(DetalhesCorridaActivity.this, MensagensActivity.class);
                                    i.putExtra("br.com.almeren.drivermachine", c);
                                    i.putExtra("br.com.almeren.drivermachine.message_chat_push", Boolean.FALSE);

                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(i);
                                } else {
                                    Util.showMessageAviso(DetalhesCorridaActivity.this,
                                            Util.getDynamicString(DetalhesCorridaActivity.this, R.string.conversaPrivativaNaoDisponivel));
                                }
                            }
                        }

                        // The backend message is shown only on failure. The case with no private
                        // conversation has already warned above.
                        if (error && !Util.ehVazio(msg)){
                            Util.showMessageAviso(DetalhesCorridaActivity.this, msg);
                        }
                    }
                });
            }

            ListaConversasObj lista_conversastJson = new ListaConversasObj();
            lista_conversastJson.setTaxista_id(taxiObj.getTaxistaID());

            listaConversasService.setShowProgress(true);
            listaConversasService.enviar(lista_conversastJson);
        }
    }

    /**
     * Shows distance and time to the passenger while no status is known, or while the ride is
     * accepted and the driver has not yet marked arriving nearby. Otherwise the block is hidden.
     */
    private void atualizarDistancia(){
        //informa a distancia ate cliente
        if (solObj.getSolicitacao().getStatusSolicitacao() == null || Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus()) || (solObj.isStatusAceito() && !RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData().equals(solObj.getRegistroCorrida().getRegistro()))) {

            apresentarDistanciaTempo(solObj.getEstimativaKmPassageiro(), solObj.getEstimativaSegundosPassageiro());
        }else{
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        }
    }

// Finishing of a ride: computing the taximeter value, validating it with the backend or falling
// back to local contingency, and preparing the final ride values.
    private synchronized void finalizarTrajetoCorrida() {
        // Two callers, contextualizarAmbiente and passenger exit, can reach this method. The
        // synchronized flag lets only the first one compute the value and post it.
        if (trajetoCorridaFinalizado) return;
        trajetoCorridaFinalizado = true;

        valorTaximetroValidado = false;
        // Local taximeter value from distance, whole ride minutes, whole stopped minutes and extra
        // stops. It stays 0 when the ride has no tariff category.
        final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        final int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado();
        final long duracaoEmAndamento = getDuracaoEmAndamento();
        float valor_corrida = 0;
        if (solObj.getTarifaCategoria() != null)
            valor_corrida = (float) solObj.getTarifaCategoria().calcularValorCorrida(distanciaPercorrida, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), TimeUnit.SECONDS.toMinutes(tempoParado), solObj.getQtdParadasAdicionais());

        CrashUtil.setFloat("valor_taximetro_virtual", valor_corrida);

        final SharedPreferences sp = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        // A value validated earlier for this ride and backend is read from preferences, so a
        // restarted screen skips the backend call. If it differs from the local value, reajustado
        // is set.
        final float valor_corrida_validado = sp.getFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), 0);

        if (valor_corrida_validado > 0) {
            valorTaximetroValidado = true;
            if (valor_corrida != valor_corrida_validado)
                valorTaximetroReajustado = true;
            prepararValoresCorrida(valor_corrida_validado);
            return;
        }

        final float valorTaximetro = valor_corrida;

        final FinalizarTrajetoCorridaService finalizarTrajetoCorridaService =
                new FinalizarTrajetoCorridaService(DetalhesCorridaActivity.this, new ICallbackIncompletePost() {
                    @Override
                    public void callback(String response, Serializable response_object) {
                        FinalizarTrajetoObj obj = (FinalizarTrajetoObj) response_object;
                        if (isDestroyed()) return;
                        boolean erro = true;

                        // The backend value is used only when the reply succeeds, the value is
                        // positive and it is flagged to replace the prefixada value. Differing
                        // stored values are logged and overwritten, the discount and coupon are
                        // taken from the reply, and the value is cached for restarts.
                        if (obj != null && obj.isSuccess() &&
                                obj.getResponse().getValor() != null && obj.getResponse().getValor() > 0 &&
                                obj.getResponse().isSubstituirValorPrefixado()) {

                            if (Float.parseFloat(solObj.getValor_corrida()) != obj.getResponse().getValor()) {
                                CrashUtil.log("Valor aplicativo: " + solObj.getValor_corrida());
                                CrashUtil.logException(new Exception(solObj.getSolicitacaoID() + " - Valor corrida é diferente do valor do finalizar trajeto"));
                                solObj.setValor_corrida(String.valueOf(obj.getResponse().getValor()));
                            }
                            if (Float.parseFloat(solObj.getValor_corrida_integral()) != obj.getResponse().getValorIntegral()) {
                                CrashUtil.log("Valor integral aplicativo: " + solObj.getValor_corrida_integral());
                                CrashUtil.logException(new Exception(solObj.getSolicitacaoID() + " - Valor corrida integral é diferente do valor do finalizar trajeto"));
                                solObj.setValor_corrida_integral(String.valueOf(obj.getResponse().getValorIntegral()));
                            }
                            solObj.setValor_desconto(String.valueOf(obj.getResponse().getValorDesconto()));
                            solObj.setValor_cupom(String.valueOf(obj.getResponse().getValorCupom()));

                            // Caso seja válido, sobrepor o valor atual
                            valorTaximetroValidado = true;
                            if (valorTaximetro != obj.getResponse().getValor())
                                valorTaximetroReajustado = true;

                            final SharedPreferences.Editor editor = sp.edit();
                            editor.putFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), obj.getResponse().getValor());
                            editor.commit();
                            prepararValoresCorrida(obj.getResponse().getValor());
                            erro = false;
                        }
                        if (erro) {
                            CrashUtil.log(response);
                            CrashUtil.logException(new Exception("FinalizarTrajeto falhou: " + response));

                            // Any rejected or unusable reply falls back to the locally computed
                            // value, which then goes through the GPS contingency.
                            continuarFinalizacaoSemBackend(valorTaximetro);
                        }
                    }

                    @Override
                    public void onIncompletePost(Throwable error) {
                        continuarFinalizacaoSemBackend(valorTaximetro);
                    }
                });

        final FinalizarTrajetoObj finalizarTrajetoObj = new FinalizarTrajetoObj();
        finalizarTrajetoObj.setId(solObj.getSolicitacaoID());
        finalizarTrajetoObj.setDistancia(distanciaPercorrida);
        finalizarTrajetoObj.setDuracao(TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento));
        finalizarTrajetoObj.setTempo_parado(TimeUnit.SECONDS.toMinutes(tempoParado));
        finalizarTrajetoObj.setValor(valor_corrida);

        finalizarTrajetoObj.setTaxista_id(taxiObj.getTaxistaID());
        finalizarTrajetoObj.setUser_id(configObj.getToken());

        // Prefers getCurrentKalmanLocation and falls back to the current locRet data.
        GPSDataObj dataObj = trajetoManager.getCurrentKalmanLocation();
        if (dataObj == null)
            dataObj = locRet.getCurrentGPSData();
        finalizarTrajetoObj.setLat(dataObj.getLatitude());
        finalizarTrajetoObj.setLng(dataObj.getLongitude());

        // When the request could not be sent at all, finishing continues locally at once.
        final boolean trajetoEnviado = finalizarTrajetoCorridaService.enviar(finalizarTrajetoObj);

        if (!trajetoEnviado) {
            continuarFinalizacaoSemBackend(valor_corrida);
        }
    }

    /**
     * Applies the GPS contingency to the local value and prepares the panel. It does nothing once
     * the activity is destroyed, since both steps touch views.
     */
    public void continuarFinalizacaoSemBackend(float valor) {
        if (isDestroyed()) return;

        final Double novoValor = contingenciaOscilacaoGPS(valor);
        if (novoValor != null) valor = novoValor.floatValue();

        prepararValoresCorrida(valor);
    }

    /**
     * Returns a replacement value, or null to keep the given one. With duration over 1 ms and
     * distance over 1 m, a ceiling is priced at 2000 m per ride minute with no stopped time. A
     * value above that ceiling is repriced at 667 m per minute; for example, 10 minutes gives a 20
     * 000 m ceiling and a 6 670 m repricing. A zero duration only records diagnostics.
     */
    private Double contingenciaOscilacaoGPS(float valor) {

        if (trajetoManager.getTrajetoEmAndamento() == null) {
            CrashUtil.logException(new NullPointerException("Trajeto em andamento é nulo"));
            return null;
        }

        final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        final int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado();
        final long duracaoEmAndamento = getDuracaoEmAndamento();
        if (duracaoEmAndamento > 1) {

            // Contingência para oscilação do GPS: se o valor passar do máximo possível a 2000 m por minuto,
            // o valor é recalculado com 667 m por minuto e sem tempo parado
            if (distanciaPercorrida > 1) {
                if (solObj.getTarifaCategoria() != null) {
                    double distanciaInicialHipotese = 2000 * TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento);
                    double valorMaximoPossivelFinal = solObj.getTarifaCategoria().calcularValorCorrida(distanciaInicialHipotese, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), 0, solObj.getQtdParadasAdicionais());
                    if (valor <= (float) valorMaximoPossivelFinal) return null; // everything is ok

                    valorTaximetroReajustado = true;

                    distanciaInicialHipotese = 667 * TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento);

                    double valorReajustado = solObj.getTarifaCategoria().calcularValorCorrida(distanciaInicialHipotese, TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento), 0, solObj.getQtdParadasAdicionais());
                    CrashUtil.setDouble("duracao_taximetro_virtual", (double) TimeUnit.MILLISECONDS.toMinutes(duracaoEmAndamento));
                    CrashUtil.setDouble("tempo_parado_taximetro_virtual", (double) TimeUnit.SECONDS.toMinutes(tempoParado));
                    CrashUtil.setDouble("distancia_taximetro_virtual", distanciaPercorrida);
                    CrashUtil.setDouble("valor_reajustado_taximetro_virtual", valorReajustado);

                    try {
                        CrashUtil.setString("trajeto_polyline", trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
                    } catch (Exception e) { }

                    CrashUtil.logException(new Exception("Erro Cálculo Corrida: Valor muito alto"));
                    return valorReajustado;
                }
            }
        } else if (duracaoEmAndamento < 1) {
            // Zero duration: the route clock values are stored for the crash report, and the value
            // is left unchanged.
            CrashUtil.setLong("InicioTrajetoMillis", trajetoManager.getTrajetoEmAndamento().getInicioTrajetoMillis());
            CrashUtil.setFloat("InicioRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getInicioRelogio());
            CrashUtil.setFloat("FinalRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getFimRelogio());
            CrashUtil.setFloat("Duracao acumulada", trajetoManager.getTrajetoEmAndamento().getDuracaoAcumulada());
            CrashUtil.logException(new Exception("Erro de taxímetro: Duração zerada"));
        }

        return null;
    }

    /**
     * Turns the taximeter value into the panel's starting value. Fixed prefixada rides start at
     * the app price, with the stored discount and coupon amounts. Variable prefixada rides start
     * at the app price and add a difference only outside the tolerance. Virtual-taximeter rides
     * start at the taximeter value. Everything else starts at 0 for manual entry.
     */
    private void prepararValoresCorrida(final float valorTaximetro) {
        CrashUtil.log("prepararValoresCorrida(" + valorTaximetro + ")");

        if (valor_corrida_final > 0) {
            CrashUtil.logException(new Throwable("prepararValoresCorrida já foi chamado"));
            return;
        }

        valor_corrida_input = 0;
        valor_corrida_final = 0;

        diferencaDesconto = 0;
        diferencaCupom = 0;
        float valor_app = 0f;
        diferencaTrajeto = 0;

        // The app price is the net value when there is no discount or coupon, and the full value
        // otherwise, so deductions are applied later only once.
        if (solObj.isPrefixada())
            valor_app = Float.parseFloat(!solObj.temDesconto() && !solObj.temCupom() ? solObj.getValor_corrida() : solObj.getValor_corrida_integral());

        if (solObj.isPrefixada() && solObj.isPreCalculadoFixo()) {

            valor_corrida_input = valor_app;
            if (solObj.temDesconto() || solObj.temCupom()) {
                if (solObj.temDesconto() && !Util.ehVazio(solObj.getValor_desconto())) {
                    diferencaDesconto = Double.parseDouble(solObj.getValor_desconto());
                }
                if (solObj.temCupom() && !Util.ehVazio(solObj.getValor_cupom())) {
                    diferencaCupom = Double.parseDouble(solObj.getValor_cupom());
                }
            }
        } else if (solObj.isPrefixada() && solObj.isPreCalculadoVariavel()) {
            final float percentualVariacao;
            // Different tolerance percentages apply depending on whether the taximeter came out
            // higher or lower than the app value; a ride with no call flag has no tolerance.
            if (solObj.getBandeira_chamada() == null) {
                percentualVariacao = 0;
            } else if (valorTaximetro >= valor_app) {
                percentualVariacao = solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_maior();
            } else {
                percentualVariacao = solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_menor();
            }

            /* A diferença não é exibida quando a variação fica dentro do percentual da bandeira */
            if (!(valor_app <= 0.01 || Math.abs((valorTaximetro - valor_app) / valor_app) > percentualVariacao / 100.0f)) {
                exibirDiferencaTrajeto = false;
            } else {
                exibirDiferencaTrajeto = true;
                diferencaTrajeto = valorTaximetro - valor_app;
            }
            valor_corrida_input = valor_app;
        } else if (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isTaximetroVirtual() && solObj.hasTarifaCategoria()) {
            valor_corrida_input = valorTaximetro;
        }

        exibirValoresTaximetro();
    }

	/**
	 * Builds the value panel once. layValorCorrida's visibility is the guard, and it is set to
	 * visible at the end. The method binds views, lists the extra-value rows, decides whether the
	 * value is editable, draws the first totals and wires the confirm button.
	 */
	private void exibirValoresTaximetro() {
		View v = findViewById(R.id.layValorCorrida);
		if (v.getVisibility() == View.VISIBLE) {
			return;
		}
		
		// When ride values are hidden at finishing, a statistics-tab hint takes the place of the
		// values block.
		boolean bShowValues = solObj.isExibirValorCorridaFinalizacao();
		findViewById(R.id.layValores).setVisibility(bShowValues ? View.VISIBLE : View.GONE);
		TextView txtGanhoEstatistica = findViewById(R.id.txtGanhoAbaEstatistica);
		txtGanhoEstatistica.setVisibility(bShowValues ? View.GONE : View.VISIBLE);
		if(!bShowValues){
			txtGanhoEstatistica.setText(Util.getDynamicString(this, solObj.getTipo_operacao(), R.string.ganhoTelaEstatistica));
		}

		txtSiglaMoeda = findViewById(R.id.txtSiglaMoeda);
		txtDescontoPerc = findViewById(R.id.txtDescontoPerc);
		txtDescontoValue = findViewById(R.id.txtDescontoValue);
		txtTrajetoValue = findViewById(R.id.txtTrajetoValue);
		txtCupomValue = findViewById(R.id.txtCupomValue);
		txtValorTotalLabel = findViewById(R.id.txtValorTotalLabel);
		txtValorTotalValue = findViewById(R.id.txtValorTotalValue);
		txtValorTaximetro = findViewById(R.id.txtValorTaximetro);
		txtValorTaximetroValue = findViewById(R.id.txtValorTaximetroValue);
		txtAdicional = findViewById(R.id.txtAdicional);
		txtAdicionalValue = findViewById(R.id.txtAdicionalValue);
		txtPagamentoConfirmarValue = findViewById(R.id.txtPagamentoConfirmarValue);
		layPagamentoConfirmar =  findViewById(R.id.layPagamentoConfirmar);
		layPagamentoSeparator =  findViewById(R.id.layPagamentoSeparator);
		scrollValoresAdicionais = findViewById(R.id.scrollValoresAdicionais);
		layDesconto = findViewById(R.id.layDesconto);
		layTrajeto = findViewById(R.id.layTrajeto);
		layCupom = findViewById(R.id.layCupom);
		layValorTaximetro = findViewById(R.id.layValorTaximetro);
		layValorInput = findViewById(R.id.layValorInput);
		layAddObservacao = findViewById(R.id.layAddObservacao);
		layValorTotal = findViewById(R.id.layValorTotal);
		layAlertaDesconto = findViewById(R.id.layAlertaDesconto);
		layAdicional = findViewById(R.id.layAdicional);
		layValorCorridaTaximetro = findViewById(R.id.incValorCorrida);
		layScrollValoresAdicionais = findViewById(R.id.layScrollValoresAdicionais);
		layValoresAdicionais = findViewById(R.id.layValoresAdicionais);
		imgAdicionalDetalhes = findViewById(R.id.imgAdicionalDetalhes);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cleared before refilling so the list holds only the current detail rows.
		layValoresAdicionais.removeAllViews();
		if (solObj.getSolicitacaoValorDetalhe() != null) {
			for (final DetalhesCorridaJson.SolicitacaoValorDetalhe detalhe : solObj.getSolicitacaoValorDetalhe()) {

				final View item = inflater.inflate(R.layout.valor_detalhes_corrida_row, null);
				((TextView) item.findViewById(R.id.txtDetalheLabel)).setText(detalhe.getNome());
				((TextView) item.findViewById(R.id.txtDetalheValue))
						.setText(Util.formatarMoeda(detalhe.getValor(), configTaxistaObj.getSiglaMoeda()));

				layValoresAdicionais.addView(item);
			}
		}

		layScrollValoresAdicionais.setVisibility(View.GONE);
		layAdicional.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (valoresAdicionaisVisivel) {
					valoresAdicionaisVisivel = false;
					layScrollValoresAdicionais.setVisibility(View.GONE);
					imgAdicionalDetalhes.animate().rotation(0).start();

				} else {
					valoresAdicionaisVisivel = true;
					layScrollValoresAdicionais.setVisibility(View.VISIBLE);
					imgAdicionalDetalhes.animate().rotation(-180).start();
				}
			}
		});

		btnAddObservacao = findViewById(R.id.btnAddObservacao);
		btnAddObservacao.setVisibility(solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isSolicitar_observacao_taxista() ? View.VISIBLE : View.GONE);
		btnAddObservacao.setOnTouchListener(SoundManager.touchListenerSoundButton);
		btnAddObservacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layAddObservacao.setVisibility(View.VISIBLE);
				btnAddObservacao.setVisibility(View.GONE);
				edtObservacao.requestFocus();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
					}
				}, 50);
			}
		});

		btnOk = findViewById(R.id.btnEnviarValor);
		btnOk.setEnabled(true);
		btnOk.setOnTouchListener(SoundManager.touchListenerSoundButton);
		edtValorCorrida = findViewById(R.id.edtValorCorrida);
		// Insere a máscara de valor
		edtValorCorrida.addTextChangedListener(EditTextMask.insert(edtValorCorrida, 2));
		edtObservacao = findViewById(R.id.edtObservacao);

		edtValorCorrida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-focusable field with a visible trajectory difference asks first. Accepting
				// drops the difference, makes the field editable, opens the keyboard after 500 ms
				// and recomputes from the starting value.
				if (!edtValorCorrida.isFocusable() && exibirDiferencaTrajeto) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(DetalhesCorridaActivity.this);
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.setTitle(R.string.aviso);
					dialog.setMessage(R.string.alerta_alterar_valor_com_variacao);
					dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							exibirDiferencaTrajeto = false;
							diferencaTrajeto = 0;

							layTrajeto.setVisibility(View.GONE);

							edtValorCorrida.setFocusable(true);
							edtValorCorrida.setFocusableInTouchMode(true);
							edtValorCorrida.requestFocus();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
								}
							}, 500);

							updateValoresFimCorrida(valor_corrida_input);
						}
					});
					dialog.setNegativeButton("Não", null);
					dialog.show();
				}
			}
		});
		edtValorCorrida.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Reverses the mask format: "1.234,56" becomes "1234.56" and parses to 1234.56. It
				// recomputes only when the value differs from the current base by more than 0.01,
				// which stops the loop caused by updateValoresFimCorridaViews writing the same
				// text back.
				String newValueStr = edtValorCorrida.getText().toString().trim().replace(".", "").replace(",", ".");

				if (Util.ehVazio(newValueStr)) {
					return;
				}

				double newValue = Double.parseDouble(newValueStr);
				if (Math.abs(valor_corrida_cheio - newValue) > 0.01)
					updateValoresFimCorrida(newValue);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		layDesconto.setVisibility(solObj.temDesconto() ? View.VISIBLE : View.GONE);

		layCupom.setVisibility(solObj.temCupom() ? View.VISIBLE : View.GONE);

		layAdicional.setVisibility(solObj.temValorAdicional() ? View.VISIBLE : View.GONE);

		if (solObj.isPrefixada()) {
			txtValorTaximetro.setText(R.string.valor_precalculado);

		} else {
			txtValorTaximetro.setText(R.string.valor_taximetro);
		}


		final String txt = Util.formatTipoPagamento(solObj.getTipo_pagamento_tipo(), null, null, this);

		txtPagamentoConfirmarValue.setText(txt);
		layPagamentoConfirmar.setVisibility(Util.ehVazio(txt) ? View.GONE : View.VISIBLE);
		layPagamentoSeparator.setVisibility(Util.ehVazio(txt) ? View.GONE : View.VISIBLE);


		// With a difference shown, the field is clickable but not focusable, so a tap opens the
		// warning dialog instead of starting an edit.
		if (exibirDiferencaTrajeto) {
			edtValorCorrida.setClickable(true);
			edtValorCorrida.setFocusable(false);
		}

		// Editing is needed when there is no starting value or the bandeira allows changing
		// prefixada values. In that case the input shows instead of the read-only amount.
		boolean necessitaAlterarValor = valor_corrida_input == 0
				|| (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getPermite_alterar_valor_pre());

		layValorInput.setVisibility(necessitaAlterarValor ? View.VISIBLE : View.GONE);
		txtValorTaximetroValue.setVisibility(necessitaAlterarValor ? View.GONE : View.VISIBLE);

		// Total rows hide when nothing could make the total differ from the base: no coupon, no
		// discount, no difference and no extras.
		if (necessitaAlterarValor) {
			if (!solObj.temCupom() && !solObj.temDesconto() && !exibirDiferencaTrajeto && !solObj.temValorAdicional()) {
				layValorTotal.setVisibility(View.GONE);
				layPagamentoSeparator.setVisibility(View.GONE);
			}
		} else {
			if (!solObj.temCupom() && !solObj.temDesconto() && !exibirDiferencaTrajeto && !solObj.temValorAdicional()) {
				layValorTaximetro.setVisibility(View.GONE);
			}
		}

		layTrajeto.setVisibility(exibirDiferencaTrajeto ? View.VISIBLE : View.GONE);

		ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(DetalhesCorridaActivity.this);
		final String sigla_moeda = config.getSiglaMoeda();

		txtSiglaMoeda.setText(sigla_moeda);
		// Measured with unspecified size so the input's left padding fits the currency symbol,
		// with a minimum of 40 px.
		txtSiglaMoeda.measure(0, 0);

		edtValorCorrida.setPadding(Math.max(40, txtSiglaMoeda.getMeasuredWidth()), edtValorCorrida.getPaddingTop(),
				edtValorCorrida.getPaddingRight(), edtValorCorrida.getPaddingBottom());

		updateValoresFimCorrida(valor_corrida_input);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A ride that is already empty, canceled or finished is not finalized again; the
				// app re-syncs instead.
				if (Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus())
						|| solObj.isStatusCancelado()
						|| solObj.isStatusFinalizado()) {

					recontextualizarApp();
				} else {

					// Sem permissão de localização "O tempo todo", exibe a tela de solicitação de permissão
					if (podeAvaliarPassageiro()) {
						prepararEnvioValor();
					} else
						LocationGooglePlayRetriever.getInstance(DetalhesCorridaActivity.this)
								.isGPSEnabledAsync(DetalhesCorridaActivity.this,
										(arg1, arg2) -> prepararEnvioValor(),
										(resultado, extra) -> Util.showMessageAviso(DetalhesCorridaActivity.this,
												"Permita o acesso à localização \"O tempo todo\" para encerrar a corrida",
												(arg1, arg2) -> carregarTelaSolicitarPermissao()));
				}
			}

			// Reads the note. For editable values it rewrites the field and the read-only label
			// with the trimmed text and keeps the cursor in range. A base below 0.01 stops here.
			// Values over 200, or prefixada values at or below the confirmation threshold, ask for
			// confirmation before sending.
			private void prepararEnvioValor() {
				observacao = edtObservacao.getText().toString();
				if ((solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getPermite_alterar_valor_pre()) || !solObj.isPrefixada()) {

					String newValue = edtValorCorrida.getText().toString().trim();
					int pos = edtValorCorrida.getSelectionEnd();
					edtValorCorrida.setText(newValue);
					txtValorTaximetroValue.setText(sigla_moeda + " " + newValue);
					edtValorCorrida.setSelection(Math.min(pos, newValue.length()));

					if (valor_corrida_cheio < 0.01) {
						return;
					}

					String valorConfirmacao = Util.getValorConfirmacao(DetalhesCorridaActivity.this);
					// The default threshold is 3.2. A configured value has its digits divided by
					// 100, so digits 500 give 5.0, and a parse failure keeps the default.
					Double varConfirmacao = 3.2;

					if (!Util.ehVazio(valorConfirmacao)) {
						try {
							varConfirmacao = (new Double(Util.extractOnlyNumbers(valorConfirmacao))/100);
						} catch (Exception e) {
						}
					}

					if ((valor_corrida_cheio <= varConfirmacao && solObj.isPrefixada())
							|| valor_corrida_cheio > 200) {
						confirmarValor();

					} else {
						enviarValor();
					}

				} else {
					enviarValor();
				}
			}

			// Shows the formatted total, and only the Yes button sends it.
			private void confirmarValor() {
				String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(DetalhesCorridaActivity.this).getSiglaMoeda();
				AlertDialog.Builder msgDialog = new AlertDialog.Builder(DetalhesCorridaActivity.this);
				msgDialog.setTitle(R.string.aviso);
				msgDialog.setMessage(Util.getDynamicString(
						DetalhesCorridaActivity.this, R.string.confirmarValor, Util.formatarMoeda(valor_corrida_final, siglaMoeda)));
				msgDialog.setPositiveButton(R.string.sim, (dialog, which) -> enviarValor());
				msgDialog.setNegativeButton(R.string.nao, (dialog, which) -> {
				});
				AlertDialog dialog = msgDialog.create();
				dialog.show();
			}
		});

		// When the bandeira hides driver values, the values, the statistics hint and the payment
		// row all hide, and the header changes to the finishing title.
		if(solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().isExibirValoresCondutor()){
			findViewById(R.id.layValores).setVisibility(View.GONE);
			findViewById(R.id.txtGanhoAbaEstatistica).setVisibility(View.GONE);
			layPagamentoConfirmar.setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView)).setText(Util.getDynamicString(this, R.string.finalizarCorrida));
		}

		// Marks the panel as built, so later calls return at the first check.
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Total = base + trajectory difference, then discount, coupon and extras in that order, then
	 * the views. If the bandeira's discount does not ignore the minimum, a discounted total below
	 * the category minimum is raised to the minimum, or left undiscounted when already below it.
	 * For example, total 12, minimum 10 and discounted 9 give 10, with 2 off. A value coupon is
	 * capped: a total of 30 with a 40 coupon gives 30 off and 0.
	 */
	protected void updateValoresFimCorrida(double valor_cheio) {
		valor_corrida_cheio = valor_cheio;
		valor_corrida_final = valor_corrida_cheio + diferencaTrajeto;

		CrashUtil.log("valor_corrida_final = " + valor_corrida_final);

		if(solObj.temDesconto()) {
			double valorComDesconto = Util.aplicarDesconto(valor_corrida_final, solObj.getPerc_desconto());

			CrashUtil.log("valorComDesconto = " + valorComDesconto);

			if(solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().getDesconto_ignora_valor_minimo()) {
				if(valorComDesconto < solObj.getTarifaCategoria().getValor_minimo()) {
					if(valor_corrida_final < solObj.getTarifaCategoria().getValor_minimo()) {
						valorComDesconto = valor_corrida_final;
						CrashUtil.log("2) valorComDesconto = " + valorComDesconto);
					} else {
						valorComDesconto = solObj.getTarifaCategoria().getValor_minimo();
						CrashUtil.log("3) valorComDesconto = " + valorComDesconto);
					}

					layAlertaDesconto.setVisibility(View.VISIBLE);
				} else {
					layAlertaDesconto.setVisibility(View.GONE);
				}
			}

			diferencaDesconto = Math.abs(valor_corrida_final - valorComDesconto);
			CrashUtil.log("diferencaDesconto = " + diferencaDesconto);

			valor_corrida_final = valorComDesconto;
			CrashUtil.log("valor_corrida_final = " + valor_corrida_final);
		}

		if(solObj.temCupom()) {
			CrashUtil.log("temCupom = " + solObj.getCupom().getId());

			if(DetalhesCorridaJson.TipoCupomEnum.VALOR == solObj.getTipoCupom()) {
				diferencaCupom = Math.min(valor_corrida_final, solObj.getCupom().getValorDesconto().doubleValue());
				CrashUtil.log("cupomValor = " + solObj.getCupom().getValorDesconto());
				valor_corrida_final -= diferencaCupom;
			} else {
				double valorComCupom = Util.aplicarDesconto(valor_corrida_final, solObj.getCupom().getPerc_desconto());
				CrashUtil.log("valorComCupom = " + valorComCupom);
				diferencaCupom = Math.abs(valor_corrida_final - valorComCupom);
				valor_corrida_final = valorComCupom;
			}

			CrashUtil.log("valor_corrida_final = " + valor_corrida_final);
		}

		if(solObj.temValorAdicional()) {
			valor_corrida_final += solObj.getValorAdicionalTotal();
			CrashUtil.log("solObj.getValorAdicionalTotal = " + solObj.getValorAdicionalTotal());
		}

		updateValoresFimCorridaViews();
	}

	/**
	 * Writes the base into the input only when the text differs, which avoids extra watcher
	 * passes, then moves the cursor to the end. When the starting value is below 0.01 it focuses
	 * the field and opens the keyboard after 50 ms. Deductions are shown as negative amounts.
	 */
	protected void updateValoresFimCorridaViews() {
		String sigla = configTaxistaObj.getSiglaMoeda();

		String valorTaximetro = Util.formatarMoeda(valor_corrida_cheio, "");

		if(!edtValorCorrida.getText().toString().trim().equals(valorTaximetro)) {
			edtValorCorrida.setText(valorTaximetro);
		}

		txtValorTaximetroValue.setText(Util.formatarMoeda(valor_corrida_cheio, sigla));
		edtValorCorrida.setSelection(edtValorCorrida.getText().length());

		if(edtValorCorrida.isEnabled() && !edtValorCorrida.hasFocus() && valor_corrida_input < 0.01) {
			edtValorCorrida.requestFocus();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
				}
			}, 50);
		}

		if(exibirDiferencaTrajeto) {
			txtTrajetoValue.setText(Util.formatarMoeda(diferencaTrajeto, sigla));
		}

		if(solObj.temDesconto()) {
			txtDescontoValue.setText(Util.formatarMoeda(-diferencaDesconto, sigla));

			// The percentage shows at most two decimals, so 12.5 shows as 12.5 and 10.0 shows as
			// 10.
			DecimalFormat df = new DecimalFormat("#.##");
			String perc = df.format(solObj.getPerc_desconto());

			txtDescontoPerc.setText(Util.getDynamicString(this, R.string.valor_off, perc));
		}

		if(solObj.temCupom()) {
			txtCupomValue.setText(Util.formatarMoeda(-diferencaCupom, sigla));
		}

		if(solObj.temValorAdicional()) {
			txtAdicionalValue.setText(Util.formatarMoeda(solObj.getValorAdicionalTotal(), sigla));
		}

		txtValorTotalValue.setText(Util.formatarMoeda(valor_corrida_final, sigla));
	}

	/**
	 * Packs the panel into a FinalizarCorridaObj with two-decimal strings. Coupon, discount and
	 * full value are sent only when a deduction exists; taximeter and starting values only when
	 * the value was editable; the final total always. Rides that allow rating open the rating
	 * sheet first, and it finishes with this same object.
	 */
	protected void enviarValor() {
		finalizarObj = new FinalizarCorridaObj();

		if(solObj.temCupom() || solObj.temDesconto()) {
			if(solObj.temCupom()) {
				finalizarObj.getSolicitacao().setValor_cupom(Util.formatValue(String.format("%1$.2f", diferencaCupom)));
			}
			if(solObj.temDesconto()) {
				finalizarObj.getSolicitacao().setValor_desconto(Util.formatValue(String.format("%1$.2f", diferencaDesconto)));
			}

			// Full value before deductions. For example, base 20 with a difference of 3 sends
			// 23.00.
			double valorTaximetro = valor_corrida_cheio + diferencaTrajeto;
			finalizarObj.getSolicitacao().setValor_corrida_integral(Util.formatValue(String.format("%1$.2f", valorTaximetro)));
		}

		if(!solObj.isPrefixada() || (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getPermite_alterar_valor_pre())) {
			finalizarObj.getSolicitacao().setValor_taximetro(Util.formatValue(String.format("%1$.2f", valor_corrida_cheio)));
			finalizarObj.getSolicitacao().setValor_taximetro_original(Util.formatValue(String.format("%1$.2f", valor_corrida_input)));
		}

		finalizarObj.getSolicitacao().setValor_corrida(Util.formatValue(String.format("%1$.2f", valor_corrida_final)));

		if(!Util.ehVazio(observacao)) {
			finalizarObj.getSolicitacao().setObservacao_taxista(observacao);
		}

		if(podeAvaliarPassageiro()) {
			abrirTelaAvaliacaoPassageiro();
		} else {
			finalizarCorrida(finalizarObj);
		}
	}

	/**
	 * Finish with an empty request object, used on passenger exit without value entry and after a
	 * SAIDA_PASSAGEIRO registro reply.
	 */
	protected void finalizarCorrida() {
		finalizarCorrida(new FinalizarCorridaObj());
	}

	/**
	 * Disables the confirm button to block a second send, then fills the location data
	 * asynchronously. After that it adds the taximeter flags, the rating and the block choice, and
	 * sends. The button is re-enabled here only when the request cannot be sent; otherwise the
	 * service callback handles it.
	 */
	protected synchronized void finalizarCorrida(FinalizarCorridaObj finalizarObj) {
		if(btnOk != null) {
			btnOk.setEnabled(false);
		}

		if(solObj == null) {
			solObj = SolicitacaoSetupObj.carregar(this);
		}

		finalizarObj.prepararDadosLocalizacaoFinalizacao(this, (erroFinalizacao, finalizarCorridaObj) -> {
			finalizarObj.getSolicitacao().setValor_taximetro_virtual_reajustado(valorTaximetroReajustado);
			finalizarObj.getSolicitacao().setValor_taximetro_virtual_validado(valorTaximetroValidado);
			finalizarObj.getSolicitacao().setAvaliacaoCliente(avaliacaoCliente);
			finalizarObj.getSolicitacao().setBloquearCliente(bloquearCliente);

			CrashUtil.setDouble("valor_corrida_cheio", valor_corrida_cheio);
			CrashUtil.setDouble("valor_corrida_input", valor_corrida_input);
			CrashUtil.setDouble("valor_corrida_final", valor_corrida_final);

			if(layValorInput != null && layValorInput.getVisibility() == View.GONE && valor_corrida_final > 10000) {
				CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
			}

			// Marks a status change in flight, so a resume before the reply keeps this screen.
			mudandoStatus = true;

			if(!finalizarCorridaService.enviar(finalizarObj)) {
				if(btnOk != null) {
					btnOk.setEnabled(true);
				}
			}
		});
	}

	/**
	 * On success it removes the pending order data and closes the ride. For card payments made in
	 * the app it plays a sound when paid or pending, and shows a refused or error notice before
	 * closing. On failure it re-enables the button and logs and shows the backend message when
	 * there is one. The work runs on the handler because it changes views.
	 */
	private void servicoFinalizar() {
		finalizarCorridaService = new FinalizarCorridaService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				mudandoStatus = false;

				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean erro = true;

						if(resposta != null) {
							FinalizarCorridaObj finalizarCorridaObj = (FinalizarCorridaObj) resposta;

							if(finalizarCorridaObj.isSuccess()) {
								erro = false;

								dadosPendentesSetupObj.removerDadosPendentesOS(solObj.getSolicitacaoID());

								if(TipoPagamentoEnum.CARTAO_APP.getSigla().equals(solObj.getTipo_pagamento_tipo())) {
									String statusPagamento = finalizarCorridaObj.getResponse().getStatus_pagamento();

									if(FinalizarCorridaObj.STATUS_PAGAMENTO_PAGO.equals(statusPagamento) || FinalizarCorridaObj.STATUS_PAGAMENTO_PENDENTE.equals(statusPagamento)) {
										SoundManager.play(getApplicationContext(), "PAGAMENTO_REALIZADO");
										encerrarCorrida();
									} else if(FinalizarCorridaObj.STATUS_PAGAMENTO_RECUSADO.equals(statusPagamento)) {
										Util.showMessage(DetalhesCorridaActivity.this, R.string.aviso, 0,
												Util.getDynamicString(DetalhesCorridaActivity.this, R.string.pagamentoCartaoRecusado), new ICallback() {
											@Override
											public void callback(String msg, Serializable ser) {
												encerrarCorrida();
											}
										});
									} else {
										Util.showMessage(DetalhesCorridaActivity.this, R.string.aviso, 0,
												Util.getDynamicString(DetalhesCorridaActivity.this, R.string.erroFinalizacaoCorridaPagamento), new ICallback() {
											@Override
											public void callback(String msg, Serializable ser) {
												encerrarCorrida();
											}
										});
									}
								} else {
									encerrarCorrida();
								}
							}
						}

						if(erro) {
							if(btnOk != null) {
								btnOk.setEnabled(true);
							}

							if(!Util.ehVazio(msgErro)) {
								CrashUtil.logException(new Exception("DetalhesCorridaActivity.servicoFinalizar(): " + msgErro));
								Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * An incomplete post re-syncs the app. On success the new registro is stored and the ride is
	 * updated from the reply. Passenger exit finishes the ride. A confirmed last stop with no
	 * destination sends the next event at once. A reply that moves the ride to in progress stops
	 * the accepted-phase route, starts the recorder and rechecks cancelling. Any failure shows the
	 * message, if there is one, then re-syncs.
	 */
	private void inicializarRegistroService() {
		registroService = new RegistrarEventoCorridaTaxistaService(this, new ICallbackIncompletePost() {
			@Override
			public void onIncompletePost(Throwable error) {
				recontextualizarApp();
			}

			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				mudandoStatus = false;

				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean erro = true;

						if(resposta != null) {
							RegistrarEventoCorridaTaxistaObj registrarCorridaTaxistaObj = (RegistrarEventoCorridaTaxistaObj) resposta;

							if(registrarCorridaTaxistaObj.isSuccess()) {
								erro = false;

								RegistroCorridaObj registro = new RegistroCorridaObj();
								registro.setRegistro(registrarCorridaTaxistaObj.getRegistro());
								solObj.setRegistroCorrida(registro);
								solObj.salvarRegistro(DetalhesCorridaActivity.this);

								solObj.updateFromRegistroCorrida(DetalhesCorridaActivity.this, registrarCorridaTaxistaObj.getResponse());

								if(RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro.getRegistro())) {
									finalizarCorrida();
								} else {
									// Last stop confirmed with no further destination: move on to the next ride state
									if(RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro.getRegistro()) &&
											solObj.getProximoEndereco() == null && Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
										mudarEstadoCorrida(true);
										return;
									}

									boolean corridaIniciada = StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(registrarCorridaTaxistaObj.getResponse().getStatus_solicitacao().getStatus());

									if(corridaIniciada) {
										trajetoManager.getTrajetoAceito().parar();
										iniciarGravadorTrajeto();
										atualizarEstadoBtnCancelarCorrida();
									}

									// Starts the boarding countdown when the stored ride allows
									// it; contextualizarCountdownEmbarque below then draws it.
									if(solObj.podeIniciarCountdownEmbarque(DetalhesCorridaActivity.this)) {
										solObj.iniciarCountdownEmbarque(DetalhesCorridaActivity.this);
									}

									atualizarNota();
									mostrarTextoBotaoRegistro();
									atualizarDadosParada(solObj.countEnderecosRestantes() > 0);

									atualizarDadosPagamento();

									atualizarDistancia();

									exibirRota(corridaIniciada);

									contextualizarCountdownEmbarque();
								}
							}
						}

						if(erro) {
							if(!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro, new ICallback() {
									@Override
									public void callback(String msg, Serializable ser) {
										recontextualizarApp();
									}
								});
							} else {
								recontextualizarApp();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * With no bandeira, cancelling is allowed. The "never" value forbids it, and the "until start"
	 * value forbids it only while the ride is in progress. Any other value allows it.
	 */
	private boolean isPermitirCancelamento() {
		if(solObj.getBandeira_chamada() != null) {
			String permitirCancelamentoTaxista = solObj.getBandeira_chamada().getPermitirCancelamentoTaxista();

			if(PermitirCancelamentoEnum.NAO_PERMITIR_CANCELAR.getIndice().equals(permitirCancelamentoTaxista)) {
				return false;
			} else if(PermitirCancelamentoEnum.PERMITIR_CANCELAR_ATE_INICIAR.getIndice().equals(permitirCancelamentoTaxista)) {
				if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getStatusSolicitacaoEnum().getData())) {
					return false;
				}
			}
		}

		return true;
	}

    private void atualizarEstadoBtnCancelarCorrida() {
        btnCancelar.setVisibility(isPermitirCancelamento() ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the stored ride finished with a blank name and client message, and sets the credit
     * notice flag. It records whether the ride required finalization for the main screen's
     * redirect, then re-syncs when a waiting ride exists or returns to the main screen.
     */
    private void encerrarCorrida() {
        boolean isOS = solObj.getRequerFinalizacao();
        SolicitarTaxiObj.StatusSolicitacaoObj statusObj = solObj.getSolicitacao().getStatusSolicitacao();
        statusObj.setStatus(StatusSolicitacaoEnum.FINALIZADO.getData());
        statusObj.setNome("");
        statusObj.setMensagem_cliente("");
        solObj.getSolicitacao().setStatus_solicitacao(statusObj);

        solObj.salvar(this);

        taxiObj.setExibirAvisoCredito(true);
        taxiObj.salvar(this);

        MainTaxistaActivity.setRedirectAutorizacao(this, isOS);
        if (solObj.getSolicitacaoEspera() != null)
            recontextualizarApp();
        else
            chamarTelaPrincipal(false);
    }

    /**
     * Creates the cancel and reason services on first use, disables the button for 2 seconds
     * against double taps, and requests reasons; the reply opens the reason dialog. A success
     * reply for the current ride marks it canceled by the driver, sends pending data and leaves
     * the screen. One for the waiting ride drops that ride and hides its tab. A confirmation-field
     * validation error asks the driver and resends if accepted.
     */
    private void iniciarCancelamento(final String solicitacao_id) {

        if (cancelarService == null) {
            cancelarService = new CancelarCorridaTaxiService(this, new ICallbackIncompletePost() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            btnCancelar.setEnabled(true);

                            if (resposta != null) {
                                CancelarCorridaTaxiObj cancelamento = (CancelarCorridaTaxiObj) resposta;
                                String id = cancelamento.getId();
                                if (cancelamento.isSuccess() && id != null) {
                                    if (id.equalsIgnoreCase(solObj.getSolicitacaoID())) {
                                        solObj.setCanceladaPeloTaxista(true);
                                        solObj.salvar(getApplicationContext());

                                        solObj.enviarDadosPendentesOS(DetalhesCorridaActivity.this);

                                        if (solObj.getSolicitacaoEspera() != null)
                                            recontextualizarApp();
                                        else
                                            chamarTelaPrincipal(false);
                                    } else if (id.equalsIgnoreCase(solObj.getSolicitacaoEsperaID())) {
                                        solObj.setSolicitacaoEspera(null);
                                        solObj.salvarSolicitacaoEspera(DetalhesCorridaActivity.this);
                                        esconderAbaDuasCorridas();
                                    }

                                    // Both ride kinds add the canceled ID to the rejected list.
                                    RejeitarListSetupObj.getInstance().addSolicitacaoID(DetalhesCorridaActivity.this, id);
                                } else {
                                    if (cancelamento.getValidationErrors() != null && cancelamento.getValidationErrors().length > 0
                                            && "confirmou_mensagem_cancelamento".equals(cancelamento.getValidationErrors()[0].getField())) {
                                        Util.showMessage(DetalhesCorridaActivity.this, Util.getDynamicString(DetalhesCorridaActivity.this, R.string.aviso), 0,
                                                cancelamento.getValidationErrors()[0].getMessage(), false, Util.getDynamicString(DetalhesCorridaActivity.this, R.string.cancelarCorrida), new ICallback() {
                                                    @Override
                                                    public void callback(String msg, Serializable resposta) {
                                                        confirmouMensagemCancelamento = true;
                                                        cancelarCorrida(solicitacao_id);
                                                    }
                                                },
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.voltar), new ICallback() {
                                                    @Override
                                                    public void callback(String msg, Serializable resposta) {
                                                        confirmouMensagemCancelamento = false;
                                                    }
                                                });
                                        return;
                                    }
                                    Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                                }
                            } else if (msgErro != null)
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                        }
                    });
                }

                @Override
                public void onIncompletePost(Throwable throwable) {
                    Intent intent = new Intent(DetalhesCorridaActivity.this, MainTaxistaActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();
                }


            });
        }

        // Errors are shown by this screen's callback, not by the service itself.
        cancelarService.setShowErrorMessage(false);

        if (motivoCancelamentoService == null) {
            motivoCancelamentoService = new MotivoCancelamentoTaxistaService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgErro != null)
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                            else if (resposta != null) {
                                MotivoCancelamentoObj motivos = (MotivoCancelamentoObj) resposta;
                                if (motivos.isSuccess()) {
                                    listaMotivos = motivos.getResponse();
                                    mostrarDialogoCancelamento(solicitacao_id);
                                }
                            }
                        }
                    });
                }
            });
        }

        btnCancelar.setEnabled(false);

        // reabilita o botão após 2 segundos
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnCancelar.setEnabled(true);
            }
        }, 2000);

        MotivoCancelamentoObj obj = new MotivoCancelamentoObj();

        obj.setTaxistaId(taxiObj.getTaxistaID());
        obj.setSolicitacaoId(solicitacao_id);
        motivoCancelamentoService.enviar(obj);
    }

    /**
     * Shows the reasons as a single-choice list in which only enabled rows can be picked. The
     * confirm button needs a chosen reason before it sends. Closing or dismissing the dialog
     * re-enables the cancel button.
     */
    private void mostrarDialogoCancelamento(String solicitacao_id) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cancelamento_dialog, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final MotivoCancelamentoAdapter motivoCancelamentoAdapter = new MotivoCancelamentoAdapter(this, listaMotivos);
        ListView lista = view.findViewById(R.id.list);
        lista.setAdapter(motivoCancelamentoAdapter);

        lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        motivoEscolhido = null;
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int i, long id) {
                CheckedTextView chkBox = ((RelativeLayout) view).findViewById(R.id.motivoCancelamento);

                if (chkBox.isEnabled()) {
                    motivoCancelamentoAdapter.setOpcaoSelecionada(i);
                    motivoEscolhido = listaMotivos[i];
                    motivoCancelamentoAdapter.notifyDataSetChanged();
                }
            }

        });
        Button btnOk = view.findViewById(R.id.btnOK);
        btnOk.setText(Util.getDynamicString(this, R.string.queroCancelar));
        Button btnNao = view.findViewById(R.id.btnCancelar);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motivoEscolhido == null)
                    return;

                cancelarCorrida(solicitacao_id);

                if (!isDestroyed() && alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        });

        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCancelar.setEnabled(true);
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnCancelar.setEnabled(true);
            }
        });

        if (Util.isRunning(this))
            alertDialog.show();
    }


    /**
     * An empty ID falls back to the current ride. motivoEscolhido must already be set; both the
     * dialog and the confirmation path call this only after a reason is chosen. If the send cannot
     * start, the cancel button is re-enabled.
     */
    protected void cancelarCorrida(String solicitacaoId) {
        CancelarCorridaTaxiObj obj = new CancelarCorridaTaxiObj();
        obj.setId(Util.ehVazio(solicitacaoId) ? solObj.getSolicitacaoID() : solicitacaoId);
        obj.setUser_id(configObj.getToken());
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setMotivo_cancelamento_id(motivoEscolhido.getId());
        obj.setConfirmouMensagemCancelamento(confirmouMensagemCancelamento);

        if (!cancelarService.enviar(obj))
            btnCancelar.setEnabled(true);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides any service progress indicator so none is left over the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (listaConversasService != null)
            listaConversasService.hideProgress();
        if (cancelarService != null)
            cancelarService.hideProgress();
        if (registroService != null)
            registroService.hideProgress();
        if (finalizarCorridaService != null)
            finalizarCorridaService.hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mc != null)
            mc.removeClientReceiver(this);
    }

    /**
     * Clears the external-navigation flag and registers this screen with mc for status pushes,
     * then re-syncs and restarts the countdown.
     */
    @Override
    public void onResume() {
        super.onResume();
        openingExternal = false;
        mc.addClientReceiver(this);
        contextualizarAmbiente();
        contextualizarCountdownEmbarque();
    }

    /**
     * Keeps the screen while a status change is in flight or the ride is active. In progress, it
     * stops the accepted-phase route and starts the recorder. If the recorder had already
     * finished, it stops the route and runs the trajectory finish. A reboot flag re-syncs and
     * returns. Pending alerts show once, then every section redraws. Otherwise it leaves for the
     * main screen, or re-syncs when a waiting ride exists.
     */
    private synchronized void contextualizarAmbiente() {
        SolicitarTaxiObj.StatusSolicitacaoObj status = solObj.getSolicitacao().getStatusSolicitacao();
        boolean empty = status == null || Util.ehVazio(status.getStatus());
        // For example, a stored status of "in progress" keeps the screen. A finished or canceled
        // status, or an empty one, leaves unless mudandoStatus is true.
        if (mudandoStatus || (!empty && !StatusSolicitacaoEnum.FINALIZADO.getData().equals(status.getStatus()) && !StatusSolicitacaoEnum.CANCELADO.getData().equals(status.getStatus()))) {

            if (solObj.isStatusEmAndamento()) {
                if (!trajetoManager.getTrajetoAceito().isFinalizado())
                    trajetoManager.getTrajetoAceito().parar();

                iniciarGravadorTrajeto();
                if (isGravadorTrajetoFinalizado()) {
                    CrashUtil.log("Parando taxímetro pela contextualização");
                    trajetoManager.getTrajetoEmAndamento().parar();
                    finalizarTrajetoCorrida();
                }
            }

            // A detected reboot skips the redraw: the app re-syncs and the flag is cleared.
            if (trajetoManager.isRebootDetectado()) {
                CrashUtil.log("Flag de reboot detectada ao abrir o app");
                recontextualizarApp();
                trajetoManager.resetRebootDetectado();
                return;
            } else if(getExibirAlertaDestinoAtualAlterado()) {
                setExibirAlertaDestinoAtualAlterado(false);
                exibirAlertaProximoDestinoAlterado(() -> atualizarDadosParada(true));
            } else if(!Util.ehVazio(dadosOsAtualAlterada)){
                exibirAlertaOsAlterado(dadosOsAtualAlterada, () -> atualizarDadosParada(true));
            } else {
                atualizarDadosParada(false);
            }

            atualizarNota();
            mostrarTextoBotaoRegistro();
            atualizarDadosPagamento();
            atualizarDistancia();

            // apenas exibir rota quando em andamento, ignorar qualquer outro estado
            boolean emAndamento = !empty && StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status.getStatus());
            // While EM_ANDAMENTO the single address line takes the place of the route list.
            exibirRota(emAndamento);
        } else {
            // A canceled ride passes true, which takes chamarTelaPrincipal's new-task path. An
            // empty status passes false.
            if (solObj.getSolicitacaoEspera() == null) {
                if (empty)
                    chamarTelaPrincipal(false);
                else
                    chamarTelaPrincipal(StatusSolicitacaoEnum.CANCELADO.getData().equals(status.getStatus()));
            } else
                recontextualizarApp();
        }

        // The two-ride bar follows the waiting ride, and the fragment refreshes its fields
        // whenever one exists.
        if (solObj.getSolicitacaoEspera() != null) {
            apresentarAbaDuasCorridas();
            corridaEmEsperaFragment.atualizarCampos();
        } else {
            esconderAbaDuasCorridas();
        }
    }

    /**
     * Shown only after the arrival registro, when the bandeira has a positive wait. Once the
     * countdown has started it shows the remaining m:ss, with a late message and highlight color
     * at 0. Before it starts, a far-from-boarding message shows instead. It reposts itself every
     * 500 ms while visible and stops rescheduling once hidden.
     */
    private void contextualizarCountdownEmbarque() {

        if (RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(solObj.getRegistroCorrida().getRegistro()) && solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getTempoEsperaPartida() > 0) {
            if (solObj.isCountdownIniciado(this)) {
                int segundosRestantes = obterSegundosRestantesEmbarque();
                if (segundosRestantes >= 0) {
                    if (segundosRestantes == 0) {
                        txtStatusCountdown.setText(Util.getDynamicString(this, R.string.passageiroAtrasou));
                        txtNumCountdown.setTextColor(ContextCompat.getColor(this, R.color.amarelo));
                        imgCountdown.setColorFilter(ContextCompat.getColor(this, R.color.amarelo));
                    } else
                        txtStatusCountdown.setText(Util.getDynamicString(this, R.string.aguardandoEmbarque));

                    String texto = formatarSegundosParaMinutosSegundos(segundosRestantes) + " | ";
                    txtNumCountdown.setText(texto);

                    txtNumCountdown.setVisibility(View.VISIBLE);
                    imgCountdown.setVisibility(View.VISIBLE);
                }

            } else {
                txtStatusCountdown.setText(Util.getDynamicString(this, R.string.longeEmbarque));

                txtNumCountdown.setVisibility(View.GONE);
                imgCountdown.setVisibility(View.GONE);
            }

            handler.removeCallbacks(runnableCountdown);
            handler.postDelayed(runnableCountdown, POLLING_UPDATE_TIME_COUNTDOWN);

            layCountdown.setVisibility(View.VISIBLE);
        } else
            layCountdown.setVisibility(View.GONE);
    }

    /**
     * For example, 125 gives "2:05" and 59 gives "0:59".
     */
    private String formatarSegundosParaMinutosSegundos(int segundos) {
        int minutos = segundos / 60;
        int segundosRestantes = segundos % 60;

        return String.format("%d:%02d", minutos, segundosRestantes);
    }

    /**
     * No registro yet means "arrived". After arrival it means "start". In progress, it means
     * "confirm stop" while more than one address remains and "finish" otherwise. Any other case
     * means "start". The slider is also reset.
     */
    private void mostrarTextoBotaoRegistro(){
        String texto = null;

        RegistroCorridaObj registroCorrida = solObj.getRegistroCorrida();

        if(registroCorrida == null || Util.ehVazio(registroCorrida.getRegistro())){
            texto = Util.getDynamicString(this, R.string.chegouAoLocal);
        }else if(RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(registroCorrida.getRegistro())){
            texto = Util.getDynamicString(this, R.string.iniciarCorrida);
        }else{
            if(solObj.isStatusEmAndamento()){
                if(solObj.countEnderecosRestantes() > 1){
                    texto = getString(R.string.confirmarParada);
                }else{
                    texto = Util.getDynamicString(this, R.string.finalizarCorrida);
                }
            }else{
                texto = Util.getDynamicString(this, R.string.iniciarCorrida);
            }
        }

        if(!Util.ehVazio(texto)){
            txtRegistro.setText(texto);
            seekRegistro.setProgress(0);
        }

    }

    /**
     * Chooses what the address card shows. Accepted rides show pickup data, with the route button
     * hidden for isClienteMacaneta clients. In progress with a next stop, the card shows that
     * stop's data in the highlight color and the delivery code state. In progress with only a
     * destination, it shows that address. An address key lets each new address blink once when
     * exibindoObs is true.
     */
    private void atualizarDadosParada(boolean exibindoObs){
        String nome = solObj.getNome().toUpperCase(Util.getBrasilLocale());
        String endereco = solObj.getEndereco().getFormatedEnderecoPartida();
        String ref = solObj.getReferencia_partida();
        String obs = solObj.getEndereco().getObservacao();

        // Fields keep a white tint unless a destination is being shown.
        int corEndereco = Color.WHITE;
        int corSecundaria = Color.WHITE;
        String enderecoKey = "";

        boolean nomeDisponivel = false;

        // Observação e referência só piscam quando vêm da próxima parada
        boolean animarDetalhes = false;

        String idExterno = "";

        if(solObj.isStatusAceito()){
            if(solObj.isClienteMacaneta()){
                btnRota.setVisibility(View.GONE);
            }else{
                btnRota.setVisibility(View.VISIBLE);
            }
        }else if(solObj.isStatusEmAndamento()){
            if(solObj.getProximoEndereco() != null){
                DetalhesCorridaJson.SolicitacaoParada proximoEndereco = solObj.getProximoEndereco();

                endereco = proximoEndereco.getFormatedEndereco();
                ref = proximoEndereco.getReferencia();
                obs = proximoEndereco.getObservacao();

                corEndereco = Color.parseColor("#FED61E");
                corSecundaria = Color.parseColor("#FED61E");

                if (solObj.isEntrega()) {
                    if (proximoEndereco.isExibirCodigoConfirmacao()) {
                        if (proximoEndereco.isCodigoConfirmado()) {
                            apresentarFeedbackCodigoConfirmacaoCorreto();
                        } else {
                            // The code entry is cleared only on a real update, so a plain redraw
                            // keeps partly typed digits.
                            if (exibindoObs)
                                resetarOTPCodConfirmacao();
                            exibirOTPCodConfirmacao();
                        }
                    } else
                        ocultarOTPCodConfirmacao();
                }

                // Non-app deliveries show the stop's client name and external ID. An empty client
                // name hides the name row.
                if(solObj.isEntrega() && !solObj.getSolicitacao_via_app()){
                    if(!Util.ehVazio(proximoEndereco.getNome_cliente())){
                        nome = proximoEndereco.getNome_cliente().toUpperCase(Util.getBrasilLocale());
                        nomeDisponivel = true;
                    }else{
                        nome = "";
                    }
                    if(!Util.ehVazio(proximoEndereco.getIdExterno())){
                        idExterno = solObj.getProximoEndereco().getIdExterno();
                    }
                }else{
                    nomeDisponivel = false;
                }

                // The key changes when the stop or its address hash changes, so an edited address
                // blinks again.
                enderecoKey = solObj.getSolicitacaoID() + "_" + proximoEndereco.getId() + "_" + proximoEndereco.enderecoHash();

                if(solObj.getTarifaCategoria() != null){

                    // Stops priced by the METODO_CALCULO_TARIFA_BAIRRO method with no street
                    // address hide the route button.
                    if(DetalhesCorridaJson.TarifaCategoria.METODO_CALCULO_TARIFA_BAIRRO.equalsIgnoreCase(
                            solObj.getTarifaCategoria().getMetodoCalculoTarifa()) &&
                            Util.ehVazio(proximoEndereco.getEndereco())){
                        btnRota.setVisibility(View.GONE);
                    }else{
                        btnRota.setVisibility(View.VISIBLE);
                    }

                }else{
                    btnRota.setVisibility(View.VISIBLE);
                }

                animarDetalhes = true;

            }else if(!Util.ehVazio(solObj.getEndereco().getFormatedEnderecoDesejado())){

                if (solObj.isEntrega()) {
                    ocultarOTPCodConfirmacao();
                }

                endereco = solObj.getEndereco().getFormatedEnderecoDesejado();
                corEndereco = Color.parseColor("#FED61E");
                enderecoKey = solObj.getSolicitacaoID() + "_desejado_" + solObj.getEndereco().enderecoDesejadoHash();

                btnRota.setVisibility(View.VISIBLE);

            }else{
                btnRota.setVisibility(View.GONE);
            }
        }

        boolean nomeVazio = Util.ehVazio(nome);

        txtNome.setVisibility(nomeVazio ? View.GONE : View.VISIBLE);
        txtNome.setText(nome);

        boolean idExternoVazio = Util.ehVazio(idExterno);

        layIdExterno.setVisibility(idExternoVazio ? View.GONE : View.VISIBLE);
        txtIdExterno.setText(idExterno);

        txtEndereco.setText(endereco);
        txtEndereco.setTextColor(corEndereco);

        layObservacao.setVisibility(Util.ehVazio(obs) ? View.GONE : View.VISIBLE);

        txtObs.setText(obs);
        txtObs.setTextColor(corSecundaria);
        imgObs.setColorFilter(corSecundaria);

        boolean referenciaVazia = Util.ehVazio(ref);

        layReferencia.setVisibility(referenciaVazia ? View.GONE : View.VISIBLE);

        txtRefPartida.setText(ref);
        txtRefPartida.setTextColor(corSecundaria);
        imgRefPartida.setColorFilter(corSecundaria);

        // A null passenger ride count hides that row.
        if(solObj.getQuantidade_corridas_passageiro() != null){
            txtQtdCorridas.setText(Util.getDynamicString(this, R.string.qtd_corridas_passageiro, new Object[]{solObj.getQuantidade_corridas_passageiro()}));
        }else{
            layQtdCorridas.setVisibility(View.GONE);
        }

        criarBotaoLigar();

        // deveNotificarEndereco and setEnderecoNotificado record the key, so the blink runs once
        // per address.
        if(exibindoObs && solObj.deveNotificarEndereco(this, enderecoKey)){
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200); //You can manage the time of the blink with this parameter
            anim.setRepeatMode(android.view.animation.Animation.REVERSE);
            anim.setRepeatCount(AlphaAnimation.INFINITE);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            // The endlessly repeating blink is cancelled after 2 s, and the end listener restores
            // full opacity on every view it touched.
            handler.postDelayed(anim::cancel, 2000);

            txtEndereco.startAnimation(anim);

            if(animarDetalhes) {
                imgObs.startAnimation(anim);
                txtObs.startAnimation(anim);
                imgRefPartida.startAnimation(anim);
                txtRefPartida.startAnimation(anim);
            }

            imgIdExterno.startAnimation(anim);
            txtIdExterno.startAnimation(anim);

            if(nomeDisponivel){
                txtNome.startAnimation(anim);
            }

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    txtEndereco.setAlpha(1f);
                    imgObs.setAlpha(1f);
                    txtObs.setAlpha(1f);
                    imgRefPartida.setAlpha(1f);
                    txtRefPartida.setAlpha(1f);
                    imgIdExterno.setAlpha(1f);
                    txtIdExterno.setAlpha(1f);
                    txtNome.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            solObj.setEnderecoNotificado(this, enderecoKey);
        }
    }

    /**
     * Payment shows before boarding only when the ride allows it, and always shows while in
     * progress, provided the formatted label is not empty. Deliveries swap in the delivery
     * category icon.
     */
    private void atualizarDadosPagamento(){

        boolean ocultarPagamento = true;

        if(solObj.getExibirTipoPagamentoAntesEmbarque() || solObj.isStatusEmAndamento()) {
            String label = Util.formatTipoPagamento(solObj.getTipo_pagamento_tipo(),
                    solObj.getEmpresa(), solObj.getPerc_desconto(), this);

            if (label != null && label.length() > 0) {
                txtPagamento.setText(label);
                ocultarPagamento = false;
            }
        }
        layPagamento.setVisibility(ocultarPagamento ? View.GONE : View.VISIBLE);

        layCategoria.setVisibility(Util.ehVazio(solObj.getNome_categoria()) ? View.GONE : View.VISIBLE);
        txtCategoria.setText(solObj.getNome_categoria());

        if (solObj.isEntrega()) {
            imgCategoria.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_categoria_entrega, null));
        }
    }

    /**
     * Saves the ride and plays the cancel sound when the ride was canceled by someone other than
     * the driver. It also forces a config refresh, frees the taxi, asks polling for an immediate
     * status check and clears the stored route. A visible foreground screen clears the stack to
     * the main screen. Otherwise the main screen starts as a new task from the application
     * context.
     */
    protected void chamarTelaPrincipal(boolean onBackPressed){
        solObj.salvar(this);

        if(!solObj.getCanceladaPeloTaxista() && solObj.isStatusCancelado()){
            SoundManager.play(this, "SOLICITACAO_CANCELADA");
        }
        ConfiguracaoTaxistaUtil.forceUpdate(this, null);

        taxiObj.setStatus(StatusTaxiEnum.LIVRE);

        if(MessageController.getInstance(this).getPollingService() != null){
            MessageController.getInstance(this).getPollingService().callServiceStatusCorridaNow();
        }

        TrajetoManager.getInstance(this).limparTrajeto(solObj.getSolicitacaoID());

        Intent intent = new Intent(DetalhesCorridaActivity.this, MainTaxistaActivity.class);

        if(!(onBackPressed || openingExternal || isBackground())) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            solObj.setShowAppReview(true);
            startActivity(intent);
            finish();
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            solObj.setShowAppReview(true);
            getApplicationContext().startActivity(intent);
            finish();
        }
    }

    /**
     * Status payloads are posted to the handler. The waiting ride and then the current ride, if
     * found in the reply, each re-sync the screen. A failed reply deletes the stored ride and
     * address and closes after a notice. Ride-detail payloads redraw directly, showing a pending
     * destination alert first. Returns true for these two types and false otherwise, including
     * null.
     */
    @Override
    public boolean notificationCallback(final Object payload) {
        Util.dlog("NOTIFICATION CALLBACK -----------");

        if(payload == null)
            return false;

        if(payload instanceof StatusCorridaTaxistaObj){

            handler.post(new Runnable() {
                @Override
                public void run() {
                    StatusCorridaTaxistaObj payloadStatusTaxista = (StatusCorridaTaxistaObj)payload;

                    boolean solicitarSaida = !payloadStatusTaxista.isSuccess();

                    if(payloadStatusTaxista.isSuccess()){
                        StatusCorridaTaxistaObj.StatusCorridaJson corridaEspera = payloadStatusTaxista.getResponse().getSolicitacao(solObj.getSolicitacaoEsperaID());
                        if(corridaEspera != null){
                            tratarNotificacao(corridaEspera);
                        }
                        StatusCorridaTaxistaObj.StatusCorridaJson corridaAtual = payloadStatusTaxista.getResponse().getSolicitacao(solObj.getSolicitacaoID());
                        if(corridaAtual != null){
                            tratarNotificacao(corridaAtual);
                        }
                    }

                    if(solicitarSaida){
                        CrashUtil.log("Detalhes corrida notificationCallback: solicitação apagada");
                        CrashUtil.logException(new Exception("Retorno com sucesso falso na API de status"));

                        solObj.getEndereco().apagar(DetalhesCorridaActivity.this);
                        solObj.apagar(DetalhesCorridaActivity.this);

                        Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.solicitacaoInvalida,
                                new ICallback() {
                            @Override
                            public void callback(String text, Serializable obj) {
                                DetalhesCorridaActivity.this.finish();
                            }
                        });
                    }
                }
            });
            return true;
        }

        if(payload instanceof DetalhesCorridaTaxistaObj){

            if(getExibirAlertaDestinoAtualAlterado()){

                setExibirAlertaDestinoAtualAlterado(false);

                exibirAlertaProximoDestinoAlterado(()->atualizarDadosParada(true));

            }else{
                atualizarDadosParada(true);
            }

            atualizarNota();
            mostrarTextoBotaoRegistro();
            atualizarDadosPagamento();
            atualizarDistancia();
            exibirRota(solObj.isStatusEmAndamento());
            return true;
        }


        return false;
    }

    /**
     * Both buttons redraw through the handler. "See new route" also opens navigation by clicking
     * the route button.
     */
    private void exibirAlertaProximoDestinoAlterado(Runnable onConfirm){

        Util.showMessageAvisoNovo(DetalhesCorridaActivity.this,
                getString(R.string.percursoAlteradoAlertaTitulo),
                R.drawable.ic_percurso_alternativo,
                R.drawable.ic_dialog_orange_icon_bg,
                getString(R.string.percursoAlteradoAlertaMensagem),
                getString(R.string.ok),
                (text, obj) -> handler.post(onConfirm),
                null,
                getString(R.string.verNovaRota),
                (text, obj) -> {
                    handler.post(onConfirm);

                    btnRota.performClick();
                });

        SoundManager.play(this, "SOLICITACAO_ALTERADA");
    }

    /**
     * Shows the changed order text, redraws when the dialog closes, and clears the pending text so
     * the alert appears once.
     */
    private void exibirAlertaOsAlterado(String dadosOsAlterada, Runnable onConfirm){

        Util.showMessageAvisoNovo(DetalhesCorridaActivity.this,
                getString(R.string.alteracaoPedidoTitulo),
                R.drawable.ic_edit_note_black_24dp,
                R.drawable.ic_dialog_orange_icon_bg,
                getString(R.string.alteracaoPedidoMensagem),
                getString(R.string.fechar),
                (text, obj) -> handler.post(onConfirm),
                dadosOsAlterada,
                null,
                null);

        SoundManager.play(this, "SOLICITACAO_ALTERADA");

        dadosOsAtualAlterada = null;
    }

    /**
     * A cancel for the current ride clears mudandoStatus so contextualizarAmbiente can leave the
     * screen. Every notice then re-syncs.
     */
    protected void tratarNotificacao(StatusCorridaTaxistaObj.StatusCorridaJson status){
        if(status.getId().equals(solObj.getSolicitacaoID())){
            if(status.getStatusSolicitacao_status().equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
                mudandoStatus = false;
            }
        }

        contextualizarAmbiente();
    }

    public void setExibirAlertaDestinoAtualAlterado(boolean exibirAlertaDestinoAtualAlterado) {
        this.exibirAlertaDestinoAtualAlterado = exibirAlertaDestinoAtualAlterado;
    }

    public boolean getExibirAlertaDestinoAtualAlterado() {
        return exibirAlertaDestinoAtualAlterado;
    }

    /**
     * Consumes the first back press and starts tracking it, so onKeyUp can consume the matching
     * release and back never leaves this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable back button
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The taximeter panel shows only for in-progress, non-prefixada virtual-taximeter rides whose
     * bandeira shows values, and only on the current-ride tab. The refresh thread starts only
     * while it is still in the NEW state, because a Thread can be started once.
     */
    public void iniciarGravadorTrajeto(){
        if(layTaximetro != null && !solObj.isPrefixada() && solObj.getBandeira_chamada() != null &&
                solObj.getBandeira_chamada().isExibirValoresCondutor() && solObj.getBandeira_chamada().isTaximetroVirtual() &&
                solObj.isStatusEmAndamento()){

            layTaximetro.setVisibility(abaCorridaAtual? View.VISIBLE : View.GONE);

            updateTaximetro();

        }else if(layTaximetro != null){
            layTaximetro.setVisibility(View.GONE);
        }

        if(!threadTaximetro.isAlive() && threadTaximetro.getState() != Thread.State.TERMINATED){
            threadTaximetro.start();
        }
    }

    /**
     * Saves the finished flag under "corrida_finalizada" + env tag + ride ID, updates the cache
     * and stops the in-progress route. commit writes synchronously, so a restart reads the flag.
     * Always returns true.
     */
    public boolean finalizarGravadorTrajeto() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean("corrida_finalizada" + getEnvTag() + solObj.getSolicitacaoID(), true);

        gravadorTrajetoFinalizado = true;

        editor.commit();

        CrashUtil.log("Parando taxímetro pela ação do motorista");

        trajetoManager.getTrajetoEmAndamento().parar();

        return true;
    }

    /**
     * Reads preferences only the first time; later calls use the cached value.
     */
    public boolean isGravadorTrajetoFinalizado(){
        if(gravadorTrajetoFinalizado == null)
            gravadorTrajetoFinalizado = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE)
                    .getBoolean("corrida_finalizada" + getEnvTag() + solObj.getSolicitacaoID(), false);
        return gravadorTrajetoFinalizado;
    }

    public void updateTaximetro(){
        if(solObj.isStatusEmAndamento()){
            updateTempo();
            updateDistancia();
            updateValorCorrida();
        }
    }

    /**
     * Splits the ride duration into hours, minutes and seconds; for example, 3 725 000 ms gives
     * 01:02:05. The text is posted to the UI thread because the taximeter thread calls this
     * method.
     */
    public void updateTempo(){
        long millSeconds = getDuracaoEmAndamento();
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millSeconds);
        millSeconds -= TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millSeconds) ;
        millSeconds -= TimeUnit.MINUTES.toMillis(minutes);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millSeconds);

        runOnUiThread(() -> txtRelogio.setText(String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds)));
    }

    /**
     * Below 1000 m it shows whole meters, so 850 shows "850 m". Otherwise it shows kilometers with
     * two decimals, so 12 345 shows "12.35 Km", using the default locale's separator.
     */
    public void updateDistancia(){
        if(!solObj.isStatusCancelado() && !solObj.isStatusFinalizado() && trajetoManager != null && trajetoManager.getTrajetoEmAndamento() != null) {
            double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
            if(this.txtDistancia != null)
                runOnUiThread(() -> {
                    if(distanciaPercorrida < 1000.0f) {
                        txtDistancia.setText(String.format("%.0f m", distanciaPercorrida));
                    }else{
                        txtDistancia.setText(String.format("%.2f Km", (distanciaPercorrida/(double)1000)));
                    }
                });

        }
    }

    /**
     * Prices the current trajectory with the tariff category using distance, whole ride minutes,
     * whole stopped minutes and extra stops. It returns without change when there is no category
     * or route.
     */
    public void updateValorCorrida(){
        TrajetoCorrida trajeto = trajetoManager.getTrajetoEmAndamento();
        if(!solObj.hasTarifaCategoria() || trajeto == null) return;
        double distanciaPercorrida = trajeto.getDistanciaPercorrida();
        long duracao = getDuracaoEmAndamento();
        int segundosParado = trajeto.getTempoParado();
        double valorCorrida = (solObj.getTarifaCategoria() != null)?solObj.getTarifaCategoria().calcularValorCorrida(distanciaPercorrida,
                TimeUnit.MILLISECONDS.toMinutes(duracao), TimeUnit.SECONDS.toMinutes(segundosParado),
                solObj.getQtdParadasAdicionais()):0.0f;
        String moedaSigla = configTaxistaObj.getSiglaMoeda();
        runOnUiThread(() -> txtTaximetro.setText(Util.formatarMoeda(valorCorrida, moedaSigla)));
    }

    /*
        Abrir rota com o Google Maps
     */
    public boolean abrirRotaMaps(double latitudeDestino, double longitudeDestino){
        // Sets openingExternal before launching. The turn-by-turn URI is pinned to the Maps
        // package, and the method returns false when no activity resolves it, so callers can fall
        // back.
        this.openingExternal = true;
        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%1$f,%2$f", latitudeDestino, longitudeDestino));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        boolean resposta;
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
            resposta = true;
        }else{
            resposta = false;
        }
        return resposta;
    }

    /*
        Abrir rota com o Waze
     */
    public boolean abrirRotaWaze(double latitudeDestino, double longitudeDestino){
        // Sets openingExternal so that a move to the main screen while away starts a new task.
        // Returns false when no app resolves the waze URI.
        this.openingExternal = true;
        double latitude = latitudeDestino * 1E6;
        double longitude = longitudeDestino * 1E6;
        String url = "waze://?ll=" + latitude/1E6 + "," + longitude/1E6 + "&navigate=yes";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean resposta;
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            resposta = true;
        }else{
            resposta = false;
        }
        return resposta;
    }

    /**
     * Opens the rating sheet unless one is already showing. Its callback stores the score and the
     * block choice, then finishes the ride with finalizarObj from enviarValor.
     */
    public void abrirTelaAvaliacaoPassageiro(){
        if(avaliarPassageiroDialog == null || !avaliarPassageiroDialog.isShowing()) {
            avaliarPassageiroDialog = new AvaliarPassageiroBottomSheet(this, new IDoubleCallback<Integer, Boolean>() {
                @Override
                public void callback(Integer nota, Boolean bloquear) {
                    avaliacaoCliente = Integer.toString(nota);
                    bloquearCliente = bloquear;
                    finalizarCorrida(finalizarObj);
                }
            });
            avaliarPassageiroDialog.show();
        }
    }

    /**
     * Skipped for isSolicitacaoMacaneta rides. The yes button opens the passenger chat with the
     * on-the-way flag set.
     */
    public void exibirAvisoParado(){
        if(solObj.isSolicitacaoMacaneta()) return;
        Util.showMessageAvisoNovo(this, Util.getDynamicString(this, R.string.motorista_a_caminho),
                R.drawable.ic_question_mark, R.drawable.ic_dialog_blue_circle,
                getResources().getString(R.string.descricao_erro_buscar_gps),
                getResources().getString(R.string.nao),
                null, "",
                getResources().getString(R.string.sim), new ICallback() {
                    @Override
                    public void callback(String mensagemErro, Serializable objeto) {
                        buscarConversaPrivativa(CONVERSA_PASSAGEIRO, solObj.getSolicitacaoID(), true);
                    }
                });
    }

    /**
     * Both duration getters fetch the route manager when the field is not set yet.
     */
    public long getDuracaoAceite(){
        if(trajetoManager == null) trajetoManager = TrajetoManager.getInstance(this);
        return (long)trajetoManager.getTrajetoAceito().getDuracao();
    }
    public long getDuracaoEmAndamento(){
        if(trajetoManager == null) trajetoManager = TrajetoManager.getInstance(this);
        TrajetoCorrida trajeto =  trajetoManager.getTrajetoEmAndamento();
        // 0 when there is no in-progress route, which keeps the clock and the duration checks at
        // zero.
        return (trajeto != null) ? (long) trajeto.getDuracao() :0;
    }

    /**
     * A null tag gives "" and tag "x" gives "_x", so preference keys stay separate per backend.
     */
    public String getEnvTag(){
        String envTag = EnvironmentUtil.getBackendTag(this);
        if(envTag == null){envTag = "";}
        else{envTag = "_"+envTag;}
        return envTag;
    }

    /**
     * An empty or unknown ID maps to the current ride, and the waiting ride's ID maps to that
     * ride. When the chosen ride has no phone, no client chat and no company chat, the central
     * chat opens directly. Otherwise the recipient dialog shows.
     */
    private void abrirConversa(final String solicitacaoIdConversa){
        String solicitacaoIdConversaAux;
        boolean hasChatDCorridaAtual;
        boolean permiteMensagemEmpresa;
        String telefoneConversa;
        if(Util.ehVazio(solicitacaoIdConversa)){
            solicitacaoIdConversaAux = solObj.getSolicitacaoID();
            hasChatDCorridaAtual = true;
        }else {
            if (!solicitacaoIdConversa.equals(solObj.getSolicitacaoID())) {
                if (solicitacaoIdConversa.equals(solObj.getSolicitacaoEsperaID())) {
                    solicitacaoIdConversaAux = solicitacaoIdConversa;
                    hasChatDCorridaAtual = false;
                }else{
                    solicitacaoIdConversaAux = solObj.getSolicitacaoID();
                    hasChatDCorridaAtual = true;
                }
            }else{
                solicitacaoIdConversaAux = solicitacaoIdConversa;
                hasChatDCorridaAtual = true;
            }
        }
        if(hasChatDCorridaAtual){
            hasChatDCorridaAtual = solObj.getPermite_mensagem_cliente();
            permiteMensagemEmpresa = solObj.isPermiteMensagemEmpresa();
            telefoneConversa = telefonePassageiro;
        }else{
            hasChatDCorridaAtual = solObj.getSolicitacaoEspera().getPermite_mensagem_cliente();
            permiteMensagemEmpresa = solObj.getSolicitacaoEspera().isPermiteMensagemEmpresa();
            telefoneConversa = solObj.getSolicitacaoEspera().getTelefone_passageiro();
        }
        if( Util.ehVazio(telefoneConversa) && !hasChatDCorridaAtual && !permiteMensagemEmpresa ){
            buscarConversaPrivativa(CONVERSA_CENTRAL, "");
        }else{
            perguntarDestinatarioMsg(solicitacaoIdConversaAux);
        }
    }

    /**
     * Dials only numbers that Util.validarTelefone accepts after keeping alphanumerics.
     * ACTION_VIEW with a tel URI opens the dialer with the number filled in.
     */
    private void iniciarLigacaoDireta(String telefone){
        if(Util.validarTelefone(Util.apenasAlfanumericos(telefone))) {
            String uri = "tel:" + Util.apenasAlfanumericos(telefone);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * For integration rides, it asks the backend to connect the call and shows a wait notice,
     * skipping while a request is already running; errors close the notice and warn. Other rides
     * dial the given phone or the one resolved from the ride ID.
     */
    private void iniciarLigacao(String solicitacaoId, String paradaId, String telefone){
        if(solObj.isLigacaoViaIntegracao() && !Util.ehVazio(solicitacaoId)){
            if(ligarViaIntegracaoService == null)
                ligarViaIntegracaoService = new LigarViaIntegracaoService(this, new ICallback() {
                    @Override
                    public void callback(String mensagemErro, Serializable objeto) {
                        boolean erro = !(objeto != null && ((DefaultObj) objeto).isSuccess());
                        if(erro){
                            if(dialogLigacaoIntegracao != null){
                                dialogLigacaoIntegracao.dismiss();
                            }
                            Util.showMessageAviso(DetalhesCorridaActivity.this, Util.ehVazio(mensagemErro)?getString(R.string.erroAoLigarIntegracao):mensagemErro);
                        }
                    }
                });
            if(!ligarViaIntegracaoService.isRunning()) {
                LigarViaIntegracaoObj obj = new LigarViaIntegracaoObj();
                obj.setSolicitacaoId(solicitacaoId);
                if(!Util.ehVazio(paradaId)) obj.setParadaId(paradaId);
                ligarViaIntegracaoService.enviar(obj);
                dialogLigacaoIntegracao = Util.showMessage(this, getString(R.string.voceReceberaLigacao), android.R.drawable.ic_dialog_alert, getString(R.string.conectandoComDestinatario),
                        false, getString(R.string.ok), null, null, null);
            }
        }else{
            if(!Util.ehVazio(telefone))
                iniciarLigacaoDireta(telefone);
            else
                iniciarLigacaoDireta(obterTelefonePelaSolicitacao(solicitacaoId));
        }
    }

    /**
     * The current ride or an empty ID uses the passenger phone. The waiting ride uses its own
     * phone, and any other ID falls back to the passenger phone.
     */
    private String obterTelefonePelaSolicitacao(String solicitacaoId) {
        String telefoneConversa;
        if(Util.ehVazio(solicitacaoId)){
            telefoneConversa = telefonePassageiro;
        }else {
            if (solicitacaoId.equals(solObj.getSolicitacaoID())) {
                telefoneConversa = telefonePassageiro;
            } else {
                if (solicitacaoId.equals(solObj.getSolicitacaoEspera().getId())) {
                    telefoneConversa = solObj.getSolicitacaoEspera().getTelefone_passageiro();
                }else{
                    telefoneConversa = telefonePassageiro;
                }
            }
        }
        return telefoneConversa;
    }

    /**
     * Switches to the waiting-ride tab. It hides the main scroll and the taximeter, shows the
     * fragment and slides the indicator one width to the right. With no waiting ride it logs and
     * hides the bar. If that tab is already showing, it does nothing.
     */
    private void selecionarAbaCorridaSeguinte(boolean animado){
        if(solObj.getSolicitacaoEspera() == null){
            CrashUtil.logException(new Exception("Tentativa de selecionar a aba de uma solicitação em espera vazia."));
            esconderAbaDuasCorridas();
            return;
        }
        if(!abaCorridaAtual) return;
        scrollPrincipal.setVisibility(View.GONE);
        fragmentCorridaSeguinte.setVisibility(View.VISIBLE);
        txtTabCorridaAtual.setBackgroundColor(0x44000000);
        txtTabCorridaSeguinte.setBackgroundColor(Color.TRANSPARENT);
        if(animado){
            viewAbaSelecionada.animate().translationX(viewAbaSelecionada.getWidth());
        }else{
            viewAbaSelecionada.setTranslationX(viewAbaSelecionada.getWidth());
        }
        viewAbaNaoSelecionada.setTranslationX(0);
        abaCorridaAtual = false;
        layTaximetro.setVisibility(View.GONE);
    }

    /**
     * Reverse switch. The taximeter reappears only under the same conditions
     * iniciarGravadorTrajeto checks.
     */
    private void selecionarAbaCorridaAtual(boolean animado){
        if(abaCorridaAtual) return;
        scrollPrincipal.setVisibility(View.VISIBLE);
        fragmentCorridaSeguinte.setVisibility(View.GONE);
        txtTabCorridaAtual.setBackgroundColor(Color.TRANSPARENT);
        txtTabCorridaSeguinte.setBackgroundColor(0x44000000);
        if(animado){
            viewAbaSelecionada.animate().translationX(0);
        }else{
            viewAbaSelecionada.setTranslationX(0);
        }

        viewAbaNaoSelecionada.setTranslationX(viewAbaNaoSelecionada.getWidth() * -1);

        abaCorridaAtual = true;
        if(layTaximetro != null && !solObj.isPrefixada() && solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isExibirValoresCondutor() &&
                solObj.getBandeira_chamada().isTaximetroVirtual() && solObj.isStatusEmAndamento()){
            layTaximetro.setVisibility(View.VISIBLE);
        }else{
            layTaximetro.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar only once and resets it to the current-ride tab.
     */
    private void apresentarAbaDuasCorridas(){
        if(layAbaDuasCorridas.getVisibility() == View.VISIBLE) return;
        layAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaNaoSelecionada.setVisibility(View.VISIBLE);
        layAbaDuasCorridas.setVisibility(View.VISIBLE);
        selecionarAbaCorridaAtual(false);
    }
    /**
     * Forces the current-ride tab first so the main content stays visible once the bar hides.
     */
    private void esconderAbaDuasCorridas(){
        selecionarAbaCorridaAtual(false);
        fragmentCorridaSeguinte.setVisibility(View.GONE);
        layAbaSelecionada.setVisibility(View.GONE);
        viewAbaSelecionada.setVisibility(View.GONE);
        viewAbaNaoSelecionada.setVisibility(View.GONE);
        layAbaDuasCorridas.setVisibility(View.GONE);
    }

    /**
     * Rating needs a bandeira that allows it and a client that is not isClienteMacaneta.
     */
    private boolean podeAvaliarPassageiro(){
        return solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getPermitir_taxista_avaliar_cliente() && !solObj.isClienteMacaneta();
    }

    /**
     * Also sets the tint of the name, ride count, external ID and app icon to the chosen color.
     */
    private void exibirRota(boolean emAndamento){
        int cor;
        // When addresses are shown after acceptance, the route list replaces the single address
        // line and the header uses white. When the trip is in progress or this option is off, the
        // single address line is shown in yellow.
        if(configTaxistaObj.isExibirEnderecosAposAceite() && !emAndamento){
            cor = ContextCompat.getColor(this, R.color.solid_white);
            txtEndereco.setVisibility(View.GONE);
            rvRota.setVisibility(View.VISIBLE);
            carregarRota();
        }else{
            cor = ContextCompat.getColor(this, R.color.amarelo);
            txtEndereco.setVisibility(View.VISIBLE);
            rvRota.setVisibility(View.GONE);
        }
        imgAppDetalheCorrida.setColorFilter(cor, PorterDuff.Mode.SRC_IN);
        txtNome.setTextColor(cor);
        imgQtdCorridas.setColorFilter(cor, PorterDuff.Mode.SRC_IN);
        txtQtdCorridas.setTextColor(cor);
        imgIdExterno.setColorFilter(cor, PorterDuff.Mode.SRC_IN);
        txtIdExterno.setTextColor(cor);
    }

    /**
     * Builds the standard and alternative route lists and a new adapter on every call, so the list
     * reflects the current stops.
     */
    private void carregarRota() {
        ArrayList<EnderecoRota> rotaPadrao = SolicitacaoUtil.formatarRota(this, solObj.getEndereco(), solObj.getSolicitacaoParada(), false);
        ArrayList<EnderecoRota> rotaAlternativa = SolicitacaoUtil.formatarRota(this, solObj.getEndereco(), solObj.getSolicitacaoParada(), true);

        this.rotaAdapter = new RotaAdapter(this, R.layout.list_rota_row, false,
                solObj.getSolicitacaoParada() != null?solObj.getSolicitacaoParada().length:0, rotaPadrao, rotaAlternativa,
                solObj.getEmpresa(), 0.0, 0.0, solObj.getTipo_operacao(), solObj.isRetorno());
        rvRota.setLayoutManager(new LinearLayoutManager(this));
        rvRota.setAdapter(rotaAdapter);
    }
}
