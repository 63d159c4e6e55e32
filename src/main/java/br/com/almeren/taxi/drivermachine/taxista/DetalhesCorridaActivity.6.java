package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.EditTextMask;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

/**
 * Screen where the driver confirms or types the ride value before it is sent. Its values come from
 * solObj and configTaxistaObj, which must be loaded before exibirValoresTaximetro runs.
 */
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

	// Card DADOS
	TextView txtSiglaMoeda;
	View layValorTaximetro;
	TextView txtTrajetoValue;
	TextView txtCupomValue;
	TextView txtDescontoPerc;
	TextView txtDescontoValue;
	TextView txtAdicional;
	TextView txtAdicionalValue;
	TextView txtPagamentoConfirmarValue;
	View layPagamentoConfirmar;
	View layPagamentoSeparator;
	ScrollView scrollValoresAdicionais;
	View layDesconto;
	View layCupom;
	View layAdicional;
	LinearLayout layValorCorridaTaximetro;
	View layAlertaDesconto;
	View layScrollValoresAdicionais;
	LinearLayout layValoresAdicionais;
	private AppCompatImageView imgAdicionalDetalhes;
	TextView txtValorTotalLabel;
	TextView txtValorTotalValue;

	// txtValorTaximetro, DINÂMICO : Valor Taximetro ou PREFIXADA
	TextView txtValorTaximetro;

	View layValorInput;
	View layTrajeto;
	View layValorTotal;
	View layAddObservacao;
	TextView txtValorTaximetroValue;
	private Button btnAddObservacao;
	private Button btnOk;

	boolean valoresAdicionaisVisivel = false;
	protected double valor_corrida_input = 0;
	protected double valor_corrida_final = 0;
	protected double valor_corrida_cheio = 0;

	protected String observacao;
	private SolicitacaoSetupObj solObj;
	private ConfiguracaoTaxistaSetupObj configTaxistaObj;

	protected float diferencaTrajeto = 0;
	protected boolean exibirDiferencaTrajeto = false;

	EditText edtValorCorrida;
	EditText edtObservacao;

	private void exibirValoresTaximetro() {
		View v = findViewById(R.id.layValorCorrida);
		// Acts as a one-shot guard: layValorCorrida is made visible only as the last step, so
		// every later call returns here and no listeners or rows are added a second time.
		if (v.getVisibility() == View.VISIBLE) {
			return;
		}
		
		// When the ride value is hidden at finalization, the statistics-tab text is shown in place
		// of the value block, so exactly one of the two is visible.
		boolean bShowValues = solObj.isExibirValorCorridaFinalizacao();
		findViewById(R.id.layValores).setVisibility(bShowValues ? View.VISIBLE : View.GONE);
		TextView txtGanhoEstatistica = findViewById(R.id.txtGanhoAbaEstatistica);
		txtGanhoEstatistica.setVisibility(bShowValues ? View.GONE : View.VISIBLE);
		if(!bShowValues){
			txtGanhoEstatistica.setText(Util.getDynamicString(this, solObj.getTipo_operacao(), R.string.ganhoTelaEstatistica));
		}

		txtSiglaMoeda = (TextView) findViewById(R.id.txtSiglaMoeda);
		txtDescontoPerc = (TextView) findViewById(R.id.txtDescontoPerc);
		txtDescontoValue = (TextView) findViewById(R.id.txtDescontoValue);
		txtTrajetoValue = (TextView) findViewById(R.id.txtTrajetoValue);
		txtCupomValue = (TextView) findViewById(R.id.txtCupomValue);
		txtValorTotalLabel = (TextView) findViewById(R.id.txtValorTotalLabel);
		txtValorTotalValue = (TextView) findViewById(R.id.txtValorTotalValue);
		txtValorTaximetro = (TextView) findViewById(R.id.txtValorTaximetro);
		txtValorTaximetroValue = (TextView) findViewById(R.id.txtValorTaximetroValue);
		txtAdicional = (TextView) findViewById(R.id.txtAdicional);
		txtAdicionalValue = (TextView) findViewById(R.id.txtAdicionalValue);
		txtPagamentoConfirmarValue = (TextView) findViewById(R.id.txtPagamentoConfirmarValue);
		layPagamentoConfirmar =  findViewById(R.id.layPagamentoConfirmar);
		layPagamentoSeparator =  findViewById(R.id.layPagamentoSeparator);
		scrollValoresAdicionais = (ScrollView) findViewById(R.id.scrollValoresAdicionais);
		layDesconto = findViewById(R.id.layDesconto);
		layTrajeto = findViewById(R.id.layTrajeto);
		layCupom = findViewById(R.id.layCupom);
		layValorTaximetro = findViewById(R.id.layValorTaximetro);
		layValorInput = findViewById(R.id.layValorInput);
		layAddObservacao = findViewById(R.id.layAddObservacao);
		layValorTotal = findViewById(R.id.layValorTotal);
		layAlertaDesconto = findViewById(R.id.layAlertaDesconto);
		layAdicional = findViewById(R.id.layAdicional);
		layValorCorridaTaximetro = (LinearLayout) findViewById(R.id.incValorCorrida);
		layScrollValoresAdicionais = findViewById(R.id.layScrollValoresAdicionais);
		layValoresAdicionais = (LinearLayout) findViewById(R.id.layValoresAdicionais);
		imgAdicionalDetalhes = (AppCompatImageView) findViewById(R.id.imgAdicionalDetalhes);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clears rows left from an earlier inflate so each detail item shows only once. A null
		// detail list leaves the section empty.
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

		// The extra-values list always starts collapsed. valoresAdicionaisVisivel and the arrow
		// rotation (0 collapsed, -180 expanded) have to change together.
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

		btnAddObservacao = (Button) findViewById(R.id.btnAddObservacao);
		btnAddObservacao.setVisibility(solObj.getBandeira_chamada().isSolicitar_observacao_taxista() ? View.VISIBLE : View.GONE);
		btnAddObservacao.setOnTouchListener(SoundManager.touchListenerSoundButton);
		btnAddObservacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layAddObservacao.setVisibility(View.VISIBLE);
				btnAddObservacao.setVisibility(View.GONE);
				edtObservacao.requestFocus();
				// The keyboard request is delayed so it runs after the focus change has taken
				// effect.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
					}
				}, 50);
			}
		});

		btnOk = (Button) findViewById(R.id.btnEnviarValor);
		btnOk.setEnabled(true);
		btnOk.setOnTouchListener(SoundManager.touchListenerSoundButton);
		edtValorCorrida = (EditText) findViewById(R.id.edtValorCorrida);
		// Insere a máscara de valor
		edtValorCorrida.addTextChangedListener(EditTextMask.insert(edtValorCorrida, 2));
		edtObservacao = (EditText) findViewById(R.id.edtObservacao);

		edtValorCorrida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a route difference is shown, the field is made non-focusable (see the
				// exibirDiferencaTrajeto block below) and a tap opens this dialog. Confirming it
				// drops the difference and lets the driver type the value.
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

							// Recomputes the totals from the typed value now that the route
							// difference is zero.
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
				// Converts the masked local format to a parseable number, e.g. "1.234,56" ->
				// "1234.56". Empty text is skipped, so clearing the field leaves the totals
				// unchanged.
				String newValueStr = edtValorCorrida.getText().toString().trim().replace(".", "").replace(",", ".");

				if (Util.ehVazio(newValueStr)) {
					return;
				}

				double newValue = Double.parseDouble(newValueStr);
				// Skips the update when the value differs from valor_corrida_cheio by 0.01 or
				// less. This stops updates that only echo the current total from recalculating it
				// again.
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


		if (exibirDiferencaTrajeto) {
			edtValorCorrida.setClickable(true);
			edtValorCorrida.setFocusable(false);
		}

		// A zero input value means there is no value to show, so the driver must type one. The
		// flag setting can also force the input field.
		boolean necessitaAlterarValor = valor_corrida_input == 0
				|| solObj.getBandeira_chamada().getPermite_alterar_valor_pre();

		layValorInput.setVisibility(necessitaAlterarValor ? View.VISIBLE : View.GONE);
		txtValorTaximetroValue.setVisibility(necessitaAlterarValor ? View.GONE : View.VISIBLE);

		// With no coupon, discount, route difference or extra charge, the total would match the
		// single value. The duplicate row is hidden: the total row when the value is typed, the
		// meter row when it is shown.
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
		// Measures the currency label before layout so the text can start after it. The left
		// padding is at least 40 px.
		txtSiglaMoeda.measure(0, 0);

		edtValorCorrida.setPadding(Math.max(40, txtSiglaMoeda.getMeasuredWidth()), edtValorCorrida.getPaddingTop(),
				edtValorCorrida.getPaddingRight(), edtValorCorrida.getPaddingBottom());

		// Fills the totals once with the starting value before any edit.
		updateValoresFimCorrida(valor_corrida_input);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the request has no status, or is already cancelled or finalized, nothing is
				// sent and the app is routed back to its current state.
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
												(arg1, arg2) -> carregarTelaSolicitarPermissao(false)));
				}
			}

			private void prepararEnvioValor() {
				observacao = edtObservacao.getText().toString();
				if (solObj.getBandeira_chamada().getPermite_alterar_valor_pre() || !solObj.isPrefixada()) {

					String newValue = edtValorCorrida.getText().toString().trim();
					// The text is set again with its own trimmed value. The cursor is restored,
					// capped at the new length so setSelection stays in range.
					int pos = edtValorCorrida.getSelectionEnd();
					edtValorCorrida.setText(newValue);
					txtValorTaximetroValue.setText(sigla_moeda + " " + newValue);
					edtValorCorrida.setSelection(Math.min(pos, newValue.length()));

					// A total below 0.01 is not sent. The method returns without a message.
					if (valor_corrida_cheio < 0.01) {
						return;
					}

					String ConfirmacaoObj = Util.getValorConfirmacao(DetalhesCorridaActivity.this);
					// Default threshold when no confirmation setting is stored. A stored setting
					// is read as digits only and divided by 100, e.g. "450" -> 4.5. If parsing
					// fails, 3.2 is kept.
					Double varConfirmacao = 3.2;

					if (!Util.ehVazio(ConfirmacaoObj)) {
						try {
							varConfirmacao = (new Double(Util.extractOnlyNumbers(ConfirmacaoObj))/100);
						} catch (Exception e) {
						}
					}

					// Asks for confirmation when a prefixed ride total is at or below the
					// threshold, or when any total is above 200. Otherwise the value is sent
					// directly.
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

		// This setting overrides the visibility chosen above: values and the payment row are
		// hidden, and the title becomes the plain finish text. It runs last so nothing re-shows
		// them.
		if(solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().isExibirValoresCondutor()){
			findViewById(R.id.layValores).setVisibility(View.GONE);
			findViewById(R.id.txtGanhoAbaEstatistica).setVisibility(View.GONE);
			layPagamentoConfirmar.setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView)).setText(Util.getDynamicString(this, R.string.finalizarCorrida));
		}

		// Must stay last, because it marks the screen as built for the guard at the top.
		v.setVisibility(View.VISIBLE);
	}

}
