/*
 * Carries one position report from the driver to the server and holds the server's reply. Callers
 * fill the request through the setters, which take primitives, so each boxed field stays null
 * until its setter runs. The websocket flag records which of the two channels the report goes
 * over. The reply arrives in response and is read through getResponse, with every value kept as
 * the text the server sent.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Position send (HTTP or websocket) and its reply: support-point queue, area and polling
 * intervals.
 */
public class TaxiPosicaoObj extends DefaultObj {

    /**
     * False unless setWebsocket(true) is called, so a report is marked as HTTP by default.
     */
    private boolean websocket;
    private String user_id;
    private String taxista_id;
    /**
     * Boxed so that a coordinate never set reads as null rather than 0; the setters only box a
     * value, so once set it cannot be cleared back to null through them.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Same rule as the coordinates: null until its setter is called.
     */
    private Float acuracia;
    private Float velocidade;
    private Long tempoDecorrido;
    private String fluxo;
    private String km;
    private String sec;
    /**
     * Null unless setSolicitacaoId is called.
     */
    private String solicitacaoId;

    /**
     * There is no setter, so on an object built only through the setters this stays null; only the
     * reply fills it.
     */
    private TaxiPosicaoJson response;

    public boolean isWebsocket() {
        return websocket;
    }

    public void setWebsocket(boolean websocket) {
        this.websocket = websocket;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    /**
     * May return null, so a caller unboxing it to double must check first or get a
     * NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * The primitive argument is autoboxed, so after this call the getter never returns null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Float getAcuracia() {
        return acuracia;
    }

    public void setAcuracia(float acuracia) {
        this.acuracia = acuracia;
    }

    /**
     * Null when the fix had no speed.
     */
    public Float getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(float velocidade) {
        this.velocidade = velocidade;
    }

    public Long getTempoDecorrido() {
        return tempoDecorrido;
    }

    public void setTempoDecorrido(long tempoDecorrido) {
        this.tempoDecorrido = tempoDecorrido;
    }

    public String getFluxo() {
        return fluxo;
    }

    public void setFluxo(String fluxo) {
        this.fluxo = fluxo;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getSolicitacaoId() {
        return solicitacaoId;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }

    public TaxiPosicaoJson getResponse() {
        return response;
    }

    /**
     * pa: support point's name; pf: place in its queue; avt: penalty text; preferencia: the
     * driver's PA preference; area_id: current area (null when outside any); tc / tn: seconds
     * between sends with / without a ride; aviso_credito: credit warning.
     */
    public static class TaxiPosicaoJson implements Serializable {
        private String pa;
        private String pf;
        private String avt;
        private String preferencia;
        private String area_id;
        /**
         * Kept as the text the server sent, so whoever needs the number of seconds must parse it.
         */
        private String tc;
        private String tn;
        private String aviso_credito;

        public String getPa() {
            return pa;
        }

        public String getPf() {
            return pf;
        }

        public String getAvt() {
            return avt;
        }

        public String getPreferencia() {
            return preferencia;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getTc() {
            return tc;
        }

        public String getTn() {
            return tn;
        }

        public String getAviso_credito() {
            return aviso_credito;
        }
    }
}
