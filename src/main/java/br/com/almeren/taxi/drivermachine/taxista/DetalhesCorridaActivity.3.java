package br.com.almeren.taxi.drivermachine.taxista;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CodigoConfirmacaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.ValidarCodigoConfirmacaoService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private Button btnLigar;
    private RegistrarEventoCorridaTaxistaService registroService;
    private TaxiSetupObj taxiObj;
    private FcmConfigObj configObj;
    private boolean mudandoStatus = true;
    LocationGooglePlayRetriever locRet;
    private TextView txtSolicitarCodConfirmacao;
    private ConstraintLayout clCodConfirmacao;
    private RelativeLayout laySucessoCodConfirmacao;
    private EditText[] editTextsCodConfirmacao;
    TextView txtCodConfirmacaoIncorreto;
    private ProgressBar pbLoadingCodConfirmacao;
    private TrajetoManager trajetoManager;

    /**
     * Remaining boarding seconds, counted from when the countdown started, floored at 0. Example:
     * a wait of 300 s with 125,400 ms elapsed gives 300 - 125 = 175. A start time of 0 or less
     * means the countdown never began, so the full wait is returned.
     */
    private int obterSegundosRestantesEmbarque() {
        if (solObj.getTempoCountdownIniciado(this) > 0) {
            long tempoDecorrido = System.currentTimeMillis() - solObj.getTempoCountdownIniciado(this);
            return Math.max(0, (int) (solObj.getBandeira_chamada().getTempoEsperaPartida() - tempoDecorrido / 1000));
        } else
            return solObj.getBandeira_chamada().getTempoEsperaPartida();
    }

    private void exibirMsgCodConfirmacao() {
        // 117 is the notification id passed to Util.showNotification; reusing it should replace
        // the same notification rather than stack.
        Util.showNotification(this, Util.getDynamicString(this, R.string.solicitarCodigoConfirmacao), 117);
    }

    private void exibirOTPCodConfirmacao() {
        txtSolicitarCodConfirmacao.setVisibility(View.VISIBLE);
        clCodConfirmacao.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when there is no next stop. A post that does not complete retries after 5
     * seconds, with no limit. The spinner stays visible until a callback arrives.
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
                // A null result means the server gave no verdict. The generic warning is shown and
                // the inputs are cleared. An incorrect code keeps the typed digits and shows the
                // server message inline.
                if (cod != null) {
                    exibirMsgAviso = false;
                    if (cod.isSuccess()) {
                        // Marks the stop locally so later steps treat its code as confirmed.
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
        // concatenarCodigoConfirmacao already returns a String; empty fields are skipped, so the
        // code may have fewer than 4 digits.
        obj.setCodigoConfirmacao(concatenarCodigoConfirmacao().toString());
        service.enviar(obj);
    }

    private void apresentarFeedbackCodigoConfirmacaoIncorreto(String msg) {
        txtCodConfirmacaoIncorreto.setText(msg);
        txtCodConfirmacaoIncorreto.setVisibility(View.VISIBLE);
    }

    private void resetarOTPCodConfirmacao() {
        desmarcarInputSelecionadoOTP();

        for (EditText et : editTextsCodConfirmacao)
            et.setText("");

        // Assumes at least four OTP fields, with index 3 being the last one.
        editTextsCodConfirmacao[3].clearFocus();
        laySucessoCodConfirmacao.setVisibility(View.GONE);
        txtCodConfirmacaoIncorreto.setVisibility(View.GONE);
        pbLoadingCodConfirmacao.setVisibility(View.GONE);
    }

    private void ocultarOTPCodConfirmacao() {
        resetarOTPCodConfirmacao();
        clCodConfirmacao.setVisibility(View.GONE);
        txtSolicitarCodConfirmacao.setVisibility(View.GONE);
    }

    private void apresentarFeedbackCodigoConfirmacaoCorreto() {
        Util.hideKeyboard(this);
        clCodConfirmacao.setVisibility(View.GONE);
        txtSolicitarCodConfirmacao.setVisibility(View.GONE);
        laySucessoCodConfirmacao.setVisibility(View.VISIBLE);
        txtCodConfirmacaoIncorreto.setVisibility(View.GONE);
    }

    /**
     * Empty boxes are skipped when joining, so this is true only when all four boxes hold one
     * digit each, assuming single-character fields.
     */
    private boolean validarNumDigitosCodConfirmacao() {
        String cod = concatenarCodigoConfirmacao(); // 4 dígitos
        return cod.length() == 4;
    }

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

    private void criarBotaoLigar() {
        DetalhesCorridaJson.SolicitacaoParada proximoParada = solObj.getProximoEndereco();
        String nomeEmp = getString(R.string.ligar_para_passageiro);
        // The phone picker is offered only for a delivery in progress whose next stop has a client
        // phone, and only when the driver config allows several phones.
        boolean exibirSelecaoTel = solObj.isEntrega() && proximoParada != null && !Util.ehVazio(proximoParada.getTelefoneCliente()) && solObj.isStatusEmAndamento() && configTaxistaObj.isExibirMultiplosTelefones();
        // Deliveries name the company, then the requester when the request came from the app, then
        // fall back to a generic company label; passenger rides always use the passenger label.
        String txtBtn = solObj.isEntrega() ? (exibirSelecaoTel ? getString(R.string.ligar) :
                (!Util.ehVazio(solObj.getEmpresa()) ? getString(R.string.ligar_para, solObj.getEmpresa()) :
                        (solObj.getSolicitacao_via_app() ? getString(R.string.ligar_para, solObj.getNome()) :
                                getString(R.string.ligar_para_empresa)))) : nomeEmp;
        btnLigar.setText(txtBtn);
        // Copied into a final local so the click lambda can capture it.
        boolean exibirSelecaoTelFinal = exibirSelecaoTel;
        btnLigar.setOnClickListener(view -> {
            if (exibirSelecaoTelFinal)
                exibirSelecaoTelefone(proximoParada);
            else
                iniciarLigacao(solObj.getSolicitacaoID(), null, null);
        });
    }

    private void atualizarNota() {
        View lay = findViewById(R.id.layNota);
        String notaGrau = solObj.getAviso_taxista();
        String notaCobrarTfBairro = "";
        if (solObj.isStatusAceito() && solObj.isTarifaBairro())
            notaCobrarTfBairro = getString(R.string.pegar_endereco);
        if (Util.ehVazio(notaGrau) && Util.ehVazio(notaCobrarTfBairro)) {
            lay.setVisibility(View.GONE);
        } else {
            TextView txtNota = (TextView) findViewById(R.id.txtNota);
            // The newline is added only when both notes are present, so a lone note has no stray
            // blank line. This assumes getAviso_taxista is not null; ehVazio above does not guard
            // the isEmpty call.
            txtNota.setText((!notaGrau.isEmpty() && !notaCobrarTfBairro.isEmpty() ? notaGrau + "\n" : notaGrau) + notaCobrarTfBairro);
            lay.setVisibility(View.VISIBLE);
        }
    }

    private void mudarEstadoCorrida() {
        mudarEstadoCorrida(false);
    }

    /**
     * Reloads the request, FCM config and taxi objects from storage before building the event, so
     * it always sends the latest saved state. When confirmarMudanca is false, a distance or
     * duration check may show a warning and stop. Its confirm button calls this method again with
     * true, which skips every check.
     */
    private void mudarEstadoCorrida(boolean confirmarMudanca) {
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);
        final RegistrarEventoCorridaTaxistaObj registrarEventoTaxistaObj = new RegistrarEventoCorridaTaxistaObj();
        registrarEventoTaxistaObj.setUser_id(configObj.getToken());
        registrarEventoTaxistaObj.setId(solObj.getSolicitacaoID());
        registrarEventoTaxistaObj.setTaxista_id(taxiObj.getTaxistaID());

        String registro = RegistroCorridaEnum.getProximoRegistroTaxista(solObj);
        // The status chain may be null; a failure while building the log must not stop the status
        // change, so a simpler line is logged.
        try {
            CrashUtil.log("Status: " + solObj.getSolicitacao().getStatusSolicitacao().getStatus() + ", Registro: " + registro + ", ConfirmouMudanca: " + (confirmarMudanca ? "Sim" : "Não"));
        } catch (Throwable e) {
            CrashUtil.log("Erro ao gravar log na mudança de status para " + registro + ". ConfirmouMudanca: " + (confirmarMudanca ? "Sim" : "Não"));
        }

        // Only the step that confirms a stop (when a next address exists) or marks the passenger
        // on board carries the route polyline, encoded for the status that is ending.
        if (RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equalsIgnoreCase(registro) && solObj.getProximoEndereco() != null)
            registrarEventoTaxistaObj.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
        else if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equalsIgnoreCase(registro))
            registrarEventoTaxistaObj.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.ACEITO));

        DetalhesCorridaJson.SolicitacaoParada proximoParada = solObj.getProximoEndereco();

        if (proximoParada != null)
            registrarEventoTaxistaObj.setSolicitacaoParadaId(proximoParada.getId());

        if (!Util.ehVazio(registro)) {
            registrarEventoTaxistaObj.setRegistro(registro);
            GPSDataObj gpsDataObj = locRet.getCurrentGPSData();

            // Só deixa de enviar quando um aviso de confirmação é exibido
            boolean enviarMudanca = true;

            // Unless the driver already confirmed, starting the ride more than 200 m from the
            // pickup point asks for confirmation first, except for macaneta requests.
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
                // With a chosen destination, the warning is for being over 200 m from it (ignored
                // for tarifa bairro) or for a ride under 1 minute. With no destination the minimum
                // becomes 4 minutes. The string argument is 4 in both cases.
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
                // directly. The bandeira is null-checked here only.
                if (RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro)) {
                    finalizarGravadorTrajeto();
                    if (solObj.getRequerValor() || solObj.isPrefixada() || (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isTaximetroVirtual()))
                        finalizarTrajetoCorrida();
                    else
                        finalizarCorrida();
                } else {
                    // Set before sending so the screen knows a status change is in flight.
                    mudandoStatus = true;
                    registroService.enviar(registrarEventoTaxistaObj);
                    atualizarDadosParada(true);
                    atualizarDadosPagamento();
                }
            }
        } else
            recontextualizarApp();
    }

}
