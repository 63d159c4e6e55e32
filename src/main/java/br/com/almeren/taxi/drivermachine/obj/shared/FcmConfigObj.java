package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import java.io.Serializable;

/**
 * The push token (the installation's unique id) and the app version code it was stored with.
 */
public class FcmConfigObj implements Serializable {

    private String token;
    private int version;

    public static FcmConfigObj carregar(Context ctx) {
        // With nothing stored: a new instance, token null and version 0.
        return SetupPersistencia.carregar(ctx, FcmConfigObj.class);
    }

    public void salvar(Context ctx) {
        // Token and version are saved together under one key.
        SetupPersistencia.salvar(ctx, this);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** 0 or less: no version stored yet. */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
