/*
 * Builds taxi position reports and pushes them over the shared websocket connection, with polling
 * as a fallback. enviar swaps raw GPS for the Kalman-filtered location while a request is active
 * and tags the flow string. It fills a TaxiPosicaoObj from the setup objects, serialises it with
 * makePayload and sends it through CoreCommWS. A failed send starts the polling position service
 * in contingency mode, and repeated failures ask the websocket to restore its connection.
 * iniciarAlarme schedules the polling runnable, and getIntervaloEnvioPosicao derives the send
 * interval from intervals that the server supplied.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;
import android.content.Intent;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.EnviarPosicaoIntentService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarErroService;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.PowerManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;

import com.google.gson.JsonObject;

public class PosicaoWS {

    /**
     * The payload key under which the route name is written; positions use ROTA_POSICAO.
     */
    private static final String WSC_ROUTE = "wsc_route";

    private static final String ROTA_POSICAO = "position";

    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";
    private static final String KM = "km";
    private static final String SEC = "sec";
    private static final String ACURACIA = "acu";
    private static final String VELOCIDADE = "vel";
    private static final String TEMPO_DECORRIDO = "ert";
    private static final String FLUXO = "fluxo";
    protected Context ctx;
    /**
     * The setup objects are loaded once in the constructor and then reused by every call to enviar
     * and getIntervaloEnvioPosicao.
     */
    protected TaxiSetupObj taxiSetupObj;
    protected FcmConfigObj confObj;
    protected SolicitacaoSetupObj solObj;
    private static final String VERSAO = "versao";
    private static final String BATERIA = "bateria";
    private static final String CARREGANDO = "carregando";
    private static final String ECONOMIA = "economia";
    private static final String WEBSOCKET = "websocket";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final int INTERVALO_PADRAO_COM_CORRIDA = 10000; //10s
    private static final int INTERVALO_PADRAO_SEM_CORRIDA = 30000; //30s
    /**
     * The time in milliseconds of the last websocket send that succeeded; only enviar and the
     * setter change it.
     */
    private long ultimoEnvioPosicao;
    /**
     * Counts failed sends since the last reconnect request; a successful send does not reset it.
     * With MAXIMUM_FAILED_SENDS of 3, failures one to three raise it to 3, and the fourth failure
     * calls restoreConnection and sets it back to 0.
     */
    private int failedSends = 0;
    private final int MAXIMUM_FAILED_SENDS = 3;
    private long prevSend = 0;

    public PosicaoWS(Context c) {
        this.ctx = c;
        this.taxiSetupObj = TaxiSetupObj.carregar(ctx);
        this.confObj = FcmConfigObj.carregar(ctx);
        this.solObj = SolicitacaoSetupObj.carregar(ctx);
    }

    /**
     * Monta o payload json que será enviado ao servidor websocket
     */
    private String makePayload(TaxiPosicaoObj posiObj, String rota) {
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty(WSC_ROUTE, rota);
        dataObj.addProperty(USER_ID, posiObj.getUser_id());
        dataObj.addProperty(TAXI_ID, posiObj.getTaxista_id());
        dataObj.addProperty(LATITUDE, posiObj.getLatitude());
        dataObj.addProperty(LONGITUDE, posiObj.getLongitude());
        dataObj.addProperty(KM, posiObj.getKm());
        dataObj.addProperty(SEC, posiObj.getSec());
        dataObj.addProperty(ACURACIA, posiObj.getAcuracia());
        dataObj.addProperty(VELOCIDADE, posiObj.getVelocidade());
        dataObj.addProperty(TEMPO_DECORRIDO, posiObj.getTempoDecorrido());
        dataObj.addProperty(FLUXO, posiObj.getFluxo());
        // The regex drops a dotted alphabetic segment from the version, so "1.2.beta.3" becomes
        // "1.2.3".
        dataObj.addProperty(VERSAO, ManagerUtil.getAppVersion(ctx).replaceAll("\\.([a-zA-Z])+\\.", "."));
        dataObj.addProperty(BATERIA, ManagerUtil.getBatteryPercentage(ctx));
        // Boolean states are sent as 1 or 0.
        dataObj.addProperty(CARREGANDO, ManagerUtil.isPowerPlugged(ctx)?1:0);
        dataObj.addProperty(ECONOMIA, PowerManagerUtil.isPowerSaveMode(ctx)?1:0);
        dataObj.addProperty(WEBSOCKET, posiObj.isWebsocket()?1:0);
        dataObj.addProperty(SOLICITACAO_ID, posiObj.getSolicitacaoId());
        return dataObj.toString();
    }

    /**
     * Sends one position over the websocket. The given GPS object may be replaced by the filtered
     * one, and its flow string is changed in place through addFluxo.
     */
    public void enviar(GPSDataObj dataObj) {
        // Se existe uma solicitação sendo atendida, substitui o obj de GPS
        // pela posição do kalman
        if (!Util.ehVazio(solObj.getSolicitacaoID())) {
            // Faz a substituição da posição não filtrada pela posição filtrada
            GPSDataObj ldo = TrajetoManager.getInstance(ctx).getCurrentKalmanLocation();
            if (ldo != null && !Util.invalidPosition(ldo.getLongitude(), ldo.getLatitude())) {
                CrashUtil.log("Trocando: " + dataObj.toString() + " => " + ldo);
                // "K" is added when the flow is empty, lacks K, or is shorter than two characters.
                // A flow that is exactly "K" therefore still gets addFluxo("K").
                if (Util.ehVazio(ldo.getFluxo()) || !ldo.getFluxo().contains("K") || ldo.getFluxo().length() < 2) {
                    ldo.addFluxo("K");
                }
                dataObj = ldo;
            }
        }

        TaxiPosicaoObj posiObj = new TaxiPosicaoObj();
        posiObj.setWebsocket(true);

        posiObj.setUser_id(confObj.getToken());
        posiObj.setTaxista_id(taxiSetupObj.getTaxistaID());

        posiObj.setLatitude(dataObj.getLatitude());
        posiObj.setLongitude(dataObj.getLongitude());

        posiObj.setAcuracia(dataObj.getAcuracia());
        if (dataObj.hasVelocidade()) {
            posiObj.setVelocidade(dataObj.getVelocidade());
        }
        posiObj.setTempoDecorrido(dataObj.getQuando());
        // "W" is added only when it is not already present, so repeated sends of the same object
        // do not add it again.
        if (Util.ehVazio(dataObj.getFluxo()) || !dataObj.getFluxo().contains("W")) {
            dataObj.addFluxo("W");
        }
        posiObj.setFluxo(dataObj.getFluxo());

        // Verifica se tem solicitacao e ela está aceita, então inclui o
        // km e sec, caso contrário coloca zero nos dois
        if (solObj.getSolicitacao() != null && solObj.getSolicitacao().getStatusSolicitacao() != null) {
            String code = solObj.getSolicitacao().getStatusSolicitacao().getStatus();

            posiObj.setSolicitacaoId(solObj.getSolicitacaoID());

            if (StatusSolicitacaoEnum.ACEITO.getData().equals(code)) {
                posiObj.setKm(solObj.getKm());
                posiObj.setSec(solObj.getSec());
            } else {
                posiObj.setKm("0");
                posiObj.setSec("0");
            }
        }

        // This check runs on the position that may have been replaced. An invalid one returns
        // before sending, and leaves failedSends and ultimoEnvioPosicao as they were.
        if(Util.invalidPosition(dataObj.getLongitude(), dataObj.getLatitude())){
            CrashUtil.logException(new Exception("PosicaoWS: Invalid position, will not be sent."));
            return;
        }

        boolean sent = CoreCommWS.getInstance(ctx).enviar(makePayload(posiObj, ROTA_POSICAO));

        if(!sent){
            // Fallback: if a polling position service exists, it runs once in contingency mode so
            // the position still gets reported.
            ControlPollingService controlPollingService = MessageController.getInstance(ctx).getPollingService();
            if(controlPollingService != null && controlPollingService.getTaxiPosicaoService() != null){
                SE_TaxiPosicao taxiPosicao = controlPollingService.getTaxiPosicaoService();
                taxiPosicao.setContingencia(true);
                taxiPosicao.execute();
            }

            CrashUtil.logException(new Exception("PosicaoWS: Error on position send."));
            RegistrarErroService.registrar(ctx, "PosicaoWS", "Erro ao tentar enviar a posição via ws");

            if(failedSends < MAXIMUM_FAILED_SENDS){
                failedSends++;
            } else {

                CoreCommWS.getInstance(ctx).restoreConnection();
                failedSends = 0;
            }
        } else {
            // The payload is built again for the log line, so battery, charging and power-save
            // values are read a second time.
            CrashUtil.log("Position sent via wbsocket: " + makePayload(posiObj, ROTA_POSICAO));
            ultimoEnvioPosicao = System.currentTimeMillis();
        }
    }

    /**
     * Each run starts EnviarPosicaoIntentService; iniciarAlarme schedules it through the polling
     * service.
     */
    protected Runnable posicaoPollingRunnable = new Runnable() {

        @Override
        public void run() {
            Intent it = new Intent(ctx, EnviarPosicaoIntentService.class);
            ctx.startService(it);
        }
    };


    /**
     * Starts location retrieval first. If there is no polling service, only retrieval starts and
     * nothing is scheduled.
     */
    public void iniciarAlarme(int delay) {
        LocationGooglePlayRetriever.getInstance(ctx).startRetrieval();
        ControlPollingService controlPollingService = MessageController.getInstance(ctx).getPollingService();
        if(controlPollingService != null){
            controlPollingService.postDelayed(posicaoPollingRunnable, delay, 2);
        }
    }

    /**
     * Server intervals are in seconds and converted to ms. No value, zero or negative values fall
     * back to 10s with an active request, or 30s without one.
     */
    public int getIntervaloEnvioPosicao(){
        int interval = -1;
        UltimaPosicaoSetupObj pos = UltimaPosicaoSetupObj.carregar(ctx);
        if (!Util.ehVazio(solObj.getSolicitacaoID())) { //COM CORRIDA
            // For example, a stored value of 15 gives 15000 ms. A stored 0 gives 0, which is not
            // above zero, so it falls back to 10000 ms.
            interval = pos.getIntervaloPollingPosicaoTaxiComCorrida() != null ? pos.getIntervaloPollingPosicaoTaxiComCorrida() * 1000 : -1;
            interval = interval > 0 ? interval : INTERVALO_PADRAO_COM_CORRIDA;
        } else { //SEM CORRIDA
            interval = pos.getIntervaloPollingPosicaoTaxiSemCorrida() != null ? pos.getIntervaloPollingPosicaoTaxiSemCorrida() * 1000 : -1;
            interval = interval > 0 ? interval : INTERVALO_PADRAO_SEM_CORRIDA;
        }

        return interval;
    }

    public long getUltimoEnvioPosicao() {
        return ultimoEnvioPosicao;
    }

    public void setUltimoEnvioPosicao(long ultimoEnvioPosicao) {
        this.ultimoEnvioPosicao = ultimoEnvioPosicao;
    }
}
