/*
 * Gathers the fields of a logout request through setters and reads nothing back.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.util.ArrayList;

/**
 * Logout request: the device's push token, the driver, and the requests the driver ignored.
 */
public class LogoutTaxistaObj extends DefaultObj {

    private String user_id;
    private String login;
    private String id;
    private ArrayList<String> solicitacoesIgnoradas;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list itself, not a copy, so changes made to that list afterwards show
     * through this object.
     */
    public void setSolicitacoesIgnoradas(ArrayList<String> solicitacoesIgnoradas) {
        this.solicitacoesIgnoradas = solicitacoesIgnoradas;
    }
}
