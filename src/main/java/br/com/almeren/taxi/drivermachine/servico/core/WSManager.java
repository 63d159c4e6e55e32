/*
 * An application-wide singleton that ties the websocket connection to position reporting. It owns
 * one PosicaoWS and hands connection start, close and state queries to the CoreCommWS singleton.
 * It parses incoming messages and handles only route messages named for the position type. Their
 * payload updates the stored last-position setup and is forwarded to MessageController. Every
 * caller gets the same instance, whatever Context it passes, because only the first call's
 * application context is kept.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.android.gms.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class WSManager {

    private static final String ROUTE_MESSAGE_TYPE = "route";
    private static final String CALLBACK_MESSAGE_TYPE = "callback";
    private static WSManager instance;
    protected Context ctx;
    private PosicaoWS posicaoWS;

    private WSManager(Context context) {
        // The application context is kept so that the singleton never holds on to an Activity or
        // Service context.
        this.ctx = context.getApplicationContext();
        if(posicaoWS == null) {
            posicaoWS = new PosicaoWS(ctx);
        }
    }

    /**
     * Being synchronized means concurrent first calls still create only one instance.
     */
    public synchronized static WSManager getInstance(Context context) {
        if (instance == null) {
            instance = new WSManager(context);
        }
        return instance;
    }

    public void notifyNewPosition(GPSDataObj dataObj) {
        posicaoWS.enviar(dataObj);
    }

    public void closeWsConnection() {
        CoreCommWS.getInstance(ctx).wsCloseConnection();
        Util.dlog(getClass().getSimpleName() + " ::: closing ws connection");
    }

    /**
     * Returns the state that CoreCommWS reports immediately after the start call.
     */
    public boolean startWsConnection(String wsEndpoint, String token) {
        CoreCommWS.getInstance(ctx).startWSConnection(token, wsEndpoint);
        return CoreCommWS.getInstance(ctx).getWsIsStarted();
    }

    public void receiveMessage(String text) {
        Gson gson;
        WSIncomingMessage wsIncomingMessage;
        try {
            gson = new Gson();
            wsIncomingMessage = gson.fromJson(text, WSIncomingMessage.class);
        } catch (JsonSyntaxException e) {
            CrashUtil.logException(e);
            return;
        }

       // Only the POSICAO message type is handled; messages with any other type or name are
       // ignored without logging.
       ClassMessageTypeEnum messageType = ClassMessageTypeEnum.POSICAO;

        // Objects.equal is null-safe, so a message that lacks a type or a name simply fails to
        // match.
        if (Objects.equal(wsIncomingMessage.getType(), ROUTE_MESSAGE_TYPE) &&
                Objects.equal(messageType.getName(), wsIncomingMessage.getName())) {
            // getResponseAsObject returns null on missing or bad content, logged as unsuccessful.
            TaxiPosicaoObj jsonResponse = (TaxiPosicaoObj) wsIncomingMessage.getResponseAsObject(messageType);

            if(jsonResponse != null && jsonResponse.isSuccess()){
                TaxiPosicaoObj.TaxiPosicaoJson posicaoJson = jsonResponse.getResponse();
                if(posicaoJson != null){
                    runTaxiPosicaoTypeRoutine(posicaoJson);
                    MessageController.getInstance(ctx).notificationFromPollingArrived(jsonResponse);
                } else{
                    CrashUtil.logException(new Exception(getClass().getSimpleName() + ": posicaoJson == null."));
                }
            } else {
                CrashUtil.logException(new Exception(getClass().getSimpleName() + ": recebimento de posicao mal sucedido."));
            }
        }
    }

    /**
     * Copies fields from the server reply into the stored UltimaPosicaoSetupObj and saves it once,
     * at the end.
     */
    private void runTaxiPosicaoTypeRoutine(TaxiPosicaoObj.TaxiPosicaoJson posicaoJson){
        UltimaPosicaoSetupObj posicao = UltimaPosicaoSetupObj.carregar(ctx);
        TaxiSetupObj tObj = TaxiSetupObj.carregar(ctx);

        posicao.setUltima_tentativa_ok(Util.getCurrentDate());
        posicao.setPontoApoio(Util.getSafeString(posicaoJson.getPa()));
        posicao.setPosicaoFilaPA(Util.getSafeString(posicaoJson.getPf()));
        posicao.setTextoPunicao(Util.getSafeString(posicaoJson.getAvt()));
        posicao.setPreferenciaPA(posicaoJson.getPreferencia());
        posicao.setTravadoPA(posicaoJson.getPreferencia());

        String areaIdRetornado = posicaoJson.getArea_id();
        String areaAtual = posicao.getAreaId();
        // A non-null area id that differs from the stored one replaces it, for example stored "3"
        // with returned "5" becomes "5". A null id clears both the current area and the area id.
        if ((areaIdRetornado != null) && !areaIdRetornado.equals(areaAtual)) {
            posicao.setAreaId(areaIdRetornado);
        }

        if (areaIdRetornado == null) {
            posicao.setAreaAtual(null);
            posicao.setAreaId(null);
        }

        // These are the second values that PosicaoWS.getIntervaloEnvioPosicao later multiplies by
        // 1000.
        Integer tempo_com_corrida = Util.getSafeInteger(posicaoJson.getTc());
        Integer tempo_sem_corrida = Util.getSafeInteger(posicaoJson.getTn());
        posicao.setIntervaloPollingPosicaoTaxiComCorrida(tempo_com_corrida);
        posicao.setIntervaloPollingPosicaoTaxiSemCorrida(tempo_sem_corrida);

        String avisoCredito = posicaoJson.getAviso_credito();
        if(avisoCredito!=null){
            tObj.setAviso_credito(posicaoJson.getAviso_credito());
        }

        posicao.salvarMensageriaPALogs(ctx);
    }

    public boolean getWsIsStarted() {
        return CoreCommWS.getInstance(ctx).getWsIsStarted();
    }

    public void iniciarAlarmePosicao(int interval){
        posicaoWS.iniciarAlarme(interval);
    }

    public int getIntervaloEnvioPosicao(){
        return posicaoWS.getIntervaloEnvioPosicao();
    }

    public PosicaoWS getPosicaoWS() {
        return posicaoWS;
    }
}
