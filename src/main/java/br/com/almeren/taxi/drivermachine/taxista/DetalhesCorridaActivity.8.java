package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.almeren.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.almeren.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.almeren.taxi.drivermachine.servico.MotivoCancelamentoTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.MotivoCancelamentoAdapter;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;

/**
 * Ride-details screen for the driver. It registers for status changes only between onResume and
 * onStop, so status pushes reach it only while it is visible.
 */
public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

    /**
     * Delay in milliseconds between countdown refreshes. With 500 the boarding timer redraws twice
     * a second, so a one-second step is never missed by more than half a second.
     */
    private int POLLING_UPDATE_TIME_COUNTDOWN = 500;
    private SolicitacaoSetupObj solObj;
    private TaxiSetupObj taxiObj;
    private FcmConfigObj configObj;

    private TrajetoManager trajetoManager;

    private MotivoCancelamentoTaxistaService motivoCancelamentoService;
    private MotivoCancelamentoObj.MotivoCancelamentoJson listaMotivos[];
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoEscolhido;
    /**
     * Sent with the cancel request. It turns true only after the driver accepts the server's
     * warning, and it goes back to false if the driver chooses to go back.
     */
    private boolean confirmouMensagemCancelamento = false;
    private CancelarCorridaTaxiService cancelarService;
    private Button btnCancelar;
    private ListaConversasService listaConversasService;
    private FinalizarCorridaService finalizarCorridaService;
    private RegistrarEventoCorridaTaxistaService registroService;

    private String dadosOsAtualAlterada;

    TextView txtStatusCountdown;
    TextView txtNumCountdown;
    private AppCompatImageView imgCountdown;
    RelativeLayout layCountdown;
    Runnable runnableCountdown = new Runnable() {
        @Override
        public void run() {
            contextualizarCountdownEmbarque();
        }
    };

    private CorridaEmEsperaFragment corridaEmEsperaFragment;

    private boolean openingExternal = false;
    /**
     * Starts true, so the first contextualizarAmbiente run takes the in-progress branch even when
     * the stored status is empty, finished or canceled.
     */
    private boolean mudandoStatus = true;

    private void atualizarEstadoBtnCancelarCorrida() {
        btnCancelar.setVisibility(isPermitirCancelamento() ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the current ride as finished locally and saves it before leaving the screen. The
     * redirect flag is read from solObj before the status is changed, and it is passed on to the
     * main screen.
     */
    private void encerrarCorrida() {
        boolean isOS = solObj.getRequerFinalizacao();
        SolicitarTaxiObj.StatusSolicitacaoObj statusObj = solObj.getSolicitacao().getStatusSolicitacao();
        statusObj.setStatus(StatusSolicitacaoEnum.FINALIZADO.getData());
        // Clears the status name and client message, so no stale text from the previous status is
        // shown once the ride is finished.
        statusObj.setNome("");
        statusObj.setMensagem_cliente("");
        solObj.getSolicitacao().setStatus_solicitacao(statusObj);

        solObj.salvar(this);

        // The credit warning is turned on and saved here, so the next screen can show it after the
        // ride ends.
        taxiObj.setExibirAvisoCredito(true);
        taxiObj.salvar(this);

        MainTaxistaActivity.setRedirectAutorizacao(this, isOS);
        // If a second ride is waiting, the app is recontextualized to move to it instead of going
        // back to the main screen.
        if (solObj.getSolicitacaoEspera() != null)
            recontextualizarApp();
        else
            chamarTelaPrincipal(false);
    }

    /**
     * Cancel flow in two steps. First the cancellation reasons are fetched, then a dialog lets the
     * driver pick one, and only then is the cancel request sent. Both services are created once
     * and reused on later calls.
     */
    private void iniciarCancelamento(final String solicitacao_id) {

        if (cancelarService == null) {
            cancelarService = new CancelarCorridaTaxiService(this, new ICallbackIncompletePost() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    // Service callbacks may arrive off the UI thread. Posting to the handler keeps
                    // every view change on the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            btnCancelar.setEnabled(true);

                            if (resposta != null) {
                                CancelarCorridaTaxiObj cancelamento = (CancelarCorridaTaxiObj) resposta;
                                String id = cancelamento.getId();
                                if (cancelamento.isSuccess() && id != null) {
                                    // The response id says which ride was canceled. If it is the
                                    // current ride, the screen is left. If it is the waiting ride,
                                    // only the waiting ride is cleared, and the driver stays on
                                    // the current one.
                                    if (id.equalsIgnoreCase(solObj.getSolicitacaoID())) {
                                        solObj.setCanceladaPeloTaxista(true);
                                        solObj.salvar(getApplicationContext());

                                        // Pending service-order data is sent before navigating
                                        // away.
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

                                    // Every canceled id, current or waiting, is added to the
                                    // rejected list so the same request is not offered again.
                                    RejeitarListSetupObj.getInstance().addSolicitacaoID(DetalhesCorridaActivity.this, id);
                                } else {
                                    // A validation error on confirmou_mensagem_cancelamento means
                                    // the server wants an explicit confirmation. Accepting the
                                    // warning resends the request with the flag set to true. Only
                                    // the first validation error is checked.
                                    if ("confirmou_mensagem_cancelamento".equals(cancelamento.getValidationErrors()[0].getField())) {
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
                                        // Return here so the generic error notice is not shown on
                                        // top of the confirmation dialog.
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
                    // When the post could not finish, the screen returns to the main activity with
                    // CLEAR_TOP, which drops any screens stacked above it.
                    Intent intent = new Intent(DetalhesCorridaActivity.this, MainTaxistaActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();
                }


            });
        }

        // Errors are shown by the callback itself, so the service's own error message is turned
        // off to avoid showing two messages.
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

        // The button is disabled to stop double taps while the reasons are loading. The timer
        // below turns it back on after 2000 ms even if no response ever arrives.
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
     * Builds the dialog for choosing a reason. Confirming does nothing until a reason has been
     * picked. Closing or canceling the dialog turns the cancel button back on.
     */
    private void mostrarDialogoCancelamento(String solicitacao_id) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cancelamento_dialog, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final MotivoCancelamentoAdapter motivoCancelamentoAdapter = new MotivoCancelamentoAdapter(this, listaMotivos);
        ListView lista = (ListView) view.findViewById(R.id.list);
        lista.setAdapter(motivoCancelamentoAdapter);

        lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The choice is reset every time the dialog opens, so a reason picked in an earlier dialog
        // cannot be sent by mistake.
        motivoEscolhido = null;
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int i, long id) {
                CheckedTextView chkBox = (CheckedTextView) ((RelativeLayout) view).findViewById(R.id.motivoCancelamento);

                // Disabled rows cannot be chosen. A click on one keeps the previous choice.
                if (chkBox.isEnabled()) {
                    motivoCancelamentoAdapter.setOpcaoSelecionada(i);
                    motivoEscolhido = listaMotivos[i];
                    motivoCancelamentoAdapter.notifyDataSetChanged();
                }
            }

        });
        Button btnOk = (Button) view.findViewById(R.id.btnOK);
        btnOk.setText(Util.getDynamicString(this, R.string.queroCancelar));
        Button btnNao = (Button) view.findViewById(R.id.btnCancelar);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motivoEscolhido == null)
                    return;

                cancelarCorrida(solicitacao_id);

                // The dialog is dismissed only while the activity is alive and the dialog is still
                // showing. This avoids dismissing a dialog whose window is already gone.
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

        // The dialog is shown only when the activity is running, because showing a dialog on a
        // finishing activity fails.
        if (Util.isRunning(this))
            alertDialog.show();
    }


    /**
     * If no id is given, the current ride's id is used. This method needs motivoEscolhido to be
     * set first, since its id is read with no null check.
     */
    protected void cancelarCorrida(String solicitacaoId) {
        CancelarCorridaTaxiObj obj = new CancelarCorridaTaxiObj();
        obj.setId(Util.ehVazio(solicitacaoId) ? solObj.getSolicitacaoID() : solicitacaoId);
        obj.setUser_id(configObj.getToken());
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setMotivo_cancelamento_id(motivoEscolhido.getId());
        obj.setConfirmouMensagemCancelamento(confirmouMensagemCancelamento);

        // enviar returning false means nothing was sent, so the button is turned back on right
        // away.
        if (!cancelarService.enviar(obj))
            btnCancelar.setEnabled(true);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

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

        // The null check mirrors the registration made in onResume, so this activity stops getting
        // status changes while it is hidden.
        if (mc != null)
            mc.removeClientReceiver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being back in front means any external screen that was opened has now returned.
        openingExternal = false;
        mc.addClientReceiver(this);
        contextualizarAmbiente();
        contextualizarCountdownEmbarque();
    }

    /**
     * Runs when the screen resumes. It either refreshes every section for an active ride, or
     * leaves the screen when the ride is finished, canceled or has no status. The two-ride tab is
     * always updated at the end.
     */
    private synchronized void contextualizarAmbiente() {
        SolicitarTaxiObj.StatusSolicitacaoObj status = solObj.getSolicitacao().getStatusSolicitacao();
        boolean empty = status == null || Util.ehVazio(status.getStatus());
        // Stays on this screen while the status is changing or the status is set and is neither
        // FINALIZADO nor CANCELADO.
        if (mudandoStatus || (!empty && !StatusSolicitacaoEnum.FINALIZADO.getData().equals(status.getStatus()) && !StatusSolicitacaoEnum.CANCELADO.getData().equals(status.getStatus()))) {

            if (solObj.isStatusEmAndamento()) {
                // The accepted-route recording is stopped once the ride is in progress, then the
                // in-progress recorder starts. If that recorder is already finished, the meter
                // stops and the route is closed.
                if (!trajetoManager.getTrajetoAceito().isFinalizado())
                    trajetoManager.getTrajetoAceito().parar();

                iniciarGravadorTrajeto();
                if (isGravadorTrajetoFinalizado()) {
                    CrashUtil.log("Parando taxímetro pela contextualização");
                    trajetoManager.getTrajetoEmAndamento().parar();
                    finalizarTrajetoCorrida();
                }
            }

            // After a reboot the app is recontextualized and the flag is cleared. The early return
            // skips the field refresh and the two-ride tab update.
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
            boolean emAndamento = StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status.getStatus());
            // The route is shown only for EM_ANDAMENTO. Every other active status hides it.
            exibirRota(emAndamento);
        } else {
            if (solObj.getSolicitacaoEspera() == null) {
                if (empty)
                    chamarTelaPrincipal(false);
                else
                    chamarTelaPrincipal(StatusSolicitacaoEnum.CANCELADO.getData().equals(status.getStatus()));
            } else
                recontextualizarApp();
        }

        if (solObj.getSolicitacaoEspera() != null) {
            apresentarAbaDuasCorridas();
            corridaEmEsperaFragment.atualizarCampos();
        } else {
            esconderAbaDuasCorridas();
        }
    }

    /**
     * Shows the boarding countdown only after the driver reached the pickup point and the flag's
     * wait time is above zero. While it stays active it reschedules itself.
     */
    private void contextualizarCountdownEmbarque() {

        if (RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(solObj.getRegistroCorrida().getRegistro()) && solObj.getBandeira_chamada().getTempoEsperaPartida() > 0) {
            if (solObj.isCountdownIniciado(this)) {
                int segundosRestantes = obterSegundosRestantesEmbarque();
                // A negative remaining time leaves the previous text unchanged. At zero the
                // countdown switches to the "passenger late" text and turns yellow.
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

            // The pending run is removed before a new one is posted, so calls from onResume and
            // from the runnable never stack into several loops.
            handler.removeCallbacks(runnableCountdown);
            handler.postDelayed(runnableCountdown, POLLING_UPDATE_TIME_COUNTDOWN);

            layCountdown.setVisibility(View.VISIBLE);
        } else
            layCountdown.setVisibility(View.GONE);
    }

    /**
     * Formats seconds as m:ss. For example, 125 becomes "2:05". Minutes are not capped, so 3600
     * becomes "60:00".
     */
    private String formatarSegundosParaMinutosSegundos(int segundos) {
        int minutos = segundos / 60;
        int segundosRestantes = segundos % 60;

        return String.format("%d:%02d", minutos, segundosRestantes);
    }

}
