package br.com.almeren.taxi.drivermachine.obj.json;

import java.io.Serializable;

/**
 * One of the driver's message conversations; a group conversation is not a private one.
 */
public class Conversa implements Serializable {

    private String nome;
    /**
     * True for a group conversation; false means a private one.
     */
    private boolean grupo;

    public String getNome() {
        return nome;
    }

    public boolean isGrupo() {
        return grupo;
    }
}
