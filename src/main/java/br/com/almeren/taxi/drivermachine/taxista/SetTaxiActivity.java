/*
 * Settings screen where the driver reviews payment filters, request requirements and a maximum
 * discount, then confirms them. onCreate marks the vehicle unconfirmed and builds the views, then
 * copies the saved filters into a working FiltrosObj. The dialogs edit that copy, and mostrarDados
 * redraws the summaries after each change. Confirming checks the discount choice and sends the
 * copy through SalvarFiltrosService. Only a successful reply writes the copy back to the saved
 * TaxiSetupObj and opens MainTaxistaActivity; the reply is handled on the handler's thread.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FiltroTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.SalvarFiltrosService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SetTaxiActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Saved taxi setup. It is marked unconfirmed in onCreate and overwritten with the edited
	 * filters only after the server accepts them.
	 */
	private TaxiSetupObj taxiObj = null;
	private Button btnBackHeader;
	private Button btnContinueHeader;
	private View layExigencias;
    private View layPagamentos;
    private TextView txtExigencias;
    private TextView txtPagamentos;
    private View layDesconto;
    /**
     * Discount percentages offered in the single-choice dialog, read from the setup in
     * carregarDados. When this is null or empty, no discount choice is offered or required.
     */
    private Integer[] array_limite_descontos;
    private Button btnDescontoMaximo;
    private Button btnConfirmar;
    private SalvarFiltrosService filtrosService;
    /**
     * Working copy that the dialogs edit and that is sent to the server. taxiObj stays untouched
     * until a save succeeds.
     */
    private SalvarFiltrosService.FiltrosObj filtroTaxistaObj;
    /**
     * Created in onCreate, so service callbacks are posted to the thread that runs the activity
     * lifecycle, where views may be touched.
     */
    private Handler handler;

	/**
	 * Set once the server rejects the aceita_cartao_app field. From then on, setPagamentos labels
	 * that option with pagamento_nao_habilitado.
	 */
	private boolean alerta_cartao_app = false;
    /**
     * True once the driver has picked a value in the discount dialog. Until then, validarDados
     * blocks saving when a discount choice is required.
     */
    private boolean escolheuDesconto = false;
    /**
     * Set by the confirm button and cleared by a direct tap on the discount button. While it is
     * true, choosing a discount clicks confirm again.
     */
    private boolean dadosConfirmados = false;

    private ConfiguracaoTaxistaSetupObj confSetupObj;
    private final String ACEITA_CARTAO_APP = "aceita_cartao_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
    	confSetupObj = ConfiguracaoTaxistaSetupObj.carregar(this);

    	// The vehicle is saved as unconfirmed before super.onCreate. It stays that way until a
    	// later save succeeds.
    	taxiObj = TaxiSetupObj.carregar(this);
        taxiObj.setVeiculoConfirmado(false);
        taxiObj.salvar(this);
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settaxi);

        // Views must exist before carregarDados, because mostrarDados writes into them;
        // inicializarView also reads confSetupObj, which is loaded above.
        inicializarView();

        carregarDados();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void carregarDados() {
    	filtroTaxistaObj = new SalvarFiltrosService.FiltrosObj();
    	
    	filtroTaxistaObj.setFiltrosPagamento(taxiObj.getFiltros_pagamento());
    	filtroTaxistaObj.setFiltrosSolicitacao(taxiObj.getFiltros_solicitacao());
    	filtroTaxistaObj.setDescontoMaximo(taxiObj.getDesconto_maximo());

        // Without either saved filter list the screen cannot be built. The driver is sent back to
        // LoginTaxistaActivity and mostrarDados never runs.
        if (filtroTaxistaObj.getFiltrosPagamento() == null || filtroTaxistaObj.getFiltrosSolicitacao() == null) {
            Intent i = new Intent(this, LoginTaxistaActivity.class);
            startActivity(i);
            finish();
        } else {
            array_limite_descontos = ConfiguracaoTaxistaSetupObj.carregar(this).getLista_desconto();

            mostrarDados();
        }
    }
    
    /**
     * Rebuilds both summary texts and the discount button from filtroTaxistaObj. It runs once at
     * start and again after every dialog confirmation.
     */
    private void mostrarDados() {
    	String pagamentos = "";
    	String exigencias = "";
    	
    	int i = 0;
    	int cont = 0;
    	
    	String label = "";
    	
    	// Joins the checked payment labels with commas and remembers the last checked label. For
    	// example, checking A and C gives "A, C".
    	while (i < filtroTaxistaObj.getFiltrosPagamento().length) {
    		if (filtroTaxistaObj.getFiltrosPagamento()[i].getChecked() == 1){
    		    label = filtroTaxistaObj.getFiltrosPagamento()[i].getLabel();
    			cont++;
				pagamentos += (pagamentos.length() > 0 ? ", " : "") 
						+ filtroTaxistaObj.getFiltrosPagamento()[i].getLabel();
    		}
    		
    		i++;
    	}
    	
    	// With exactly one checked, label holds that one and the somente string replaces the list;
    	// with none checked, nenhum is shown.
    	if (cont == 1){
    		pagamentos = getString(R.string.somente, label);
    	} else if (cont == 0){
    		pagamentos = getString(R.string.nenhum);
    	}
    	
    	txtPagamentos.setText(pagamentos);
    	
    	i = 0;
    	cont = 0;
    	
    	// Requirements use the same comma join, but a single selection is shown as it is.
    	while (i < filtroTaxistaObj.getFiltrosSolicitacao().length) {
    		if (filtroTaxistaObj.getFiltrosSolicitacao()[i].getChecked() == 1){
    			cont++;
    			
    			exigencias += (exigencias.length() > 0 ? ", " : "") 
						+ filtroTaxistaObj.getFiltrosSolicitacao()[i].getLabel();
    		}
    		
    		i++;
    	}
    	
    	if (cont == 0){
    		exigencias = getString(R.string.nenhum);
    	}
    	
    	txtExigencias.setText(exigencias);

    	// Discount choice appears only when the setup allows it and offers a non-empty list;
    	// otherwise the section is hidden and the maximum discount sent and saved is cleared.
    	if (confSetupObj.isPermite_escolher_desconto_maximo() &&
                confSetupObj.getLista_desconto() != null &&
                confSetupObj.getLista_desconto().length > 0) {
            if (escolheuDesconto) {
                // If no value is stored, the setup's largest discount is used. A value of 0 shows
                // sem_desconto; otherwise the percentage string is shown, e.g. 10 formats
                // percentual_de_desconto with 10.
                if (filtroTaxistaObj.getDescontoMaximo() == null) {
                    filtroTaxistaObj.setDescontoMaximo(confSetupObj.getMaiorDesconto());
                }

                if (filtroTaxistaObj.getDescontoMaximo() == 0) {
                    btnDescontoMaximo.setText(getString(R.string.sem_desconto));
                } else {
                    btnDescontoMaximo.setText(getString(R.string.percentual_de_desconto, filtroTaxistaObj.getDescontoMaximo()));
                }

                btnDescontoMaximo.setTextColor(getResources().getColor(R.color.amarelinho));
            } else {
                // Before any choice, the button shows a prompt in white instead of the highlight
                // colour.
                btnDescontoMaximo.setText("Escolha um desconto");
                btnDescontoMaximo.setTextColor(getResources().getColor(R.color.solid_white));
            }
        } else {
            layDesconto.setVisibility(View.GONE);

            filtroTaxistaObj.setDescontoMaximo(null);
        }
    }

	/**
	 * Shown when the payment dialog is confirmed with nothing checked. Its callback reopens that
	 * dialog, so the driver cannot leave it without at least one method.
	 */
	private void exibeMensagemExigenciaMetodoPagamento() {
		Util.showMessageAviso(this,
				R.string.obrigatorio_escolher_metodo_pagamento,
				new ICallback() {

					@Override
					public void callback(String message, Serializable dados) {
						setPagamentos();
					}
				});
	}

    protected void inicializarView() {
        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.ajustes);
        
        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(SetTaxiActivity.this, LoginTaxistaActivity.class);
                startActivity(backIntent);
                finish();
            }
        });
        btnBackHeader.setVisibility(View.GONE);
        
        btnContinueHeader = findViewById(R.id.btnContinueHeader);
        btnContinueHeader.setVisibility(View.GONE);
        
        layPagamentos = findViewById(R.id.layPagamentos);
        layPagamentos.setOnClickListener(this);

        layExigencias = findViewById(R.id.layExigencias);
        layExigencias.setOnClickListener(this);

        txtPagamentos = findViewById(R.id.txtPagamentos);

        txtExigencias = findViewById(R.id.txtExigencias);

        layDesconto = findViewById(R.id.layDesconto);

        // When this flag on configTaxistaObj is off, the discount section is hidden, and
        // validarDados also skips the discount requirement.
        if (!configTaxistaObj.isExibirValoresCondutor()){
            layDesconto.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txtDescontoMaximoLabel)).setText(Util.getDynamicString(this, R.string.desconto_maximo_header));

        btnDescontoMaximo = findViewById(R.id.btnDescontoMaximo);
        btnDescontoMaximo.setOnClickListener(this);

        btnConfirmar = findViewById(R.id.btnConfirmarDados);
		btnConfirmar.setOnClickListener(new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
                // Recorded before validation so that, if validarDados opens the discount dialog,
                // picking a value clicks this button again.
                dadosConfirmados = true;

                if (!validarDados())
                    return;

                try {
                    filtrosService  = new SalvarFiltrosService(SetTaxiActivity.this, new ICallback() {

                        @Override
                        public void callback(final String msgErro, final Serializable resposta) {
                            // The reply is re-posted to the handler before it touches views or
                            // starts activities.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    // Only a successful DefaultObj commits the edited filters,
                                    // marks the vehicle confirmed and opens MainTaxistaActivity
                                    // with EXTRA_INICIO.
                                    if (resposta != null && ((DefaultObj) resposta).isSuccess()) {
										taxiObj.setDesconto_maximo(filtroTaxistaObj.getDescontoMaximo());
										taxiObj.setFiltros_solicitacao(filtroTaxistaObj.getFiltrosSolicitacao());
										taxiObj.setFiltros_pagamento(filtroTaxistaObj.getFiltrosPagamento());
                                        taxiObj.setVeiculoConfirmado(true);
                                        taxiObj.salvar(SetTaxiActivity.this);
                                        
                                        Intent intent = new Intent(SetTaxiActivity.this, MainTaxistaActivity.class);
                                        intent.putExtra(MainTaxistaActivity.EXTRA_INICIO, true);
                                        SetTaxiActivity.this.startActivity(intent);
                                        finish();
                                    } else {
                                        // A null reply shows nothing. Otherwise the message is
                                        // chosen in this order: a first validation error on
                                        // aceita_cartao_app, then a non-empty msgErro, then the
                                        // first validation error, then the generic filtros_erro
                                        // text.
                                        if (resposta != null) {
                                            if (((DefaultObj) resposta).getValidationErrors() != null && ((DefaultObj) resposta).getValidationErrors().length > 0 && ACEITA_CARTAO_APP.equals(((DefaultObj) resposta).getValidationErrors()[0].getField())) {
                                                // The flag is set before the payment dialog reopens,
                                                // so that setPagamentos relabels the rejected
                                                // option.
                                                alerta_cartao_app = true;
                                                Util.showMessageAviso(SetTaxiActivity.this, ((DefaultObj) resposta).getValidationErrors()[0].getMessage(), new ICallback() {
													@Override
													public void callback(String message, Serializable dados) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																setPagamentos();
															}
														});
													}
												});
                                            } else if (!Util.ehVazio(msgErro)) {
                                                Util.showMessageAviso(SetTaxiActivity.this, msgErro);
                                            } else if (((DefaultObj) resposta).getValidationErrors() != null && ((DefaultObj) resposta).getValidationErrors().length > 0) {
                                                Util.showMessageAviso(SetTaxiActivity.this, ((DefaultObj) resposta).getValidationErrors()[0].getMessage());
                                            } else {
                                                Util.showMessageAviso(SetTaxiActivity.this, getString(R.string.filtros_erro));
											}
										}
									}
								}
                            });
						}
                    });
					// The FCM token and taxista id are attached just before sending. The service
					// is kept in filtrosService so that onPause can hide its progress.
					FcmConfigObj fcmObj = FcmConfigObj.carregar(SetTaxiActivity.this);
					filtroTaxistaObj.setUser_id(fcmObj.getToken());
					filtroTaxistaObj.setTaxistaId(taxiObj.getTaxistaID());

					filtrosService.setShowErrorMessage(false);
					filtrosService.enviar(filtroTaxistaObj);
				} catch (Exception e) {

                }
            }
        });

        // When filters may not be changed, the three controls are disabled and lose their
        // background. onClick also checks the same flag and shows naocadastrar.
        if (!confSetupObj.isPermite_alterar_filtros()){
            layPagamentos.setEnabled(false); 
            layPagamentos.setBackground(null);
            layExigencias.setEnabled(false);
            layExigencias.setBackground(null);
            btnDescontoMaximo.setEnabled(false);
            btnDescontoMaximo.setBackground(null);
		}
    }
    
    /**
     * Returns false and opens the discount dialog when the section is shown, the setup allows a
     * choice, a list exists and nothing has been picked. In every other case saving may proceed.
     */
    public boolean validarDados() {
    	if (configTaxistaObj.isExibirValoresCondutor() && confSetupObj.isPermite_escolher_desconto_maximo() && array_limite_descontos != null && array_limite_descontos.length > 0 && !escolheuDesconto) {
			setDesconto();
			return false;
		}

		return true;
    }

	@Override
	public void onClick(View v) {
		if (confSetupObj.isPermite_alterar_filtros()) {
			int id = v.getId();
			if (id == R.id.layExigencias) {
				setExigencias();
			} else if (id == R.id.layPagamentos) {
				setPagamentos();
			} else if (id == R.id.btnDescontoMaximo) {
				// A direct tap clears dadosConfirmados, so choosing a value only updates the
				// screen and does not submit.
				dadosConfirmados = false;
				setDesconto();
			}
		} else {
			Util.showMessageAviso(this,
					getResources().getString(R.string.naocadastrar));
		}
	}
	
	/**
	 * Edits clones of the payment filters, so toggling in the dialog changes nothing until it is
	 * confirmed; only the confirm listener copies the clones back.
	 */
	private void setPagamentos() {
		FiltroTaxistaObj[] filtrosPagamento = filtroTaxistaObj.getFiltrosPagamento();
		
		FiltroTaxistaObj[] filtroPagamento = new FiltroTaxistaObj[filtrosPagamento.length];
		
		String[] opcoes = new String[filtroPagamento.length];
        boolean[] checkboxes = new boolean[filtroPagamento.length];
        

        for (int i = 0; i < filtroPagamento.length; i++) { 
        	filtroPagamento[i] = filtrosPagamento[i].clone();

			// After an aceita_cartao_app rejection, that option gets the pagamento_nao_habilitado
			// label while its checked state is kept.
			if (alerta_cartao_app && ACEITA_CARTAO_APP.equals(filtroPagamento[i].getFiltroId())) {
				opcoes[i] = getString(R.string.pagamento_nao_habilitado, filtroPagamento[i].getLabel());
				checkboxes[i] = filtroPagamento[i].getChecked() == 1;
			} else {
				opcoes[i] = filtroPagamento[i].getLabel();
				checkboxes[i] = filtroPagamento[i].getChecked() == 1;
			}
		}

        Util.showMultiChoiceDialog(SetTaxiActivity.this, getString(R.string.alerta_filtros_pagamento_title), opcoes, checkboxes, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            	
				// The guard ignores indexes outside the cloned array.
				if (which < filtroPagamento.length && filtroPagamento[which] != null) {
					filtroPagamento[which].setChecked(isChecked ? 1 : 0);
				}
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming needs at least one checked method. If there is one, the clones
                // replace the working list and the summary is redrawn; otherwise the warning
                // appears and reopens this dialog.
                boolean selected = false;
                for (FiltroTaxistaObj obj : filtroPagamento) {
                    if (obj.getChecked() == 1) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {
                    filtroTaxistaObj.setFiltrosPagamento(filtroPagamento);
                    mostrarDados();
                } else {
                    exibeMensagemExigenciaMetodoPagamento();
                }
            }
        });
    }
    
    /**
     * Works like setPagamentos on clones, with two differences: an empty list only shows a
     * warning, and confirming with nothing checked is allowed.
     */
    private void setExigencias() {
        FiltroTaxistaObj[] filtrosSolicitacao = filtroTaxistaObj.getFiltrosSolicitacao();
		FiltroTaxistaObj[] filtros_solicitacao_ativos = new FiltroTaxistaObj[filtroTaxistaObj.getFiltrosSolicitacao().length];
        
        if (filtrosSolicitacao.length == 0) {
        	Util.showMessageAviso(this, R.string.alerta_filtros_solicitacao_vazio);
        	return;
        }

        String[] opcoes = new String[filtros_solicitacao_ativos.length];
        boolean[] checkboxes = new boolean[filtros_solicitacao_ativos.length];

        for (int i = 0; i < filtros_solicitacao_ativos.length; i++) { 
        	filtros_solicitacao_ativos[i] = filtrosSolicitacao[i].clone();
        	
			opcoes[i] = filtros_solicitacao_ativos[i].getLabel();
			checkboxes[i] = filtros_solicitacao_ativos[i].getChecked() == 1;
		}

        Util.showMultiChoiceDialog(SetTaxiActivity.this, getString(R.string.alerta_filtros_solicitacao_title), opcoes, checkboxes, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            	
				if (which < filtros_solicitacao_ativos.length && filtros_solicitacao_ativos[which] != null) {
					filtros_solicitacao_ativos[which].setChecked(isChecked ? 1 : 0);
				}
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
            	filtroTaxistaObj.setFiltrosSolicitacao(filtros_solicitacao_ativos);
            	
            	mostrarDados();
            }
        });
       
    }
    
    /**
     * Offers array_limite_descontos as a single choice, and does nothing when that list is null or
     * empty.
     */
    private void setDesconto() {
        if (array_limite_descontos != null && array_limite_descontos.length > 0) {
            int indiceSelecionado = 0;
            String[] opcoes = new String[array_limite_descontos.length];

            for (int i = 0; i < array_limite_descontos.length; i++) {

                // Preselects the entry equal to the current maximum, or else the first. For
                // example, the list [0, 5, 10] with current 5 selects index 1, and 0 is shown as
                // sem_desconto_option.
                if (array_limite_descontos[i].equals(filtroTaxistaObj.getDescontoMaximo())) {
                    indiceSelecionado = i;
                }

                if (array_limite_descontos[i] == 0){
                    opcoes[i] = Util.getDynamicString(this, R.string.sem_desconto_option);
                } else {
                    opcoes[i] = getString(R.string.percentual_de_desconto, array_limite_descontos[i]);
                }
            }
			
			Util.showSingleChoiceDialog(this, Util.getDynamicString(this, R.string.alerta_desconto_maximo_title), opcoes, indiceSelecionado, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The index is read from the list's checked position and mapped back to the
					// same array that built the options.
					int mIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
					
					filtroTaxistaObj.setDescontoMaximo(array_limite_descontos[mIdx]);

					// Marking the choice lets validarDados pass. If the confirm button started
					// this dialog, it is clicked again to send the data.
					escolheuDesconto = true;
					mostrarDados();

                    if (dadosConfirmados)//Se o click foi para confirmar o motorista, quando confirmar o desconto, reclica no botão de confirmar
                        btnConfirmar.performClick();

				}
			});
        }
    }

	@Override
	public void onPause() {
		super.onPause();

		// Hides the progress of the save request, if one was started, when the screen is paused.
		if (filtrosService != null)
			filtrosService.hideProgress();
	}
}
