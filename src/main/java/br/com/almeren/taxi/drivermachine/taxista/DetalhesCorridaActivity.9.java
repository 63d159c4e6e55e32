package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

    private boolean openingExternal = false;

    private SeekBar seekRegistro;

    private boolean mudandoStatus = true;

    private SolicitacaoSetupObj solObj;
    private TaxiSetupObj taxiObj;
    private TrajetoManager trajetoManager;
    TextView txtNome, txtIdExterno, txtEndereco, txtObs, txtRefPartida, txtQtdCorridas, txtCategoria, txtPagamento;
    private TextView txtRegistro;
    View layObservacao, layReferencia, layPagamento, layQtdCorridas, layCategoria, layIdExterno;
    AppCompatImageView imgObs, imgCategoria, imgIdExterno;
    ImageView imgRefPartida;
    private boolean abaCorridaAtual = false;
    Boolean gravadorTrajetoFinalizado = null;
    private LinearLayout layTaximetro;

    private boolean exibirAlertaDestinoAtualAlterado;
    private String dadosOsAtualAlterada;

    private Button btnRota;

    /**
     * Picks the swipe label from how far the ride has progressed: no record yet asks for arrival,
     * arrival recorded asks to start, otherwise stop or finish depending on the remaining
     * addresses.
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
                // More than one remaining address means the next swipe confirms an intermediate
                // stop; exactly one (or zero) means the next swipe ends the ride.
                if(solObj.countEnderecosRestantes() > 1){
                    texto = getString(R.string.confirmarParada);
                }else{
                    texto = Util.getDynamicString(this, R.string.finalizarCorrida);
                }
            }else{
                texto = Util.getDynamicString(this, R.string.iniciarCorrida);
            }
        }

        // The label is only replaced when one was resolved, and the seek bar is reset at the same
        // time so a half-dragged slider does not carry over to the new action.
        if(!Util.ehVazio(texto)){
            txtRegistro.setText(texto);
            seekRegistro.setProgress(0);
        }

    }

    /**
     * Fills the stop panel with the pickup data by default and, once the ride is in progress,
     * overrides it with the next stop or the desired destination. With exibindoObs true it may
     * also blink the changed fields once per stop.
     */
    private void atualizarDadosParada(boolean exibindoObs){
        String nome = solObj.getNome().toUpperCase(Util.getBrasilLocale());
        String endereco = solObj.getEndereco().getFormatedEnderecoPartida();
        String ref = solObj.getReferencia_partida();
        String obs = solObj.getEndereco().getObservacao();

        // -1 is Color.WHITE as an ARGB int, so fields keep a white tint unless a destination is
        // being shown.
        int corEndereco = -1;
        int corSecundaria = -1;
        // Stays empty while the ride is only accepted, so the blink check further down runs with
        // an empty key in that state.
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
                            if (exibindoObs)
                                resetarOTPCodConfirmacao();
                            exibirOTPCodConfirmacao();
                        }
                    } else
                        ocultarOTPCodConfirmacao();
                }

                // For deliveries not requested through the app, the recipient name and external id
                // come from the stop itself; an empty recipient name hides the name row.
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

                // The key combines ride id, stop id and a hash of the stop address, so the blink
                // fires again if the same stop's address changes.
                enderecoKey = solObj.getSolicitacaoID() + "_" + proximoEndereco.getId() + "_" + proximoEndereco.enderecoHash();

                if(solObj.getTarifaCategoria() != null){

                    // With neighbourhood-based fare calculation a stop may have no street address,
                    // and then there is nothing to route to, so the route button is hidden.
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

        // Every empty field hides its whole row rather than showing a blank line.
        boolean solicitarSair = Util.ehVazio(nome);

        txtNome.setVisibility(solicitarSair ? View.GONE : View.VISIBLE);
        txtNome.setText(nome);

        boolean solicitarSair2 = Util.ehVazio(idExterno);

        layIdExterno.setVisibility(solicitarSair2 ? View.GONE : View.VISIBLE);
        txtIdExterno.setText(idExterno);

        txtEndereco.setText(endereco);
        txtEndereco.setTextColor(corEndereco);

        layObservacao.setVisibility(Util.ehVazio(obs) ? View.GONE : View.VISIBLE);

        txtObs.setText(obs);
        txtObs.setTextColor(corSecundaria);
        imgObs.setColorFilter(corSecundaria);

        boolean solicitarSair4 = Util.ehVazio(ref);

        layReferencia.setVisibility(solicitarSair4 ? View.GONE : View.VISIBLE);

        txtRefPartida.setText(ref);
        txtRefPartida.setTextColor(corSecundaria);
        imgRefPartida.setColorFilter(corSecundaria);

        // The ride count row is only ever hidden here and never made visible again, so once a ride
        // lacks the count the row stays gone for this screen.
        if(solObj.getQuantidade_corridas_passageiro() != null){
            txtQtdCorridas.setText(Util.getDynamicString(this, R.string.qtd_corridas_passageiro, new Object[]{solObj.getQuantidade_corridas_passageiro()}));
        }else{
            layQtdCorridas.setVisibility(View.GONE);
        }

        criarBotaoLigar();

        // deveNotificarEndereco and setEnderecoNotificado together ensure each enderecoKey blinks
        // at most once.
        if(exibindoObs && solObj.deveNotificarEndereco(this, enderecoKey)){
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200); //You can manage the time of the blink with this parameter
            anim.setRepeatMode(android.view.animation.Animation.REVERSE);
            // The animation repeats forever and is stopped by the cancel posted for 2 s later;
            // that is about five fades of 200 ms each.
            anim.setRepeatCount(AlphaAnimation.INFINITE);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            handler.postDelayed(anim::cancel, 2000);

            txtEndereco.startAnimation(anim);

            // Observation and reference only blink when they come from the next stop; at pickup or
            // the desired destination they are unchanged.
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

            // Cancelling can leave views mid-fade, so alpha is forced back to fully opaque on end.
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

    private void atualizarDadosPagamento(){

        boolean ocultarPagamento = true;

        // Payment type is shown before boarding only when the ride allows it, and always once in
        // progress; an empty label hides the row.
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
     * Leaves the ride screen: saves the request, plays the cancel sound only when someone other
     * than the driver cancelled, marks the taxi free, forces an immediate status poll and clears
     * the recorded route.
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

        // From a foreground, in-app exit the main screen is reused with CLEAR_TOP. From back
        // press, an external app or the background, it is started from the application context,
        // which requires NEW_TASK.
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

                    // A response with success false is treated as the request no longer existing:
                    // local address and request data are erased and the screen closes after the
                    // warning is dismissed.
                    boolean solicitarSaida = !payloadStatusTaxista.isSuccess();

                    if(payloadStatusTaxista.isSuccess()){
                        // The waiting request is handled before the current one, so the current
                        // ride's state is what contextualizarAmbiente sees last.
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

            // The flag is cleared before the dialog opens so that a second details payload does
            // not stack another alert; the panel refresh waits for the dialog button.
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

                    // The panel update is posted first, so the route button acts after the data
                    // refresh has been queued.
                    btnRota.performClick();
                });

        SoundManager.play(this, "SOLICITACAO_ALTERADA");
    }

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

        // The pending change text is cleared as soon as the alert is shown, so it is displayed
        // only once.
        dadosOsAtualAlterada = null;
    }

    protected void tratarNotificacao(StatusCorridaTaxistaObj.StatusCorridaJson status){
        if(status.getId().equals(solObj.getSolicitacaoID())){
            // A cancellation of the current ride clears mudandoStatus before the environment is
            // re-evaluated.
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

    public void iniciarGravadorTrajeto(){
        // The virtual taximeter only shows for non-prefixed rides in progress whose fare flag has
        // both driver values and virtual taximeter enabled, and only on the current-ride tab.
        if(layTaximetro != null && !solObj.isPrefixada() && solObj.getBandeira_chamada() != null &&
                solObj.getBandeira_chamada().isExibirValoresCondutor() && solObj.getBandeira_chamada().isTaximetroVirtual() &&
                solObj.isStatusEmAndamento()){

            layTaximetro.setVisibility(abaCorridaAtual? View.VISIBLE : View.GONE);

            updateTaximetro();

        }else if(layTaximetro != null){
            layTaximetro.setVisibility(View.GONE);
        }

        // A Thread can be started only once; the state check avoids IllegalThreadStateException on
        // repeated calls.
        if(!t.isAlive() && t.getState() != Thread.State.TERMINATED){
            t.start();
        }
    }

    public boolean finalizarGravadorTrajeto() {
        SharedPreferences shared = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        // The key includes the environment tag and ride id, so finished flags from different
        // environments or rides do not collide.
        editor.putBoolean("corrida_finalizada" + getEnvTag() + solObj.getSolicitacaoID(), true);

        gravadorTrajetoFinalizado = true;

        // commit writes synchronously, so the flag is stored before the route recording is
        // stopped.
        editor.commit();

        CrashUtil.log("Parando taxímetro pela ação do motorista");

        trajetoManager.getTrajetoEmAndamento().parar();

        return true;
    }

}
