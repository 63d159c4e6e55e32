package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import java.util.HashMap;

/**
 * Data of service orders (OS) still to be sent to the server, by ride id. A ride's data is
 * dropped once the server confirms its finish.
 */
public class DadosPendentesOSSetupObj {

    private HashMap<String, String> dados = new HashMap<>();

    /**
     * Context of the last carregar, so that removerDadosPendentesOS can save.
     */
    private transient Context ctx;

    public static DadosPendentesOSSetupObj carregar(Context ctx) {
        DadosPendentesOSSetupObj obj = SetupPersistencia.carregar(ctx, DadosPendentesOSSetupObj.class);
        // Gson skips the transient ctx, so it is set here after each load.
        obj.ctx = ctx.getApplicationContext();
        return obj;
    }

    public void removerDadosPendentesOS(String solicitacaoId) {
        // Saves only when something was removed; without a ctx the removal stays in memory.
        if (dados.remove(solicitacaoId) != null && ctx != null) {
            SetupPersistencia.salvar(ctx, this);
        }
    }

    boolean temDadosPendentesOS(String solicitacaoId) {
        // A null id gives false.
        return solicitacaoId != null && dados.containsKey(solicitacaoId);
    }
}
