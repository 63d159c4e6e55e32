package br.com.almeren.taxi.drivermachine.taxista;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.enumerator.PermitirCancelamentoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {
	private boolean mudandoStatus = true;
	private Button btnOk;
	private TrajetoManager trajetoManager;
	protected double valor_corrida_input = 0;
	protected double valor_corrida_final = 0;
	protected double valor_corrida_cheio = 0;
	protected float diferencaTrajeto = 0;
	protected boolean exibirDiferencaTrajeto = false;
	protected double diferencaDesconto = 0;
	protected double diferencaCupom = 0;
	private FinalizarCorridaObj finalizarObj;
	private FinalizarCorridaService finalizarCorridaService;
	private SolicitacaoSetupObj solObj;
	private RegistrarEventoCorridaTaxistaService registroService;
	private String avaliacaoCliente;
	private boolean bloquearCliente;
	private ConfiguracaoTaxistaSetupObj configTaxistaObj;
	private DadosPendentesOSSetupObj dadosPendentesSetupObj;
	EditText edtValorCorrida;
	View layAlertaDesconto;
	View layValorInput;
	protected String observacao;
	TextView txtAdicionalValue;
	TextView txtCupomValue;
	TextView txtDescontoPerc;
	TextView txtDescontoValue;
	TextView txtTrajetoValue;
	TextView txtValorTaximetroValue;
	TextView txtValorTotalValue;
	protected boolean valorTaximetroReajustado = false;
	protected boolean valorTaximetroValidado = false;

	/**
	 * Order matters: route difference, then percentage discount, then coupon on the discounted
	 * value, then the extra charge added last, so coupons and discounts never reduce the extra
	 * charge. For example, 50 + 0 route, 10% off gives 45, a 5 coupon gives 40, and an extra
	 * charge of 3 gives 43.
	 */
	protected void updateValoresFimCorrida(double valor_cheio) {
		valor_corrida_cheio = valor_cheio;
		valor_corrida_final = valor_corrida_cheio + diferencaTrajeto;

		CrashUtil.log("valor_corrida_final = " + valor_corrida_final);

		if(solObj.temDesconto()) {
			double valorComDesconto = Util.aplicarDesconto(valor_corrida_final, solObj.getPerc_desconto());

			CrashUtil.log("valorComDesconto = " + valorComDesconto);

			// The minimum-fare rule applies only when the call's flag exists and does not let the
			// discount ignore the minimum. Without a flag, the alert layout keeps whatever
			// visibility it had.
			if(solObj.getBandeira_chamada() != null && !solObj.getBandeira_chamada().getDesconto_ignora_valor_minimo()) {
				if(valorComDesconto < solObj.getTarifaCategoria().getValor_minimo()) {
					// When the undiscounted fare is already under the minimum, no discount is
					// applied at all. Otherwise the discount is capped so the fare never drops
					// below the minimum. For example, with a minimum of 10, a fare of 12 at 50%
					// off gives 6, which is raised to 10, so the discount is 2.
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

			// Abs keeps the stored discount positive even when the minimum-fare clamp above
			// returns a value different from the plain discounted one. For example, 40 with 20%
			// off gives 32, a difference of 8.
			diferencaDesconto = Math.abs(valor_corrida_final - valorComDesconto);
			CrashUtil.log("diferencaDesconto = " + diferencaDesconto);

			valor_corrida_final = valorComDesconto;
			CrashUtil.log("valor_corrida_final = " + valor_corrida_final);
		}

		if(solObj.temCupom()) {
			CrashUtil.log("temCupom = " + solObj.getCupom().getId());

			if(DetalhesCorridaJson.TipoCupomEnum.VALOR == solObj.getTipoCupom()) {
				// A fixed-value coupon never takes more than the current fare, so the fare cannot
				// go negative. For example, a coupon of 15 on a fare of 10 takes 10 and leaves 0.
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

		// The extra charge is added after every reduction, so it is never discounted.
		if(solObj.temValorAdicional()) {
			valor_corrida_final += solObj.getValorAdicionalTotal();
			CrashUtil.log("solObj.getValorAdicionalTotal = " + solObj.getValorAdicionalTotal());
		}

		updateValoresFimCorridaViews();
	}

	protected void updateValoresFimCorridaViews() {
		String sigla = configTaxistaObj.getSiglaMoeda();

		String valorTaximetro = Util.formatarMoeda(valor_corrida_cheio, "");

		// Text is only rewritten when it differs, which avoids resetting the cursor and firing
		// text watchers while the driver types.
		if(!edtValorCorrida.getText().toString().trim().equals(valorTaximetro)) {
			edtValorCorrida.setText(valorTaximetro);
		}

		txtValorTaximetroValue.setText(Util.formatarMoeda(valor_corrida_cheio, sigla));
		edtValorCorrida.setSelection(edtValorCorrida.getText().length());

		// The focus and keyboard open only while no value has been entered yet (below one cent).
		// The 50 ms delay gives the focus request time to take effect before the keyboard is
		// shown.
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

	protected void enviarValor() {
		finalizarObj = new FinalizarCorridaObj();

		if(solObj.temCupom() || solObj.temDesconto()) {
			if(solObj.temCupom()) {
				// Values are fixed to two decimals before Util.formatValue, so the server receives
				// amounts at cent precision.
				finalizarObj.getSolicitacao().setValor_cupom(Util.formatValue(String.format("%1$.2f", diferencaCupom)));
			}
			if(solObj.temDesconto()) {
				finalizarObj.getSolicitacao().setValor_desconto(Util.formatValue(String.format("%1$.2f", diferencaDesconto)));
			}

			// The full meter value includes the route difference but none of the reductions. It is
			// sent only when a coupon or discount exists, so the server can compare it with the
			// final value.
			double valorTaximetro = valor_corrida_cheio + diferencaTrajeto;
			finalizarObj.getSolicitacao().setValor_corrida_integral(Util.formatValue(String.format("%1$.2f", valorTaximetro)));
		}

		// On a prefixed ride, meter values are sent only if the call's flag allows the prefixed
		// value to be changed.
		if(!solObj.isPrefixada() || solObj.getBandeira_chamada().getPermite_alterar_valor_pre()) {
			finalizarObj.getSolicitacao().setValor_taximetro(Util.formatValue(String.format("%1$.2f", valor_corrida_cheio)));
			finalizarObj.getSolicitacao().setValor_taximetro_original(Util.formatValue(String.format("%1$.2f", valor_corrida_input)));
		}

		finalizarObj.getSolicitacao().setValor_corrida(Util.formatValue(String.format("%1$.2f", valor_corrida_final)));

		if(!Util.ehVazio(observacao)) {
			finalizarObj.getSolicitacao().setObservacao_taxista(observacao);
		}

		// When the passenger can be rated, the rating screen takes over, and the ride is finalized
		// later instead of here.
		if(podeAvaliarPassageiro()) {
			abrirTelaAvaliacaoPassageiro();
		} else {
			finalizarCorrida(finalizarObj);
		}
	}

	protected void finalizarCorrida() {
		finalizarCorrida(new FinalizarCorridaObj());
	}

	/**
	 * The button is disabled before the async location step so a second tap cannot send the ride
	 * twice. It is enabled again only if the send is not started, or when the server reports an
	 * error.
	 */
	protected synchronized void finalizarCorrida(FinalizarCorridaObj finalizarObj) {
		if(btnOk != null) {
			btnOk.setEnabled(false);
		}

		// The request is reloaded from storage when the activity lost it. The no-argument overload
		// reaches this path from the registration callback.
		if(solObj == null) {
			solObj = SolicitacaoSetupObj.carregar(this);
		}

		// Rating, blocking and meter flags are set inside the callback, after location data is
		// prepared, so the values sent are the ones current at send time.
		finalizarObj.prepararDadosLocalizacaoFinalizacao(this, (erroFinalizacao, finalizarCorridaObj) -> {
			finalizarObj.getSolicitacao().setValor_taximetro_virtual_reajustado(valorTaximetroReajustado);
			finalizarObj.getSolicitacao().setValor_taximetro_virtual_validado(valorTaximetroValidado);
			finalizarObj.getSolicitacao().setAvaliacaoCliente(avaliacaoCliente);
			finalizarObj.getSolicitacao().setBloquearCliente(bloquearCliente);

			CrashUtil.setDouble("valor_corrida_cheio", valor_corrida_cheio);
			CrashUtil.setDouble("valor_corrida_input", valor_corrida_input);
			CrashUtil.setDouble("valor_corrida_final", valor_corrida_final);

			// Only logged, never blocking: a final value above 10000 while the input layout is
			// hidden is reported to the crash log so it can be traced, and the ride is still sent.
			if(layValorInput != null && layValorInput.getVisibility() == View.GONE && valor_corrida_final > 10000) {
				CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
			}

			mudandoStatus = true;

			if(!finalizarCorridaService.enviar(finalizarObj)) {
				if(btnOk != null) {
					btnOk.setEnabled(true);
				}
			}
		});
	}

	private void servicoFinalizar() {
		finalizarCorridaService = new FinalizarCorridaService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				// The flag is cleared before posting to the UI thread, so a status change arriving
				// meanwhile is no longer treated as one this screen started.
				mudandoStatus = false;

				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean erro = true;

						if(resposta != null) {
							FinalizarCorridaObj finalizarCorridaObj = (FinalizarCorridaObj) resposta;

							if(finalizarCorridaObj.isSuccess()) {
								erro = false;

								// Pending data for the request is dropped only after the server
								// confirms success. On failure it stays, so it can be sent again.
								dadosPendentesSetupObj.removerDadosPendentesOS(solObj.getSolicitacaoID());

								// For in-app card payments, both paid and pending statuses end the
								// ride at once. A refused or unknown status shows a notice first,
								// and the ride ends only after it is dismissed.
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

							// On an error with no message, only the button is enabled again and
							// nothing is shown.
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

								// The passenger-exit registration finishes the ride directly.
								// Every other registration refreshes the ride screen.
								if(RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro.getRegistro())) {
									finalizarCorrida();
								} else {
									// Last stop confirmed with no further destination: move on to the next ride state
									if(RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro.getRegistro()) &&
											solObj.getProximoEndereco() == null && Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
										mudarEstadoCorrida(true);
										return;
									}

									// Once the server reports the ride in progress, the
									// accepted-route recorder is stopped and the ride route
									// recorder is started, and the cancel button is refreshed for
									// the new status.
									boolean corridaIniciada = StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(registrarCorridaTaxistaObj.getResponse().getStatus_solicitacao().getStatus());

									if(corridaIniciada) {
										trajetoManager.getTrajetoAceito().parar();
										iniciarGravadorTrajeto();
										atualizarEstadoBtnCancelarCorrida();
									}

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

						// Any failure, with or without a message, ends by recontextualizing the
						// app so the screen matches the server state.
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
	 * Cancelling is allowed by default when the request has no call flag. "Until start" blocks
	 * cancelling only once the status is in progress.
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
}
