/*
 * Records the GPS path of the current ride request in two phases, one trajectory while the request
 * is accepted and one while it is in progress, all held in a single shared instance. addPosition
 * reads the request status from the setup loaded at construction. It sends each valid fix to the
 * matching trajectory and to a GPX file, and stops the accepted trajectory once the ride is in
 * progress. The getters create a trajectory on demand and replace it when the request ID changes,
 * while a SharedPreferences entry remembers the last ride ID so stored data of an earlier ride is
 * cleared. Other methods expose the encoded path, the Kalman-smoothed output, the GPX and log
 * files, and a reboot flag.
 */
package br.com.almeren.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TrajetoManager {

    private static TrajetoManager instance;

    /**
     * Lazily builds one shared instance with the application context, so it does not hold on to an
     * activity; synchronized so concurrent first calls get the same object.
     */
    public static synchronized TrajetoManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrajetoManager(ctx.getApplicationContext());
        }
        return instance;
    }

    private Context ctx;

    private SolicitacaoSetupObj solObj;

    private TrajetoCorrida trajetoAceito;
    private TrajetoCorrida trajetoEmAndamento;

    /**
     * Name of the preferences file, and the key inside it that stores the ID of the last ride
     * whose trajectory was started.
     */
    public static String TRAJETO_MANAGER_PREF = "TRAJETO_MANAGER";
    public static String TRAJETO_HISTORICO = "TrajetoCorrida_historico";

    public TrajetoManager(Context ctx) {
        solObj = SolicitacaoSetupObj.carregar(ctx);
        this.ctx = ctx;
    }

    public void addPosition(GPSDataObj p) {
        // Without a request ID or a status no phase can be chosen, so the fix is dropped.
        if(Util.ehVazio(solObj.getSolicitacaoID()) || solObj.getSolicitacao().getStatusSolicitacao() == null) {
            return;
        }

        String solicitacaoID = solObj.getSolicitacaoID();
        SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacao = solObj.getSolicitacao().getStatusSolicitacao();
        if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacao.getStatus())) {
            // essa posição já deve ser adicionada já que a corrida já está "em andamento". aceito: terminou, nenhuma posição será mais registrada
            trajetoEmAndamento = getTrajetoEmAndamento();
            // Finished trajectories and invalid fixes are skipped; the GPX write is tagged 2 here
            // and 1 in the accepted branch, so the two phases are written with different tags.
            if(!trajetoEmAndamento.finalizado && !Util.invalidPosition(p)) {
                trajetoEmAndamento.addPosition(p);
                Util.addPosicaoNoArquivoGPX(ctx, solicitacaoID, 2, p);
            }

            // The first fix of the running ride stops the accepted trajectory, closing the
            // accepted phase.
            if(trajetoAceito != null && !trajetoAceito.finalizado) {
                trajetoAceito.parar();
            }
        } else if(statusSolicitacao != null && StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacao.getStatus())) {
            // só registra posicao sensivel
            trajetoAceito = getTrajetoAceito();
            if(!trajetoAceito.finalizado && !Util.invalidPosition(p)) {
                trajetoAceito.addPosition(p);
                Util.addPosicaoNoArquivoGPX(ctx, solicitacaoID, 1, p);
            }

        }

    }

    public ArrayList<LatLng> obterTrajetoKalman() {
        if(Util.ehVazio(solObj.getSolicitacaoID())) {
            return null;
        }

        String solicitacaoID = solObj.getSolicitacaoID();

        // Only the in-progress trajectory of the current request gives a smoothed path; during the
        // accepted phase, or for another ID, the result is null.
        if(trajetoEmAndamento != null && trajetoEmAndamento.getId_corrida().equals(solicitacaoID)) {
            return trajetoEmAndamento.obterTrajetoKalman();
        }

        return null;
    }

    public synchronized TrajetoCorrida getTrajetoAceito() {
        String solicitacaoID = solObj.getSolicitacaoID();
        if(Util.ehVazio(solicitacaoID)) {
            CrashUtil.log("Trajeto aceito - id da solicitação vazio - retornando nulo");
            return null;
        }

        // When the request ID changes, limparTrajeto clears the old ride, closes its GPX file and
        // drops the history entry before a new trajectory is made; e.g. held "A", current "B"
        // clears A and returns a new B.
        if(trajetoAceito == null || !trajetoAceito.getId_corrida().equals(solicitacaoID)) {
            if(trajetoAceito != null) {
                limparTrajeto(trajetoAceito.getId_corrida());
            }
            trajetoAceito = novoTrajetoCorrida(solicitacaoID, StatusSolicitacaoEnum.ACEITO);
        }

        return trajetoAceito;
    }

    public synchronized TrajetoCorrida getTrajetoEmAndamento() {
        String solicitacaoID = solObj.getSolicitacaoID();
        if(Util.ehVazio(solicitacaoID)) {
            CrashUtil.log("Trajeto em andamento - id da solicitação vazio - retornando nulo");
            return null;
        }

        // Unlike the accepted case, a stale in-progress trajectory is only cleared here; the
        // history entry is then overwritten by novoTrajetoCorrida.
        if(trajetoEmAndamento == null || !trajetoEmAndamento.getId_corrida().equals(solicitacaoID)) {
            if(trajetoEmAndamento != null) {
                trajetoEmAndamento.clear();
            }
            trajetoEmAndamento = novoTrajetoCorrida(solicitacaoID, StatusSolicitacaoEnum.EM_ANDAMENTO);
        }

        return trajetoEmAndamento;
    }

    public String getTrajetoCodificado(StatusSolicitacaoEnum sse) {

        TrajetoCorrida tc;

        // Only the two tracked statuses map to a trajectory, and any other status yields an empty
        // string; the getters may create a new trajectory as a side effect.
        if(StatusSolicitacaoEnum.ACEITO.getData().equals(sse.getData())) {
            tc = getTrajetoAceito();
        }else if(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(sse.getData())) {
            tc = getTrajetoEmAndamento();
        } else {
            return "";
        }

        if(tc!= null) {
            return tc.getEncodedPolyline();
        }

        // tc is null only when the request ID is empty; the failure is logged and an empty string
        // returned.
        CrashUtil.logException(new Exception("Não foi possível retornar encoded polyline, trajeto nulo"));
        return "";
    }

    public TrajetoCorrida novoTrajetoCorrida(String solicitacaoID, StatusSolicitacaoEnum statusInicial) {
        CrashUtil.log("novoTrajetoCorrida(" + solicitacaoID + ", " + statusInicial.getData() + ")");

        Util.iniciarArquivoGPX(ctx, solObj.getSolicitacaoID());

        // limpa o trajeto de outra corrida que ainda esteja registrado no shared preferences
        SharedPreferences pref = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        String historico = pref.getString(TRAJETO_HISTORICO, "");
        SharedPreferences.Editor editor = pref.edit();
        // The history holds at most one ride ID. If it names another ride, a throwaway
        // TrajetoCorrida is built for it only to clear its stored data; e.g. history "A", new "B":
        // A is cleared and the history becomes "B".
        if(!Util.ehVazio(historico) && !historico.equals(solicitacaoID)) {

            TrajetoCorrida antigo = new TrajetoCorrida(historico, statusInicial, ctx);
            antigo.clear();
        }

        editor.putString(TRAJETO_HISTORICO, solicitacaoID);
        editor.apply();

        return new TrajetoCorrida(solicitacaoID, statusInicial, ctx);
    }

    public void limparTrajeto(String solicitacaoID) {
        CrashUtil.log("Limpando trajeto da OS " + solicitacaoID);

        // With no current request nothing is cleared, not even the history entry.
        if(Util.ehVazio(solObj.getSolicitacaoID())) {
            return;
        }

        if(trajetoEmAndamento != null && trajetoEmAndamento.getId_corrida().equals(solicitacaoID)) {
            trajetoEmAndamento.clear();
            trajetoEmAndamento = null;
        }

        if(trajetoAceito != null && trajetoAceito.getId_corrida().equals(solicitacaoID)) {
            trajetoAceito.clear();
            trajetoAceito = null;
        }

        Util.encerrarArquivoGPX(ctx, solicitacaoID);

        SharedPreferences pref = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removing the entry keeps novoTrajetoCorrida from clearing this ride again later.
        editor.remove(TRAJETO_HISTORICO);
        editor.apply();

    }

    public String getCorridaGPX(String solicitacaoID) {
        // Both readers build the file name as prefix + ID + ".txt"; e.g. ID "42" reads the GPX
        // prefix followed by "42.txt".
        return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + solicitacaoID + ".txt", ctx);
    }

    public String getLogCorrida(String solicitacaoID) {
        return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_DEBUG_PREFIX + solicitacaoID + ".txt", ctx);
    }

    public GPSDataObj getCurrentKalmanLocation() {
        String solicitacaoID = solObj.getSolicitacaoID();

        if(trajetoEmAndamento != null && !Util.ehVazio(solicitacaoID) && trajetoEmAndamento.getId_corrida().equals(solicitacaoID)) {
            return trajetoEmAndamento.getLastKalmanPosition();
        }

        return null;
    }

    /**
     * True if either held trajectory reports a reboot; a missing trajectory counts as false.
     */
    public boolean isRebootDetectado() {
        boolean r = false;

        if(trajetoAceito != null) {
            r = trajetoAceito.isRebootDetectado();
        }

        if(trajetoEmAndamento != null) {
            return r || trajetoEmAndamento.isRebootDetectado();
        }

        return r;
    }

    /**
     * Clears the flag on both trajectories, so isRebootDetectado returns false until one of them
     * reports again.
     */
    public void resetRebootDetectado() {

        if(trajetoAceito != null) {
            trajetoAceito.setRebootDetectado(false);
        }

        if(trajetoEmAndamento != null) {
           trajetoEmAndamento.setRebootDetectado(false);
        }

    }
}
