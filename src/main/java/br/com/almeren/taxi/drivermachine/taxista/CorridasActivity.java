/*
 * Shows the driver's rides in three tabs: available, pending and scheduled. Each tab is filled
 * from a different source. Available rides are drawn from a shared cache that a polling service
 * refreshes. Pending and scheduled rides are fetched by their own request services, whose
 * callbacks post the results back onto the handler. The field tabClicked is the state everything
 * shares: it decides which tab is styled, which list is bound, which tapped ride getCorridaID
 * returns and whether a late reply still draws. Push and polling payloads come in through
 * notificationCallback, and onResume picks the tab to open and starts a repeating settings refresh
 * that onPause stops.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.ServicesControllerActivity;
import br.com.almeren.taxi.drivermachine.obj.GCM.IPontoApoioReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.almeren.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.almeren.taxi.drivermachine.servico.CorridasProgramadasService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.almeren.taxi.drivermachine.taxista.pa.ListaPAActivity;
import br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.almeren.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.gms.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registers with the message controller in onResume and unregisters in onPause, so payloads reach
 * notificationCallback only while this screen is in front.
 */
public class CorridasActivity extends ServicesControllerActivity implements IPontoApoioReceiver, IStatusChangeReceiver, ISolicitacaoReceiver {

    private static final int REQUEST_CODE_CORRIDA_DETALHES = 12071;

    /**
     * Intent extra key holding a TipoCorridaEnum ID. onResume reads it as an int and opens that
     * tab instead of the one kept from the last visit.
     */
    public static final String ABA_PADRAO = "mostrar_aba_padrao";

    /**
     * Adapter currently bound to listaCorridas. limparListaCorridas sets it to null, which makes
     * mostrarCorridasPendentes build a fresh one. The available and scheduled paths replace it on
     * every result that has rides.
     */
    private CorridasAdapter adapterCorridas;
    /**
     * Built once in inicializarView and attached to the list again by every atualizarTela call.
     */
    private AdapterView.OnItemClickListener itemListClick;
    private TextView txtTabDisponiveis;
    private TextView txtTabPendentes;
    private TextView txtTabProgramadas;
    private TextView txtMensagem;
    private ListView listaCorridas;
    private ProgressBar pbLoadingIndicator;
    /**
     * Taken lazily from the RejeitarListSetupObj singleton the first time available rides are
     * shown.
     */
    private RejeitarListSetupObj listaRejeitadas;
    private View layPontoApoio;
    private TextView txtPontoApoioNome;
    private TextView txtPontoApoioFila;

    /**
     * The ride last tapped, kept in one field per tab. getCorridaID reads the field that matches
     * tabClicked, and onResume clears all three.
     */
    private CorridasDisponiveisObj.CorridaJson corridaEscolhida;
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada;

    private CorridasPendentesService corridasPendentesService;
    private CorridasProgramadasService corridasProgramadasService;
    /**
     * Currently selected tab. onResume, doMainButtonPressed and notificationCallback set it to
     * null so that the next performClick passes the tab's "changed" check and reloads. While it is
     * null, no reply or payload draws a list and item taps are ignored.
     */
    private TipoCorridaEnum tabClicked = TipoCorridaEnum.DISPONIVEIS;

    /**
     * Reloaded from storage in every onResume and replaced by the listener result in
     * configurarAbaProgramada. The polling interval, the scheduled-tab visibility and the credits
     * button read it. It is a separate field from configTaxistaObj, which setContentView and the
     * item click read.
     */
    private ConfiguracaoTaxistaSetupObj confTaxistaObj;

    /**
     * Views of the credit warning panel. atualizarAvisoCredito fills and shows them, and the click
     * handlers in inicializarView fold, close and reposition them.
     */
    RelativeLayout layAvisoCreditos;
    RelativeLayout layAvisoEscondido;
    RelativeLayout layComecar;
    ImageView imgSombra;
    AppCompatImageView imgExpandir;
    Button btnFechar;
    RelativeLayout layBtnFechar;
    Button btnMeusCreditos;
    TextView txtAvisoChamada;
    TextView txtAvisoTitulo;
    TextView txtAvisoMensagem;
    AppCompatImageView imgAvisoIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any load, because mostrarCorridasPendentes clears and refills this
        // same list object and hands it to the pending adapter.
        listaCorridasPendentes = new ArrayList<CorridasPendentesObj.CorridaPendenteJson>();
    }

    @Override
    protected void setContentView() {
        // The footer stub must have its layout resource set before inflate, and a ViewStub can be
        // inflated only once. The redesign flag chooses between the new and the traditional
        // footer.
        setContentView(R.layout.corridas_taxista);

        ViewStub layFooter = findViewById(R.id.incFooter);
        if(configTaxistaObj.isUsarRedesignBotaoStatus()) {
            layFooter.setLayoutResource(R.layout.footertaxi);
        } else {
            layFooter.setLayoutResource(R.layout.footertaxi_tradicional);
        }
        layFooter.inflate();
    }

    @Override
    protected String getCorridaID() {
        // Returns the ID of the ride tapped on the current tab. Any tab other than available or
        // pending falls through to the scheduled ride. The matching field is set by the item click
        // and cleared in onResume, so this relies on a ride having been tapped since the last
        // resume.
        switch (tabClicked) {
            case DISPONIVEIS:
                return corridaEscolhida.getId();
            case PENDENTES:
                return corridaEscolhidaPendente.getId();
            default:
                return corridaEscolhidaProgramada.getId();
        }
    }

    @Override
    protected void inicializarView() {
        // Looks up the views and attaches their click handlers. The item listener is only built
        // here; atualizarTela attaches it to the list later.
        super.inicializarView();

        layPontoApoio = findViewById(R.id.incPontoApoio);
        layPontoApoio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CorridasActivity.this, ListaPAActivity.class);
                // Opens the support-point list for the area name held in the last saved position.
                intent.putExtra("nomeAreaPA", ultimaPosicaoSetupObj.getPontoApoio());
                startActivity(intent);
            }
        });

        txtPontoApoioNome = findViewById(R.id.txtPontoApoioNome);
        txtPontoApoioFila = findViewById(R.id.txtPontoApoioFila);

        txtTabDisponiveis = findViewById(R.id.txtTabDisponiveis);
        txtTabDisponiveis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two tabs, this one reloads even when it is already selected, so
                // tapping it again forces a fresh request to the polling service.
                tabClicked = TipoCorridaEnum.DISPONIVEIS;
                atualizarTela(true);
            }
        });
        txtTabProgramadas = findViewById(R.id.txtTabProgramadas);
        txtTabProgramadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads only when the tab actually changes. Callers that need a forced reload
                // set tabClicked to null before calling performClick.
                if (TipoCorridaEnum.PROGRAMADAS != tabClicked) {
                    tabClicked = TipoCorridaEnum.PROGRAMADAS;
                    atualizarTela(true);
                }
            }
        });
        txtTabPendentes = findViewById(R.id.txtTabPendentes);
        txtTabPendentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TipoCorridaEnum.PENDENTES != tabClicked) {
                    tabClicked = TipoCorridaEnum.PENDENTES;
                    atualizarTela(true);
                }
            }
        });
        txtMensagem = findViewById(R.id.txtMensagem);
        listaCorridas = findViewById(R.id.listaCorridas);
        pbLoadingIndicator = findViewById(R.id.pbLoadingIndicator);

        layAvisoCreditos = findViewById(R.id.layAvisoCreditos);
        layAvisoEscondido = findViewById(R.id.layAvisoEscondido);
        btnComecar = findViewById(R.id.btnComecar);
        frameBottomSheet = findViewById(R.id.bottomSheet);
        layComecar = findViewById(R.id.layComecar);
        imgSombra = findViewById(R.id.imgSombra);

        // Toggles the lower half of the credit warning. Collapsing turns the arrow to 270 and may
        // move layComecar and show the start button; expanding hides the start button and turns
        // the arrow to 90. The bottom-sheet checks keep this working with layouts that have no
        // bottom sheet.
        layAvisoCreditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //verifica se o aviso está escondido
                if (layAvisoEscondido.getVisibility() == View.VISIBLE) {
                    //inverte a flecha
                    imgExpandir.animate().rotation(270);
                    //esconde a parte de baixo do aviso
                    layAvisoEscondido.setVisibility(View.GONE);


                    if(frameBottomSheet != null){
                        if (layComecar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layComecar.getLayoutParams();
                            handler.post(() -> {
                                // Bottom margin is the warning's height minus the hidden part's
                                // height, plus the new footer height. For example, a 300 px
                                // warning with 180 px hidden and a 120 px footer gives 300 − 180 +
                                // 120 = 240 px.
                                marginParams.setMargins(0, 0, 0, (layAvisoCreditos.getHeight() - layAvisoEscondido.getHeight())
                                        + getResources().getDimensionPixelSize(R.dimen.footer_height_novo));
                                layComecar.requestLayout();
                            });

                        }
                    }
                    if(frameBottomSheet != null) {
                        // The start button comes back only when the bottom sheet exists and the
                        // taxi is busy.
                        if(taxiObj.isOcupado()) {
                            btnComecar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if(frameBottomSheet != null){
                        btnComecar.setVisibility(View.GONE);
                    }
                    //inverte a flecha
                    imgExpandir.animate().rotation(90);
                    //mostra o a parte de baixo do aviso
                    layAvisoEscondido.setVisibility(View.VISIBLE);

                }
            }
        });
        imgAvisoIcon = findViewById(R.id.imgAvisoIcon);
        imgExpandir = findViewById(R.id.imgExpandir);
        txtAvisoChamada = findViewById(R.id.txtAvisoChamada);
        txtAvisoTitulo = findViewById(R.id.txtAvisoTitulo);
        txtAvisoMensagem = findViewById(R.id.txtAvisoMensagem);
        layBtnFechar = findViewById(R.id.layBtnFechar);
        btnFechar = findViewById(R.id.btnFechar);
        // Records the dismissal on taxiObj and hides the warning. With a bottom sheet, the shadow
        // is shown; if the taxi is busy, the start button returns with a bottom margin of the new
        // footer height plus 25 px.
        btnFechar.setOnClickListener(view -> {
            taxiObj.setExibirAvisoCredito(false);
            layAvisoCreditos.setVisibility(View.GONE);
            if(frameBottomSheet != null){
                imgSombra.setVisibility(View.VISIBLE);
                if(taxiObj.isOcupado()){
                    btnComecar.setVisibility(View.VISIBLE);
                    if (layComecar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layComecar.getLayoutParams();
                        marginParams.setMargins(0, 0, 0, (getResources().getDimensionPixelSize(R.dimen.footer_height_novo)) + 25);
                        layComecar.requestLayout();
                    }
                }
            }
        });

        btnMeusCreditos = findViewById(R.id.btnMeusCreditos);
        btnMeusCreditos.setOnClickListener(view -> {
            // Hides the start button before opening the credits screen.
            if(frameBottomSheet != null){
                btnComecar.setVisibility(View.GONE);
            }
            startActivity(new Intent(CorridasActivity.this, MeusCreditosActivity.class));
        });

        setMainButton(StatusMainButtonEnum.MAPA);

        // Stores the tapped ride in the field for the current tab. It then shows the ride either
        // as an AceiteFragment in fragment_frame or as CorridasDetalheActivity, depending on the
        // reskin flag. Both the intent and the fragment are prepared, but only one of them is
        // used.
        itemListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Object item = a.getItemAtPosition(position);
                // A null tab happens between a forced reset and the next tab click; a tap in that
                // window is ignored.
                if(item == null || tabClicked == null) {
                    return;
                }

                Intent intent = new Intent(CorridasActivity.this, CorridasDetalheActivity.class);
                // With single-top, a detail screen that is already on top receives this intent
                // instead of a second copy being started.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(CorridasDetalheActivity.EXTRA_TIPO, tabClicked.getID());

                AceiteFragment fragment;
                if(tabClicked == TipoCorridaEnum.DISPONIVEIS && item instanceof CorridasDisponiveisObj.CorridaJson) {
                    corridaEscolhida = (CorridasDisponiveisObj.CorridaJson) item;
                    intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhida);
                    fragment = AceiteFragment.newInstance(TipoCorridaEnum.DISPONIVEIS.getID(), corridaEscolhida, false);
                } else if(tabClicked == TipoCorridaEnum.PENDENTES && item instanceof CorridasPendentesObj.CorridaPendenteJson) {
                    corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) item;
                    intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhidaPendente);
                    fragment = AceiteFragment.newInstance(TipoCorridaEnum.PENDENTES.getID(), corridaEscolhidaPendente, false);
                } else if(tabClicked == TipoCorridaEnum.PROGRAMADAS && item instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
                    corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) item;
                    intent.putExtra(Intent.EXTRA_INTENT, corridaEscolhidaProgramada);
                    fragment = AceiteFragment.newInstance(TipoCorridaEnum.PROGRAMADAS.getID(), corridaEscolhidaProgramada, false);
                } else {
                    // Reached when the item's type does not match the selected tab; the whole
                    // screen is closed.
                    finish();
                    return;
                }

                fragment.setOnFinishCallback(new AceiteFragment.OnFinishCallback() {
                    @Override
                    public void onFinish() {

                    }
                });

                // Builds the accept request from the stored push token, the driver ID and the app
                // version. It marks the stored solicitation as corporate when either flag is true
                // and saves it before the request is handed to aceitarCorrida.
                fragment.setOnAceitarCallback(new AceiteFragment.OnAceitarCallback() {
                    @Override
                    public void onAceitar(String solID, boolean isCorporativa, boolean isCoorporativa) {
                        FcmConfigObj configObj = FcmConfigObj.carregar(CorridasActivity.this);
                        TaxiSetupObj obj = TaxiSetupObj.carregar(CorridasActivity.this);
                        SolicitacaoSetupObj solicitacaoObj = SolicitacaoSetupObj.carregar(CorridasActivity.this);

                        AceitarCorridaObj pedido = new AceitarCorridaObj();
                        pedido.setId(solID);
                        pedido.setUser_id(configObj.getToken());
                        pedido.setTaxista_id(obj.getTaxistaID());
                        pedido.setVersao(ManagerUtil.getAppVersion(CorridasActivity.this));
                        pedido.setEstadoAceite(0);

                        solicitacaoObj.setCorridaCoorporativa(isCorporativa || isCoorporativa);

                        solicitacaoObj.salvar(CorridasActivity.this);

                        aceitarCorrida(pedido);
                    }
                });

                fragment.setOnRejeitarCallback(new AceiteFragment.OnRejeitarCallback() {
                    @Override
                    public void onRejeitar(String solID) {
                        // Adds the ID to the rejected list. mostrarCorridasDisponiveis and the
                        // available count in notificationCallback both leave these IDs out.
                        RejeitarListSetupObj.getInstance().addSolicitacaoID(getApplicationContext(), solID);
                    }
                });
                if(configTaxistaObj.isReskinTelaAceite()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, fragment).commit();
                } else {
                    startActivity(intent);
                }

            }

        };

    }

    /**
     * Asks the polling service to query available rides now. The result is not returned here; the
     * screen draws available rides when a CorridasDisponiveisObj payload reaches
     * notificationCallback. Any exception from the call is swallowed, which leaves the cached list
     * on screen.
     */
    private void carregarCorridasDisponiveis() {
        // mc may still be unset when this runs, so it is taken from the singleton.
        if(mc == null){
            mc = MessageController.getInstance(this);
        }
        if(mc.getPollingService() != null) {
            try {
                mc.getPollingService().callServiceSolicitacaoNow();
            } catch (Exception e) {
                //ocorreu um erro na hora de atualizar as corridas disponiveis
            }
        }
    }

    /**
     * Styles the tabs for tabClicked. When forcar is true, it also clears the list and starts a
     * load for that tab. Only the available tab redraws at once, from the cache. Pending and
     * scheduled tabs draw when their service reply arrives, so with forcar false they only get
     * their styling.
     */
    private void atualizarTela(boolean forcar) {
        if (TipoCorridaEnum.DISPONIVEIS == tabClicked) {

            txtTabDisponiveis.setBackgroundResource(R.color.solid_white);
            txtTabPendentes.setBackgroundResource(R.drawable.guiaback_medio);
            txtTabProgramadas.setBackgroundResource(R.drawable.guiaback_escuro);

            // No spinner for this tab, because its data comes from the cache and the polling
            // service.
            pbLoadingIndicator.setVisibility(View.GONE);

            if(forcar) {
                // Passing false leaves txtMensagem as it is; the draw below sets its visibility
                // anyway through atualizarAvisosListaCorrida.
                limparListaCorridas(false);
                this.carregarCorridasDisponiveis();
            }

            mostrarCorridasDisponiveis(CorridasDisponiveisTaxiObj.getInstance().getCorridasJson());
            atualizarAvisoCredito();
        } else if (TipoCorridaEnum.PENDENTES == tabClicked) {
            //esconder notificacoes
            MessageController.getInstance(this).hidePendentesNotification();

            txtTabDisponiveis.setBackgroundResource(R.drawable.guiaback_medio);
            txtTabPendentes.setBackgroundResource(R.color.solid_white);
            txtTabProgramadas.setBackgroundResource(R.drawable.guiaback_medio);

            if(forcar) {
                limparListaCorridas(true);
                this.carregarCorridasPendentes(false);
            }
        } else {

            txtTabDisponiveis.setBackgroundResource(R.drawable.guiaback_escuro);
            txtTabPendentes.setBackgroundResource(R.drawable.guiaback_medio);
            txtTabProgramadas.setBackgroundResource(R.color.solid_white);

            if(forcar) {
                limparListaCorridas(true);
                this.carregarCorridasProgramadas(false);
            }
        }

        // Set again on each call, so the list has its listeners whichever path reaches here first.
        listaCorridas.setOnItemClickListener(itemListClick);
        listaCorridas.setOnTouchListener(SoundManager.touchListenerSoundButton);
    }

    private void limparListaCorridas(boolean mensagem) {
        // Detaches and hides the list and drops the adapter, so the next mostrarCorridasPendentes
        // builds a new one. When mensagem is true, the empty-list text is hidden as well.
        adapterCorridas = null;
        listaCorridas.setAdapter(null);
        listaCorridas.setVisibility(View.GONE);

        if(mensagem) {
            txtMensagem.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in a field so that the same instance can be removed from the handler before a new load
     * and in onPause.
     */
    private final Runnable carregarPendentesRunnable = () -> carregarCorridasPendentes(false);

    private ArrayList<CorridasPendentesObj.CorridaPendenteJson> listaCorridasPendentes;

    /**
     * Requests pending rides. Through the callback, it polls again after the configured interval
     * while the list has rides. It does nothing unless the pending tab is selected and solObj
     * holds no solicitation ID. Because the queued poll calls back into this method, polling stops
     * by itself once the driver leaves the tab or takes a ride.
     */
    private void carregarCorridasPendentes(boolean mostrarProgresso) {

        if(tabClicked != TipoCorridaEnum.PENDENTES) {
            return;
        }

        if(!Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        // Clears any queued poll first, so a manual load and the timer do not both fire.
        handler.removeCallbacks(carregarPendentesRunnable);

        if(corridasPendentesService == null) {
            // The service and its callback are created once and reused. The callback checks
            // tabClicked when the reply arrives, not when the request was sent.
            corridasPendentesService = new CorridasPendentesService(this, new ICallback() {
                @Override
                public void callback(String errorMessage, Serializable resultado) {
                    CorridasActivity.this.handler.post(() -> {
                        pbLoadingIndicator.setVisibility(View.GONE);

                        CorridasPendentesObj retorno;
                        boolean mostrarAvisoCarregamento = true;
                        if (resultado != null && (retorno = (CorridasPendentesObj) resultado).isSuccess()) {
                            mostrarAvisoCarregamento = false;

                            // A reply that arrives after the driver switched tabs draws nothing
                            // and schedules no further poll.
                            if(tabClicked != TipoCorridaEnum.PENDENTES) {
                                return;
                            }
                            mostrarCorridasPendentes(retorno.getResponse());

                            // If the pending ride the driver opened is missing from the new list,
                            // its detail screen is reopened by ID.
                            // updateDetalhesCorridaPendenteAberto does this only while this
                            // activity is paused, that is, while the detail screen is in front.
                            if (corridaEscolhidaPendente != null) {
                                boolean existeSolicitacaoPendente = false;
                                for (int i = 0; i < retorno.getResponse().getPendentes().length; i++) {
                                    CorridasPendentesObj.CorridaPendenteJson pendente = retorno.getResponse().getPendentes()[i];
                                    if (corridaEscolhidaPendente.getId().equalsIgnoreCase(pendente.getId())) {
                                        existeSolicitacaoPendente = true;
                                        break;
                                    }
                                }
                                if (!existeSolicitacaoPendente) {
                                    //a solicitacao que estava aberta ja não existe, entao atualizar os detalhes
                                    updateDetalhesCorridaPendenteAberto();
                                }
                            }

                            // A non-empty credit warning text replaces the stored one; an empty
                            // text leaves the stored one unchanged.
                            if (!Util.ehVazio(retorno.getResponse().getAviso_credito())) {
                                taxiObj.setAviso_credito(retorno.getResponse().getAviso_credito());
                            }

                            Integer tempoPolling = getTempoPollingPendencias();
                            // Polling continues only with a positive interval and at least one
                            // pending ride, so an empty list ends it until the next manual load. A
                            // setting of 15 becomes a 15000 ms delay.
                            if(tempoPolling != null && tempoPolling > 0 && retorno.getResponse().getPendentes() != null && retorno.getResponse().getPendentes().length > 0) {
                                //atualiza as corridas pendentes
                                CorridasActivity.this.handler.postDelayed(carregarPendentesRunnable, tempoPolling);
                            }
                        }
                        // The error text is shown only when the reply was null or unsuccessful and
                        // came with a message.
                        if (mostrarAvisoCarregamento && !Util.ehVazio(errorMessage)) {
                            Util.showMessageAviso(CorridasActivity.this, errorMessage);
                        }
                    });
                }
            });
        }

        CorridasPendentesObj pedido = new CorridasPendentesObj();
        pedido.setUser_id(configObj.getToken());
        pedido.setTaxista_id(taxiObj.getTaxistaID());

        corridasPendentesService.setShowProgress(mostrarProgresso);

        // In the background, or when the service does not send, the spinner stays hidden and the
        // next attempt is scheduled. Here the schedule has no "non-empty list" condition, unlike
        // the callback.
        if(isBackground() || !corridasPendentesService.enviar(pedido)) {
            //nao mostrar barra de progresso
            Integer tempoPolling = getTempoPollingPendencias();
            if(tempoPolling != null && tempoPolling > 0) {
                //atualiza as corridas pendentes
                handler.postDelayed(carregarPendentesRunnable, tempoPolling);
            }
        } else {
            // The spinner is shown only for a request that went out; the callback hides it.
            pbLoadingIndicator.setVisibility(View.VISIBLE);
        }

    }

    private void updateDetalhesCorridaPendenteAberto() {
        // Reopens the detail screen by solicitation ID; single-top lets a detail screen already on
        // top receive the new ID. Nothing happens while this activity is in front or when no
        // pending ride was tapped.
        if(corridaEscolhidaPendente != null && isPaused()) {
            Intent intent = new Intent(CorridasActivity.this, CorridasDetalheActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(CorridasDetalheActivity.EXTRA_SOLICITACAO_ID, corridaEscolhidaPendente.getId());
            startActivity(intent);
        }
    }

    /**
     * Converts the configured interval from seconds to milliseconds for postDelayed; for example,
     * 30 becomes 30000. Null passes through, and callers treat null or a value of zero or less as
     * polling off.
     */
    private Integer getTempoPollingPendencias() {
        Integer tempoPolling = confTaxistaObj.getTempoPollingPendencias();
        if (tempoPolling != null) {
            tempoPolling = tempoPolling * 1000;
        }
        return tempoPolling;
    }

    /**
     * Requests scheduled rides once. Unlike pending rides, there is no timed repeat. The reply
     * draws only if the scheduled tab is still selected when it arrives.
     */
    private void carregarCorridasProgramadas(boolean mostrarProgresso) {
        if(corridasProgramadasService == null) {
            corridasProgramadasService = new CorridasProgramadasService(this, new ICallback() {
                @Override
                public void callback(final String errorMessage, final Serializable resultado) {
                    // Here the spinner is hidden before the handler post, while the pending
                    // callback hides it inside its post.
                    pbLoadingIndicator.setVisibility(View.GONE);

                    CorridasActivity.this.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            CorridasProgramadasObj retorno;

                            boolean mostrarAvisoCarregamento = true;
                            if(resultado != null && (retorno = (CorridasProgramadasObj) resultado).isSuccess()) {
                                mostrarAvisoCarregamento = false;
                                if(tabClicked == TipoCorridaEnum.PROGRAMADAS) {
                                    mostrarCorridasProgramadas(retorno.getResponse());
                                }
                            }

                            if(mostrarAvisoCarregamento && !Util.ehVazio(errorMessage)) {
                                Util.showMessageAviso(CorridasActivity.this, errorMessage);
                            }
                        }
                    });

                }
            });
        }

        CorridasProgramadasObj pedido = new CorridasProgramadasObj();
        pedido.setUser_id(configObj.getToken());
        pedido.setTaxista_id(taxiObj.getTaxistaID());

        corridasProgramadasService.setShowProgress(mostrarProgresso);
        // The spinner is shown only when the request was sent.
        if(corridasProgramadasService.enviar(pedido)) {
            pbLoadingIndicator.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void doMainButtonPressed() {
        // Clearing the tab keeps late replies from redrawing the list. When this activity is the
        // task root, nothing lies below it, so the main driver screen is started first; CLEAR_TOP
        // removes anything above an existing copy of that screen. The zero transition drops the
        // closing animation.
        tabClicked = null;
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainTaxistaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();

        overridePendingTransition( 0, 0);
    }

    @Override
    protected void doConfigPressed() {
        // Opens driver settings with "#" as the EXTRA_INTENT value.
        Intent confIntent = new Intent(this, ConfiguracaoTaxistaActivity.class);
        confIntent.putExtra(Intent.EXTRA_INTENT, "#");
        startActivity(confIntent);
    }

    @Override
    public void onPause() {
        // Stops the repeating settings refresh, drops the settings listener, hides any service
        // spinner and unregisters from the message controller.
        super.onPause();
        handler.removeCallbacks(atualizarAbaProgramadaRunnable);
        if(confTaxistaObj != null){
            confTaxistaObj.clearListener();
        }
        if(corridasProgramadasService != null) {
            corridasProgramadasService.hideProgress();
        }

        if(corridasPendentesService != null) {
            corridasPendentesService.hideProgress();
        }

        // Pending polling keeps running while a pending ride is open, so a reply can notice the
        // ride is gone and reopen its detail screen. Otherwise polling stops here.
        if(corridaEscolhidaPendente == null) {
            //parar a atualizacao das corridas pendentes
            handler.removeCallbacks(carregarPendentesRunnable);
        }

        mc.removeClientReceiver(this);
    }

    @Override
    protected void processarPontoApoio(UltimaPosicaoSetupObj obj) {

        // Empty defaults make a null obj reach the hide branch, the same as missing data.
        String nomePA = "", positionPA = "", textoPunicao = "";

        if(obj != null) {
            nomePA = obj.getPontoApoio();
            positionPA = obj.getPosicaoFilaPA();
            textoPunicao = obj.getTextoPunicao();
        }

        //verificar se o GPS esta habilitado
        boolean exibirPA = true;
        LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(this);
        // The banner shows only with GPS on, and only with either a penalty text or both a name
        // and a queue position. A penalty text takes the name slot and blanks the position. For
        // example, name "Centro" with position "3" shows "Centro" and "3º".
        if(!locationRetriever.isGPSEnabled(this)) {
            //esconder ponto de apoio pois GPS esta desabilitado
            exibirPA = false;
        } else {
            if((Util.ehVazio(nomePA) || Util.ehVazio(positionPA)) && Util.ehVazio(textoPunicao)) {
                exibirPA = false;
            }
        }

        if (exibirPA){
            if(!Util.ehVazio(textoPunicao)) {
                txtPontoApoioNome.setText(textoPunicao);
                txtPontoApoioFila.setText("");
            } else {
                txtPontoApoioNome.setText(nomePA);
                txtPontoApoioFila.setText(positionPA + "º");
            }

            if(layPontoApoio.getVisibility() != View.VISIBLE) {
                layPontoApoio.setVisibility(View.VISIBLE);
            }

        } else {
            if(layPontoApoio.getVisibility() != View.GONE) {
                layPontoApoio.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // Reloads settings, clears the tapped rides and closes if logged out. While a solicitation
        // is active it returns after registering the receivers, so no tab is reloaded and the
        // banner is not refreshed. Otherwise it opens the chosen tab and updates the credit
        // warning.
        super.onResume();

        // Loaded first, because configurarAbaProgramada, the polling interval and the credit
        // warning all read it.
        confTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(CorridasActivity.this);

        // Cleared on every return. After coming back from a detail screen, no ride counts as open,
        // so onPause will stop pending polling.
        corridaEscolhida = null;
        corridaEscolhidaPendente = null;
        corridaEscolhidaProgramada = null;

        if(loggedOut) {
            finish();
            return;
        }

        // While the warning is expanded, the start button stays hidden, as in the expand branch of
        // the warning click handler.
        if(layAvisoEscondido.getVisibility() == View.VISIBLE){
            if(frameBottomSheet != null){
                btnComecar.setVisibility(View.GONE);
            }
        }

        configurarAbaProgramada();
        mc.addClientReceiver(this);

        // An active solicitation ends the method here and leaves the list as it was.
        if(StatusSolicitacaoEnum.isSolicitacaoAtiva(this))  {
            return;
        }

        processarPontoApoio(ultimaPosicaoSetupObj);
        ManagerUtil.unlockPhone(getWindow());

        // The previous tab is kept in aba and tabClicked is cleared, so the performClick calls
        // below pass the "tab changed" checks and force a reload. An ABA_PADRAO extra in the
        // intent overrides the kept tab.
        TipoCorridaEnum aba = tabClicked;
        tabClicked = null;

        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(CorridasActivity.ABA_PADRAO)) {
            aba = TipoCorridaEnum.getEnumFromID(getIntent().getIntExtra(CorridasActivity.ABA_PADRAO, TipoCorridaEnum.DISPONIVEIS.getID()));
        }

        // The pending tab is loaded directly rather than through performClick, into a cleared
        // list, so that an adapter of another tab is not reused. atualizarTela(false) below then
        // only updates the tab styling.
        if(aba == TipoCorridaEnum.PENDENTES) {
            tabClicked = aba;
            limparListaCorridas(true);
            carregarCorridasPendentes(false); //atualizar as corridas
        } else if(aba == TipoCorridaEnum.PROGRAMADAS) {
            // performClick runs the tab's listener, which sees a changed tab because tabClicked is
            // null, and so reloads.
            txtTabProgramadas.performClick();
        } else {
            txtTabDisponiveis.performClick();
        }

        // Restyles the tabs. On the available tab it also redraws from the cache again.
        atualizarTela(false);
        atualizarAvisoCredito();
    }

    /**
     * Fetches the flag settings and posts itself again every 90 s. The first run comes 60 s after
     * configurarAbaProgramada, and onPause removes it.
     */
    private Runnable atualizarAbaProgramadaRunnable = new Runnable() {
        @Override
        public void run() {
            ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(CorridasActivity.this);
            handler.postDelayed(atualizarAbaProgramadaRunnable, 90000);
        }
    };

    private void configurarAbaProgramada() {
        // Sets a listener on the settings object. On the handler, it replaces confTaxistaObj with
        // the delivered settings and applies the scheduled-tab visibility again. Any exception
        // inside the handler task, such as one from a result of another type, is swallowed.
        confTaxistaObj.setListener(new ICallback() {
            @Override
            public void callback(String globalMessageError, Serializable resultado) {
                CorridasActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //atualizar o config taxista
                            confTaxistaObj = (ConfiguracaoTaxistaSetupObj) resultado;
                            atualizarAbaProgramada();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        atualizarAbaProgramada();

        // The current flag is applied at once, and the first refresh runs 60 s later.
        handler.postDelayed(atualizarAbaProgramadaRunnable, 60000);
    }

    private void atualizarAbaProgramada() {
        // Only the tab's visibility changes here; its contents and tabClicked are left as they
        // are.
        if(confTaxistaObj.getExibir_programadas()) {
            txtTabProgramadas.setVisibility(View.VISIBLE);
        } else {
            txtTabProgramadas.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostAlterarStatusTaxi(String globalMessageError, Serializable resultado) {
        // After a successful status change, the current tab is reloaded, since the empty-list text
        // depends on the busy status, and any looping sound is stopped.
        if(resultado != null  && ((AlterarStatusTaxiObj) resultado).isSuccess()) {
            atualizarTela(true);
            SoundManager.eliminarLoopSom();
        }
    }

	/*----------------------------------------------------------------- 
	/* Atualizar a tela com as informacoes das corridas 
	-----------------------------------------------------------------*/

    private void mostrarCorridasPendentes(CorridasPendentesObj.CorridasPendentes json) {
        // Draws a pending reply. It updates all three tab counts, switches between the list and
        // the empty text, and refills the shared pending list in place. A null reply leaves the
        // screen unchanged.
        if(json == null) {
            return;
        }

        boolean mostrarCorridas = false;
        // The other two counts come as strings in the reply; the pending count is the length of
        // the array.
        if(json.getPendentes() != null) {
            mostrarCorridas = json.getPendentes().length > 0;

            mostrarQuantidadeDisponiveis(json.getDisponiveis());
            mostrarQuantidadeProgramadas(json.getProgramadas());
            mostrarQuantidadePendentes(String.valueOf(json.getPendentes().length));
        } else {
            mostrarQuantidadeDisponiveis("0");
            mostrarQuantidadePendentes("0");
            mostrarQuantidadeProgramadas("0");
        }


        atualizarAvisosListaCorrida(mostrarCorridas);

        // Cleared and refilled instead of replaced, because an existing adapter was built on this
        // same list object and is only notified below.
        listaCorridasPendentes.clear();
        if(json.getPendentes() != null)
            listaCorridasPendentes.addAll(ArrayUtils.toArrayList(json.getPendentes()));

        // A new adapter is made only after limparListaCorridas has set it to null, as each switch
        // to this tab does. Otherwise the existing one is notified.
        if(adapterCorridas == null) {
            adapterCorridas = CorridasAdapter.createAdapter(CorridasActivity.this, listaCorridasPendentes);
            listaCorridas.setAdapter(adapterCorridas);
        }

        adapterCorridas.notifyDataSetChanged();

    }

    private void mostrarCorridasProgramadas(CorridasProgramadasObj.CorridasProgramadas json) {

        // Builds a new adapter whenever there are scheduled rides; otherwise it shows the
        // scheduled-specific empty text. The shared call below sets the list and message state
        // first, and the branch further down overrides it.
        boolean mostrarAviso = true;
        atualizarAvisosListaCorrida(true);

        if(json != null && json.getProgramadas() != null) {
            mostrarAviso = json.getProgramadas().length == 0;

            mostrarQuantidadeDisponiveis(json.getDisponiveis());
            mostrarQuantidadePendentes(json.getPendentes());
            mostrarQuantidadeProgramadas(String.valueOf(json.getProgramadas().length));
        } else {
            mostrarQuantidadeDisponiveis("0");
            mostrarQuantidadePendentes("0");
            mostrarQuantidadeProgramadas("0");
        }

        if(mostrarAviso) {
            listaCorridas.setVisibility(View.GONE);
            txtMensagem.setText(Util.getDynamicString(this, R.string.nenhumaCorridaProgramadaNoMomento));
            txtMensagem.setVisibility(View.VISIBLE);
        } else {
            txtMensagem.setVisibility(View.GONE);

            listaCorridas.setVisibility(View.VISIBLE);
            adapterCorridas = CorridasAdapter.createAdapter(CorridasActivity.this, json.getProgramadas());
            listaCorridas.setAdapter(adapterCorridas);

            adapterCorridas.notifyDataSetChanged();
        }
    }

    protected void mostrarCorridasDisponiveis(CorridasDisponiveisObj.CorridaJson []objs) {
        // Leaves out rides the driver rejected, then shows the rest. For example, five rides with
        // two rejected IDs leave an array of three and the tab shows (3). If all five are
        // rejected, the empty text shows and the list is hidden, with the old adapter left in
        // place.
        boolean mostrarCorridas = objs != null && objs.length > 0;

        if(listaRejeitadas == null) {
            listaRejeitadas = RejeitarListSetupObj.getInstance();
        }

        // The filtered copy is built only when the rejected list has entries, and objs is replaced
        // only when at least one ride was removed.
        if(mostrarCorridas && listaRejeitadas.qtdSolicitacoesNaLista() > 0) {
            final ArrayList<CorridasDisponiveisObj.CorridaJson> arrayCorridas = new ArrayList<>();
            int countRejeitadas = 0;
            for (int i = 0; i < objs.length; i++) {
                if (!listaRejeitadas.isSolicitacaoIDRejected(objs[i].getId())) {
                    arrayCorridas.add(objs[i]);
                } else {
                    countRejeitadas = countRejeitadas + 1;
                }
            }
            if (countRejeitadas > 0) {
                objs = new CorridasDisponiveisObj.CorridaJson[arrayCorridas.size()];
                arrayCorridas.toArray(objs);

                mostrarCorridas = objs.length > 0;
            }

        }

        atualizarAvisosListaCorrida(mostrarCorridas);

        // The count uses the filtered array, which matches the count that notificationCallback
        // computes.
        String quantidade = "0";
        if(objs != null) {
            quantidade = String.valueOf(objs.length);
        }
        mostrarQuantidadeDisponiveis(quantidade);

        if(mostrarCorridas) {
            adapterCorridas = CorridasAdapter.createAdapter(CorridasActivity.this, objs);
            listaCorridas.setAdapter(adapterCorridas);

            adapterCorridas.notifyDataSetChanged();
        }

    }

    @Override
    public boolean notificationCallback(final Object payload) {
        // Handles payloads from the message controller. All view work is posted to the handler.
        // The method returns false for available-ride payloads and unknown types, and true for
        // push, position and pending payloads.
        if (payload instanceof CorridasDisponiveisObj) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CorridasDisponiveisObj obj = (CorridasDisponiveisObj) payload;
                    if (obj.isSuccess()) {
                        // The cache flags mark which kind of ride is new. The payload's available
                        // rides are drawn only when that tab is selected.
                        CorridasDisponiveisTaxiObj corridasCache = CorridasDisponiveisTaxiObj.getInstance();
                        if (tabClicked == TipoCorridaEnum.DISPONIVEIS) {
                            mostrarCorridasDisponiveis(obj.getResponse().getDisponiveis());
                        }
                        atualizarAvisoCredito();
                        // Tabs switch only when nothing new is available. New pending rides reload
                        // the pending tab, or switch to it when the pending count is not "0".
                        // Otherwise, with scheduled rides enabled, new scheduled ones switch to
                        // that tab or reload it.
                        if(!corridasCache.getNovaCorridaDisponivel()) {
                            if (corridasCache.getNovaCorridaPendente()) {
                                // se estiver dentro da aba de pendentes
                                if (tabClicked == TipoCorridaEnum.PENDENTES) {
                                    carregarCorridasPendentes(false);
                                } else if (!"0".equals(obj.getResponse().getPendentes())) {
                                    txtTabPendentes.performClick();
                                }
                            } else if(confTaxistaObj.getExibir_programadas()) {
                                if (corridasCache.getNovaCorridaProgramada()){
                                    if(tabClicked == TipoCorridaEnum.PROGRAMADAS || !"0".equals(obj.getResponse().getProgramadas())) {
                                        // Cleared so that performClick reloads even when the
                                        // scheduled tab is already open.
                                        tabClicked = null;
                                        txtTabProgramadas.performClick();
                                    }
                                }
                            }
                        }
                        // The flags are reset after each payload, so each new-ride mark acts only
                        // once.
                        corridasCache.setNovaCorridaDisponivel(false);
                        corridasCache.setNovaCorridaPendente(false);
                        corridasCache.setNovaCorridaProgramada(false);

                        mostrarQuantidadePendentes(obj.getResponse().getPendentes());
                        mostrarQuantidadeProgramadas(obj.getResponse().getProgramadas());

                        // The count leaves out the rejected rides, as mostrarCorridasDisponiveis does.
                        int quantidadeDisponiveis = 0;
                        if (obj.getResponse().getDisponiveis() != null) {
                            for (CorridasDisponiveisObj.CorridaJson corrida : obj.getResponse().getDisponiveis()) {
                                if (!RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(corrida.getId())) quantidadeDisponiveis++;
                            }
                        }
                        mostrarQuantidadeDisponiveis(String.valueOf(quantidadeDisponiveis));
                    }
                }
            });

            return false;
        } else if (payload instanceof PushPayloadObj || payload instanceof TaxiPosicaoObj) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Support-point pushes update the banner with no penalty text.
                    // Credit-operation pushes refresh the warning and the empty-list text, and the
                    // list stays shown if the current adapter has rows.
                    if (payload instanceof PushPayloadObj) {
                        PushPayloadObj pushObj = (PushPayloadObj) payload;
                        //PA
                        if (PushObjFactory.isPontoApoioPush(pushObj)) {
                            processarPontoApoio(pushObj.getPontoApoio(), pushObj.getPosicaoFila(), "");
                        } else if(PushObjFactory.isMchPayOperacaoCredito(pushObj)) {
                            atualizarAvisoCredito();
                            atualizarAvisosListaCorrida(adapterCorridas != null && adapterCorridas.getCount() > 0);
                        }
                    } else {
                        TaxiPosicaoObj posResp = (TaxiPosicaoObj) payload;
                        final TaxiPosicaoObj.TaxiPosicaoJson json = posResp.getResponse();

                        processarPontoApoio(json.getPa(), json.getPf(), json.getAvt());
                    }
                }
            });

            return true;
        } else if (payload instanceof CorridasPendentesObj) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A pending payload always ends on the pending tab. tabClicked is cleared and
                    // the tab is clicked, which clears the list and requests pending rides again,
                    // even when the payload was just drawn above.
                    CorridasPendentesObj obj = (CorridasPendentesObj) payload;
                    if (obj.isSuccess()) {
                        CorridasDisponiveisTaxiObj corridasCache = CorridasDisponiveisTaxiObj.getInstance();
                        if (tabClicked == TipoCorridaEnum.PENDENTES) {
                            mostrarCorridasPendentes(obj.getResponse());
                        }
                        atualizarAvisoCredito();
                        tabClicked = null;
                        txtTabPendentes.performClick();
                        corridasCache.setNovaCorridaDisponivel(false);
                        corridasCache.setNovaCorridaPendente(false);
                        corridasCache.setNovaCorridaProgramada(false);

                        mostrarQuantidadeDisponiveis(obj.getResponse().getDisponiveis());
                        mostrarQuantidadeProgramadas(obj.getResponse().getProgramadas());
                        mostrarQuantidadePendentes(String.valueOf(obj.getResponse().getPendentes().length));
                    }
                }
            });

            return true;
        }

        return false;
    }

    private void mostrarQuantidadeDisponiveis(String quantidade) {
        // Tab label followed by its count in brackets, for example "label (4)"; a count that
        // Util.ehVazio flags is shown as 0.
        txtTabDisponiveis.setText(getResources().getString(R.string.abvdisponiveis) + " (" + (Util.ehVazio(quantidade)? "0" : quantidade) + ")");
    }

    private void mostrarQuantidadePendentes(String quantidade) {
        txtTabPendentes.setText(getResources().getString(R.string.abvpendentes) + " (" + (Util.ehVazio(quantidade)? "0" : quantidade) + ")");
    }

    private void mostrarQuantidadeProgramadas(String quantidade) {
        txtTabProgramadas.setText(getResources().getString(R.string.abvprogramadas) + " (" + (Util.ehVazio(quantidade)? "0" : quantidade) + ")");
    }

    private void atualizarAvisoCredito() {
        // Shows the credit warning in one of two styles. The insufficient-credits style (red
        // button, no close) wins over the running-out style (orange button, closable) when both
        // flags are set. With a bottom sheet, both styles move the warning and layComecar on a
        // later handler turn.
        boolean somenteAcionarRecarga = taxiObj.isExibirAvisoCreditoAcionarRecarga();
        boolean aindaPodeRecarregar = taxiObj.isAvisoCreditoSemCredito();
        if(somenteAcionarRecarga || aindaPodeRecarregar) {

            layAvisoCreditos.setVisibility(View.VISIBLE);
            String chamada,titulo,mensagem;
            int textColor;
            Drawable background;
            Drawable btnBackground;
            if(aindaPodeRecarregar) {
                // This local copy hides the field inside this branch; it supplies the minimum
                // balance and the currency symbol for the message.
                ConfiguracaoTaxistaSetupObj confTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
                Float aviso_minimo = confTaxistaObj.getSaldo_minimo_corrida_presencial();
                String simboloMoeda = confTaxistaObj.getSiglaMoeda();
                if(frameBottomSheet != null){
                    if (layAvisoCreditos.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layAvisoCreditos.getLayoutParams();
                        handler.post(() -> {
                            // Bottom margin is the new footer height minus the old footer height
                            // plus the shadow height. For example, 120 − (80 + 10) = 30 px.
                            marginParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.footer_height_novo) - (getResources().getDimensionPixelSize(R.dimen.footer_height)+imgSombra.getHeight()));
                            layAvisoCreditos.requestLayout();
                        });

                    }
                    if (layComecar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layComecar.getLayoutParams();
                        handler.post(() -> {
                            // layComecar sits the warning's height above the new footer; for
                            // example, 200 + 120 = 320 px.
                            marginParams.setMargins(0, 0, 0, (layAvisoCreditos.getHeight()) + getResources().getDimensionPixelSize(R.dimen.footer_height_novo));
                            layComecar.requestLayout();
                        });

                    }
                }
                chamada = getString(R.string.aviso_creditos_insuficientes_chamada);
                titulo = Util.getDynamicString(this, R.string.aviso_creditos_insuficientes_titulo);
                mensagem = Util.getDynamicString(this, R.string.aviso_creditos_insuficientes_mensagem, new Object[]{Util.formatarMoeda(aviso_minimo, simboloMoeda)});
                background = getDrawable(R.drawable.aviso_creditos_insuficientes_background);
                btnBackground = getDrawable(R.drawable.ripple_rounded_red_button);
                textColor = ContextCompat.getColor(this, R.color.aviso_creditos_insuficientes_highlight);
                layBtnFechar.setVisibility(View.GONE);
            } else {
                if(frameBottomSheet != null){
                    if (layAvisoCreditos.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layAvisoCreditos.getLayoutParams();
                        handler.post(() -> {
                            marginParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.footer_height_novo) - (getResources().getDimensionPixelSize(R.dimen.footer_height)+imgSombra.getHeight()));
                            layAvisoCreditos.requestLayout();
                        });

                    }
                    if (layComecar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layComecar.getLayoutParams();
                        handler.post(() -> {
                            marginParams.setMargins(0, 0, 0, (layAvisoCreditos.getHeight()) + getResources().getDimensionPixelSize(R.dimen.footer_height_novo));
                            layComecar.requestLayout();
                        });

                    }
                }
                chamada = getString(R.string.aviso_creditos_esgotando_chamada);
                titulo = getString(R.string.aviso_creditos_esgotando_titulo);
                mensagem = Util.getDynamicString(this, R.string.aviso_creditos_esgotando_mensagem);
                background = getDrawable(R.drawable.aviso_creditos_esgotando_background);
                btnBackground = getDrawable(R.drawable.ripple_rounded_orange_button);
                textColor = ContextCompat.getColor(this, R.color.aviso_creditos_esgotando_highlight);
                layBtnFechar.setVisibility(View.VISIBLE);
            }

            txtAvisoChamada.setText(chamada);
            txtAvisoTitulo.setText(titulo);
            txtAvisoMensagem.setText(mensagem);
            txtAvisoChamada.setTextColor(textColor);
            imgAvisoIcon.setColorFilter(textColor);
            imgExpandir.setColorFilter(textColor);
            btnFechar.setTextColor(textColor);
            btnMeusCreditos.setBackground(btnBackground);
            layAvisoCreditos.setBackground(background);

            int visibility = View.VISIBLE;
            // Reads the field, since the local copy above is out of scope here. Drivers who only
            // make deliveries get no credits button.
            if(confTaxistaObj.isFaz_somente_entregas()){
                visibility = View.GONE;
            }
            btnMeusCreditos.setVisibility(visibility);

        } else {
            layAvisoCreditos.setVisibility(View.GONE);
        }
    }

    private void atualizarAvisosListaCorrida(boolean mostrarCorridas) {
        // Switches between the list and the message, then picks the message. A free taxi gets the
        // "no rides" text. A busy taxi gets a prompt to change to free, or the "connected" text
        // when there is a bottom sheet, the redesign flag is on and the taxi is executive.
        txtMensagem.setVisibility(!mostrarCorridas ? View.VISIBLE : View.GONE);
        listaCorridas.setVisibility(mostrarCorridas ? View.VISIBLE : View.GONE);
        int mensagemId = R.string.nenhumaCorridaNoMomento;
        // Compares the status data values rather than enum identity.
        if(StatusTaxiEnum.OCUPADO.getData().equals(taxiObj.getStatus().getData())) {
            mensagemId = R.string.mudeStatusLivre;
            if(frameBottomSheet != null) {
                boolean showTextoNovoAviso = configTaxistaObj.isUsarRedesignBotaoStatus() && Util.isTaxiExecutivo(this);
                if(showTextoNovoAviso){
                    mensagemId = R.string.mude_status_conectado;
                }
            }
        }
        txtMensagem.setText(Util.getDynamicString(this, mensagemId));
    }
}
