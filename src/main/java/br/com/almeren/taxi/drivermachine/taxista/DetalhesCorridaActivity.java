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

public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

	private final static  int CONVERSA_CENTRAL = 1;
	private final static  int CONVERSA_PASSAGEIRO = 2;
	private final static  int CONVERSA_EMPRESA = 3;

	public final static String INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO = "INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO";
	public final static String INTENT_DADOS_OS_ALTERADO = "INTENT_DADOS_OS_ALTERADO";
	public static final String INTENT_CHECKSUM_DIFERENTE = "INTENT_CHECKSUM_DIFERENTE";
	public static final String INTENT_EXIBIR_AVISO_PARADO = "INTENT_EXIBIR_AVISO_PARADO";

	TextView txtTabCorridaAtual;
	TextView txtTabCorridaSeguinte;

	LocationGooglePlayRetriever locRet;

	LinearLayout layValorCorridaTaximetro;
	LinearLayout layValoresAdicionais;

	// Corrida Seguinte
	View fragmentCorridaSeguinte;
	private AlertDialog alertDialogPerguntarDestinatario;

	AppCompatImageView imgAppDetalheCorrida;

	ImageView imgRefPartida;

	private ListaConversasService listaConversasService;

	private FinalizarCorridaObj finalizarObj;
	private FinalizarCorridaService finalizarCorridaService;
	private CancelarCorridaTaxiService cancelarService;
	private RegistrarEventoCorridaTaxistaService registroService;
	private MotivoCancelamentoTaxistaService motivoCancelamentoService;
	private MotivoCancelamentoObj.MotivoCancelamentoJson motivoEscolhido;
	private MotivoCancelamentoObj.MotivoCancelamentoJson[] listaMotivos;

	private String telefonePassageiro = "";
	private boolean confirmouMensagemCancelamento = false;

	/**
	 * Starts false. Set when the screen hands off to another app.
	 */
	private boolean openingExternal = false;
	/**
	 * Starts true, so status-change handling is treated as in progress until cleared.
	 */
	private boolean mudandoStatus = true;

    private boolean exibirAlertaDestinoAtualAlterado;
    private String dadosOsAtualAlterada;

	private LigarViaIntegracaoService ligarViaIntegracaoService;

    private CorridaEmEsperaFragment corridaEmEsperaFragment;

	boolean valoresAdicionaisVisivel = false;

	private DadosPendentesOSSetupObj dadosPendentesSetupObj;
	private SolicitacaoSetupObj solObj;
	private TaxiSetupObj taxiObj;
	private TrajetoManager trajetoManager;
	private FcmConfigObj configObj;
	private ConfiguracaoTaxistaSetupObj configTaxistaObj;
	private boolean bloquearCliente;
	private String avaliacaoCliente;
	private AlertDialog dialogLigacaoIntegracao;
	WindowManager wm;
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
	TextView txtSiglaMoeda;
	TextView txtStatusCountdown;
	TextView txtTrajetoValue;
	TextView txtValorTaximetro;
	TextView txtValorTaximetroValue;
	TextView txtValorTotalLabel;
	TextView txtValorTotalValue;
	View viewAbaNaoSelecionada;
	View viewAbaSelecionada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each one-shot extra is removed once read. getIntent() keeps returning the same Intent
		// when the activity is recreated, so without removal the alert or data would be processed
		// again after a rotation.
		if (getIntent().hasExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO)) {
			setExibirAlertaDestinoAtualAlterado(getIntent().getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false));
			getIntent().removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
		}

		if (getIntent().hasExtra(INTENT_DADOS_OS_ALTERADO)) {
		    dadosOsAtualAlterada = getIntent().getStringExtra(INTENT_DADOS_OS_ALTERADO);
			getIntent().removeExtra(INTENT_DADOS_OS_ALTERADO);
		}

		solObj = SolicitacaoSetupObj.carregar(this);

		if(getIntent().hasExtra(INTENT_EXIBIR_AVISO_PARADO)){
			exibirAvisoParado();
			getIntent().removeExtra(INTENT_EXIBIR_AVISO_PARADO);
		}
	}

	@Override
	protected void setContentView() {

        // The lock-screen handling runs only when the screen is locked. API 27 (O_MR1) and later
        // use setShowWhenLocked/setTurnScreenOn. Older versions fall back to the window flags,
        // which also dismiss the keyguard.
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
	 * A new intent does not replace getIntent(), so the same extras are read straight from the
	 * argument here. They are removed for the same reason as in onCreate.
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

	private int POLLING_UPDATE_TIME_MS = 1000;
	/**
	 * Interval in ms meant for the boarding countdown refresh, half the taximeter polling
	 * interval.
	 */
	private int POLLING_UPDATE_TIME_COUNTDOWN = 500;
	// Atualiza o taximetro periodicamente enquanto a solicitacao estiver ativa
	Thread t = new Thread() {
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

	private boolean abaCorridaAtual = false;

	/**
	 * Wraps contextualizarCountdownEmbarque so the countdown refresh can be posted and reposted as
	 * a Runnable.
	 */
	Runnable runnableCountdown = new Runnable() {
		@Override
		public void run() {
			contextualizarCountdownEmbarque();
		}
	};

	private EditText[] editTextsCodConfirmacao;
	/**
	 * Highlights the confirmation-code box that has focus and restores the normal border when
	 * focus leaves it.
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
	TextWatcher textWatcherCodConfirmacao = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		}

		// Validation runs first, on the text as typed, before this method normalises it. Each
		// editable.replace below fires afterTextChanged again on the same box. The recursion stops
		// once the box holds at most one digit and nothing is left to replace.
		@Override
		public void afterTextChanged(Editable editable) {
			if (validarNumDigitosCodConfirmacao()) {
				validarCodigoConfirmacao();
			}

			String str = editable.toString();
			String rawString = str.replaceAll("[^0-9]", "");

			// A box with more than one character keeps only its last digit. For example, typing
			// "7" into a box holding "3" gives "37", which becomes "7". A paste of "a1b2" becomes
			// "2". If there are no digits, the box is cleared.
			if (editable.length() > 1) {
				// Mantem apenas o ultimo digito informado
				String replacement = "";

				if (rawString.length() > 0) {
					replacement += rawString.charAt(rawString.length() - 1);

				}

				editable.replace(0, editable.length(), replacement);

			} else {
				// A single character that is not a digit is removed. Because replace is only
				// called when the text differs, the re-entrant call made by replace does nothing
				// further.
				if (!editable.toString().equals(rawString))
					editable.replace(0, editable.length(), rawString);

				// After exactly one digit, focus moves forward within clCodConfirmacao, except
				// when the last box (index QTD_INPUTS_OTP - 1, which is 3) already has focus. That
				// keeps focus from leaving the code group after the final digit.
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
	 * Number of one-digit confirmation-code boxes. editTextsCodConfirmacao is indexed from 0 up to
	 * this value minus 1.
	 */
	public static final int QTD_INPUTS_OTP = 4;
	protected String observacao;
	protected double valor_corrida_input = 0;
	protected double valor_corrida_final = 0;
	protected double valor_corrida_cheio = 0;
	protected float diferencaTrajeto = 0;
	protected boolean exibirDiferencaTrajeto = false;
	protected double diferencaDesconto = 0;
	protected double diferencaCupom = 0;
	protected boolean valorTaximetroReajustado = false;
	protected boolean valorTaximetroValidado = false;
	private int ANIMATION_DURATION_MILLIS = 300;
	private RotaAdapter rotaAdapter;
	private boolean trajetoCorridaFinalizado = false;
	private RecyclerView rvRota;
	/**
	 * Three states: null until set, then true or false. Code comparing it must handle null before
	 * unboxing.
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
}
