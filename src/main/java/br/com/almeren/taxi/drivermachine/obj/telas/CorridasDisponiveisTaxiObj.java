package br.com.almeren.taxi.drivermachine.obj.telas;

import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;

/**
 * In-memory state of the rides list shared by the poller and the screen: the last available
 * offers and whether a new available, pending or scheduled ride arrived since the screen last
 * looked.
 */
public class CorridasDisponiveisTaxiObj {

    /**
     * Held only in memory, so the list and the flags start empty again in a new process.
     */
    private static CorridasDisponiveisTaxiObj instancia;

    /**
     * null until the first reply from the available-rides poll.
     */
    private CorridasDisponiveisObj.CorridaJson[] corridasJson;
    private boolean novaCorridaDisponivel;
    private boolean novaCorridaPendente;
    private boolean novaCorridaProgramada;

    public static synchronized CorridasDisponiveisTaxiObj getInstance() {
        if (instancia == null) {
            instancia = new CorridasDisponiveisTaxiObj();
        }
        return instancia;
    }

    public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
        return corridasJson;
    }

    /**
     * Set by the available-rides poll with each reply's offers.
     */
    public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
        this.corridasJson = corridasJson;
    }

    public boolean getNovaCorridaDisponivel() {
        return novaCorridaDisponivel;
    }

    /**
     * The flags are plain fields. Setting one means it stays true until something sets it back to
     * false.
     */
    public void setNovaCorridaDisponivel(boolean novaCorridaDisponivel) {
        this.novaCorridaDisponivel = novaCorridaDisponivel;
    }

    public boolean getNovaCorridaPendente() {
        return novaCorridaPendente;
    }

    public void setNovaCorridaPendente(boolean novaCorridaPendente) {
        this.novaCorridaPendente = novaCorridaPendente;
    }

    public boolean getNovaCorridaProgramada() {
        return novaCorridaProgramada;
    }

    public void setNovaCorridaProgramada(boolean novaCorridaProgramada) {
        this.novaCorridaProgramada = novaCorridaProgramada;
    }
}
