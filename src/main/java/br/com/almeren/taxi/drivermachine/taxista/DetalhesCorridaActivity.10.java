package br.com.almeren.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.LigarViaIntegracaoService;
import br.com.almeren.taxi.drivermachine.servico.core.BaseCallback;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.EnvironmentUtil;
import br.com.almeren.taxi.drivermachine.util.IDoubleCallback;
import br.com.almeren.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoCorrida;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DetalhesCorridaActivity extends ControllerActivity implements IStatusChangeReceiver {

    AppCompatImageView imgAppDetalheCorrida;
    TextView txtNome;
    TextView txtEndereco;
    private LinearLayout layTaximetro;
    private TextView txtTaximetro;
    private TextView txtDistancia;
    private TextView txtRelogio;
    AppCompatImageView imgQtdCorridas;
    TextView txtQtdCorridas;
    AppCompatImageView imgIdExterno;
    TextView txtIdExterno;
    View layAbaSelecionada;
    TextView txtTabCorridaAtual;
    TextView txtTabCorridaSeguinte;
    View layAbaDuasCorridas;
    View viewAbaSelecionada;
    View viewAbaNaoSelecionada;
    View fragmentCorridaSeguinte;
    ScrollView scrollPrincipal;



    private SolicitacaoSetupObj solObj;
    private String telefonePassageiro = "";
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private boolean openingExternal = false;
    private TrajetoManager trajetoManager;
    private AvaliarPassageiroBottomSheet avaliarPassageiroDialog;
    private String avaliacaoCliente;
    private boolean bloquearCliente;
    private FinalizarCorridaObj finalizarObj;
    private AlertDialog dialogLigacaoIntegracao;
    private LigarViaIntegracaoService ligarViaIntegracaoService;
    private RecyclerView rvRota;
    private RotaAdapter rotaAdapter;
    private boolean abaCorridaAtual = false;


    Boolean gravadorTrajetoFinalizado = null;
    public boolean isGravadorTrajetoFinalizado(){
        // Read once per Activity instance and then cached; a flag written to the preferences after
        // the first read is not seen here. The key joins the backend tag (an empty string or "_"
        // plus the tag) with the request id, so different backends never share a flag for the same
        // id.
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
     * Splits the elapsed milliseconds into whole hours, minutes and seconds, e.g. 3,725,000 ms
     * gives 1 h, then 125,000 ms gives 2 min, then 5,000 ms gives 5 s, shown as "01:02:05". Hours
     * are not capped at 24, so 25 hours shows as "25:00:00".
     */
    public void updateTempo(){
        long millSeconds = getDuracaoEmAndamento();
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millSeconds);
        millSeconds -= TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millSeconds) ;
        millSeconds -= TimeUnit.MINUTES.toMillis(minutes);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millSeconds);

        // Text is set on the UI thread because this may be called from a timer or location thread.
        runOnUiThread(() -> txtRelogio.setText(String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds)));
    }

    public void updateDistancia(){
        // Shows the distance only while the trip is neither cancelled nor finished and a trip is
        // being recorded. If the text view is not bound yet, the update is skipped rather than
        // queued.
        if(!solObj.isStatusCancelado() && !solObj.isStatusFinalizado() && trajetoManager != null && trajetoManager.getTrajetoEmAndamento() != null) {
            double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
            if(this.txtDistancia != null)
                runOnUiThread(() -> {
                    // Below 1000 m the distance is shown in whole metres, e.g. 842.6 becomes "843
                    // m". From 1000 m up it is shown in km with two decimals, e.g. 12,345 becomes
                    // "12.35 Km". The decimal separator follows the default locale.
                    if(distanciaPercorrida < 1000.0f) {
                        txtDistancia.setText(String.format("%.0f m", distanciaPercorrida));
                    }else{
                        txtDistancia.setText(String.format("%.2f Km", (distanciaPercorrida/(double)1000)));
                    }
                });

        }
    }

    /**
     * trajetoManager is used without a null check here. This method relies on updateTaximetro
     * having called getDuracaoEmAndamento first, or on the manager being set elsewhere.
     */
    public void updateValorCorrida(){
        TrajetoCorrida trajeto = trajetoManager.getTrajetoEmAndamento();
        if(!solObj.hasTarifaCategoria() || trajeto == null) return;
        double distanciaPercorrida = trajeto.getDistanciaPercorrida();
        long duracao = getDuracaoEmAndamento();
        int segundosParado = trajeto.getTempoParado();
        // The fare takes elapsed time and stopped time in whole minutes, truncated, e.g. 119 s
        // stopped counts as 1 minute. If there is no tariff the fare shows 0.
        double valorCorrida = (solObj.getTarifaCategoria() != null)?solObj.getTarifaCategoria().calcularValorCorrida(distanciaPercorrida,
                TimeUnit.MILLISECONDS.toMinutes(duracao), TimeUnit.SECONDS.toMinutes(segundosParado),
                solObj.getQtdParadasAdicionais()):0.0f;
        String moedaSigla = configTaxistaObj.getSiglaMoeda();
        runOnUiThread(() -> txtTaximetro.setText(Util.formatarMoeda(valorCorrida, moedaSigla)));
    }

    /*
        Abrir rota com o Google Maps
     */
    public boolean abrirRotaMaps(double latitudeio, double longitudeio){
        // Set before launching so the activity can tell that leaving the foreground was caused by
        // opening an external navigation app.
        this.openingExternal = true;
        // Locale.ENGLISH keeps the decimal point in the coordinates. A locale that uses a comma
        // would put "," inside a coordinate, which is also the separator between latitude and
        // longitude.
        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%1$f,%2$f", latitudeio, longitudeio));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        boolean resposta;
        // Returns false without starting anything when Google Maps is not installed, so the caller
        // can try another app.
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
    public boolean abrirRotaWaze(double latitudeio, double longitudeio){
        this.openingExternal = true;
        // Multiplying by 1E6 and dividing again gives back the same coordinate value up to
        // floating-point rounding. The string is built by plain concatenation, so Java's
        // Double.toString is used and the result does not depend on the locale.
        double latitude = latitudeio * 1E6;
        double longitude = longitudeio * 1E6;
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

    public void abrirTelaAvaliacaoPassageiro(){
        // Prevents stacking a second rating sheet while one is already showing.
        if(avaliarPassageiroDialog == null || !avaliarPassageiroDialog.isShowing()) {
            avaliarPassageiroDialog = new AvaliarPassageiroBottomSheet(this, new IDoubleCallback<Integer, Boolean>() {
                @Override
                public void callback(Integer s, Boolean bloquear) {
                    // The rating and block choice are stored in fields before finishing, and
                    // finalizarCorrida reads them along with the finalizarObj that was saved
                    // earlier.
                    avaliacaoCliente = Integer.toString(s);
                    bloquearCliente = bloquear;
                    finalizarCorrida(finalizarObj);
                }
            });
            avaliarPassageiroDialog.show();
        }
    }

    public void exibirAvisoParado(){
        // This warning is not shown for macaneta requests.
        if(solObj.isSolicitacaoMacaneta()) return;
        Util.showMessageAvisoNovo(this, Util.getDynamicString(this, R.string.motorista_a_caminho),
                R.drawable.ic_question_mark, R.drawable.ic_dialog_blue_circle,
                getResources().getString(R.string.descricao_erro_buscar_gps),
                getResources().getString(R.string.nao),
                null, "",
                getResources().getString(R.string.sim), new ICallback() {
                    @Override
                    public void callback(String mensagemErro, Serializable objeto) {
                        // Only the "yes" button has a callback. It opens the private conversation
                        // for the current request.
                        buscarConversaPrivativa(2, solObj.getSolicitacaoID(), true);
                    }
                });
    }

    public long getDuracaoAceite(){
        if(trajetoManager == null) trajetoManager = TrajetoManager.getInstance(this);
        // Unlike getDuracaoEmAndamento, this assumes an accepted trip always exists. If
        // getTrajetoAceito returns null, this throws.
        return (long)trajetoManager.getTrajetoAceito().getDuracao();
    }
    public long getDuracaoEmAndamento(){
        if(trajetoManager == null) trajetoManager = TrajetoManager.getInstance(this);
        TrajetoCorrida trajeto =  trajetoManager.getTrajetoEmAndamento();
        return (trajeto != null) ? (long) trajeto.getDuracao() :0;
    }

    public String getEnvTag(){
        String envTag = EnvironmentUtil.getBackendTag(this);
        if(envTag == null){envTag = "";}
        else{envTag = "_"+envTag;}
        return envTag;
    }

    /**
     * Works out which request the chat refers to. An empty id, or an id that matches neither the
     * current request nor the waiting one, falls back to the current request. Only the id of the
     * waiting request selects the waiting request's permissions and phone.
     */
    private void abrirConversa(final String solicitacaoIdConversa){
        String solicitacaoIdConversaAux;
        boolean hasChatDCorridaAtual;
        boolean hasChatDCorridaSeguinte;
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
            hasChatDCorridaSeguinte = solObj.isPermiteMensagemEmpresa();
            telefoneConversa = telefonePassageiro;
        }else{
            hasChatDCorridaAtual = solObj.getSolicitacaoEspera().getPermite_mensagem_cliente();
            hasChatDCorridaSeguinte = solObj.getSolicitacaoEspera().isPermiteMensagemEmpresa();
            telefoneConversa = solObj.getSolicitacaoEspera().getTelefone_passageiro();
        }
        // If there is no phone and neither chat option is allowed, the recipient choice is skipped
        // and the private conversation with type 1 opens directly.
        if( Util.ehVazio(telefoneConversa) && !hasChatDCorridaAtual && !hasChatDCorridaSeguinte ){
            buscarConversaPrivativa(1, "");
        }else{
            perguntarDestinatarioMsg(solicitacaoIdConversaAux);
        }
    }

    private void iniciarLigacaoDireta(String telefone){
        // The number is reduced to letters and digits before it is validated and dialled. An
        // invalid number is silently ignored.
        if(Util.validarTelefone(Util.apenasAlfanumericos(telefone))) {
            String uri = "tel:" + Util.apenasAlfanumericos(telefone);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    private void iniciarLigacao(String solicitacaoId, String paradaId, String telefone){
        // A call through the integration needs a request id. Without one, the code falls back to a
        // direct call even when the integration is enabled.
        if(solObj.isLigacaoViaIntegracao() && !Util.ehVazio(solicitacaoId)){
            if(ligarViaIntegracaoService == null)
                ligarViaIntegracaoService = new LigarViaIntegracaoService(this, new ICallback() {
                    @Override
                    public void callback(String mensagemErro, Serializable objeto) {
                        // A missing response, or one without success, counts as an error. In that
                        // case the "connecting" dialog is closed and the server message is shown,
                        // or a default message if the server sent none.
                        boolean erro = !(objeto != null && ((DefaultObj) objeto).isSuccess());
                        if(erro){
                            if(dialogLigacaoIntegracao != null){
                                dialogLigacaoIntegracao.dismiss();
                            }
                            Util.showMessageAviso(DetalhesCorridaActivity.this, Util.ehVazio(mensagemErro)?getString(R.string.erroAoLigarIntegracao):mensagemErro);
                        }
                    }
                });
            // Ignores taps while a previous integration call request is still running.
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
     * Any id other than the waiting request's id resolves to the current passenger's phone.
     * getSolicitacaoEspera is dereferenced here without a null check whenever the id differs from
     * the current request's id.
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

    public interface IdSolicitacaoCallback extends BaseCallback {
        void callback(final String solicitacaoIdConversa);
    }

    private void selecionarAbaCorridaSeguinte(boolean animado){
        // Selecting the next-trip tab without a waiting request is logged and the two-tab bar is
        // hidden instead.
        if(solObj.getSolicitacaoEspera() == null){
            CrashUtil.logException(new Exception("Tentativa de selecionar a aba de uma solicitação em espera vazia."));
            esconderAbaDuasCorridas();
            return;
        }
        // This call does nothing when the next-trip tab is already selected, which keeps repeated
        // calls from re-running the animation.
        if(!abaCorridaAtual) return;
        scrollPrincipal.setVisibility(View.GONE);
        fragmentCorridaSeguinte.setVisibility(View.VISIBLE);
        // The tab that is not selected gets a translucent dark background (0x44 alpha), and the
        // selected tab stays transparent.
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

    private void selecionarAbaCorridaAtual(boolean animado){
        // This call does nothing when the current-trip tab is already selected. abaCorridaAtual
        // starts as false, so the first call always applies the layout.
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
        // The meter is shown only on the current tab, for fares that are not fixed, when the flag
        // allows showing values with a virtual meter, and only while the trip is in progress.
        if(layTaximetro != null && !solObj.isPrefixada() && solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().isExibirValoresCondutor() &&
                solObj.getBandeira_chamada().isTaximetroVirtual() && solObj.isStatusEmAndamento()){
            layTaximetro.setVisibility(View.VISIBLE);
        }else{
            layTaximetro.setVisibility(View.GONE);
        }
    }

    private void apresentarAbaDuasCorridas(){
        // Showing the tabs only when they are hidden keeps the user's chosen tab from being reset
        // on repeated calls.
        if(layAbaDuasCorridas.getVisibility() == View.VISIBLE) return;
        layAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaNaoSelecionada.setVisibility(View.VISIBLE);
        layAbaDuasCorridas.setVisibility(View.VISIBLE);
        selecionarAbaCorridaAtual(false);
    }
    private void esconderAbaDuasCorridas(){
        // The current-trip tab is restored before the bar is hidden, so the main scroll view is
        // never left hidden behind a hidden tab bar.
        selecionarAbaCorridaAtual(false);
        fragmentCorridaSeguinte.setVisibility(View.GONE);
        layAbaSelecionada.setVisibility(View.GONE);
        viewAbaSelecionada.setVisibility(View.GONE);
        viewAbaNaoSelecionada.setVisibility(View.GONE);
        layAbaDuasCorridas.setVisibility(View.GONE);
    }

    private boolean podeAvaliarPassageiro(){
        return solObj.getBandeira_chamada().getPermitir_taxista_avaliar_cliente() && !solObj.isClienteMacaneta();
    }

    private void exibirRota(boolean finalizado){
        int cor;
        // When addresses are shown after acceptance, the route list replaces the single address
        // line and the header uses white. When the trip is finished or this option is off, the
        // single address line is shown in yellow.
        if(configTaxistaObj.isExibirEnderecosAposAceite() && !finalizado){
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

    private void carregarRota() {
        // Both the standard route and the alternate route are built, and the adapter receives the
        // stop count (0 when there are no stops).
        ArrayList<EnderecoRota> rotaPadrao = SolicitacaoUtil.formatarRota(this, solObj.getEndereco(), solObj.getSolicitacaoParada(), false);
        ArrayList<EnderecoRota> rotaAlternativa = SolicitacaoUtil.formatarRota(this, solObj.getEndereco(), solObj.getSolicitacaoParada(), true);

        this.rotaAdapter = new RotaAdapter(this, R.layout.list_rota_row, false,
                solObj.getSolicitacaoParada() != null?solObj.getSolicitacaoParada().length:0, rotaPadrao, rotaAlternativa,
                solObj.getEmpresa(), 0.0, 0.0, solObj.getTipo_operacao(), solObj.isRetorno());
        rvRota.setLayoutManager(new LinearLayoutManager(this));
        rvRota.setAdapter(rotaAdapter);
    }
}
