package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import java.util.ArrayList;

/**
 * Ids of the ride offers the driver rejected (or cancelled), kept out of the available list. One
 * instance per process; the stored list is merged in on the first add, since getInstance has no
 * Context to read it with.
 */
public class RejeitarListSetupObj {

    private static RejeitarListSetupObj instancia;

    private ArrayList<String> ids = new ArrayList<>();

    /**
     * Transient, so Gson neither stores nor loads it; the stored list is read once per process.
     */
    private transient boolean carregado;

    public static synchronized RejeitarListSetupObj getInstance() {
        if (instancia == null) {
            instancia = new RejeitarListSetupObj();
        }
        return instancia;
    }

    public synchronized void addSolicitacaoID(Context ctx, String solicitacaoId) {
        if (!carregado) {
            // Stored ids are merged without duplicates.
            for (String id : SetupPersistencia.carregar(ctx, RejeitarListSetupObj.class).ids) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            carregado = true;
        }
        // A null id still loads and saves the list.
        if (solicitacaoId != null && !ids.contains(solicitacaoId)) {
            ids.add(solicitacaoId);
        }
        SetupPersistencia.salvar(ctx, this);
    }

    /**
     * Until the first add, only ids added in this process count; stored ones are not yet read.
     */
    public synchronized int qtdSolicitacoesNaLista() {
        return ids.size();
    }

    public synchronized boolean isSolicitacaoIDRejected(String solicitacaoId) {
        return ids.contains(solicitacaoId);
    }
}
