/*
 * Keeps the last position reply's queue, penalty, area and polling values, plus the attempt times.
 * Unlike TaxiSetupObj, there is no shared instance: each carregar goes to SetupPersistencia.
 * Setters and clear change only the loaded object, and salvarMensageriaPALogs writes all of it
 * back. A change made on one loaded copy therefore reaches another caller only after that save and
 * a new carregar.
 */
package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.TaxiVerticeObj;

/**
 * What the last position replies said: support-point (PA) queue, penalty text, current area and
 * its polygon, polling intervals (seconds), and when the last send was tried and succeeded.
 */
public class UltimaPosicaoSetupObj {

    /**
     * Both attempt times are only written here, as strings supplied by the caller, and reach
     * storage with the rest of the object.
     */
    private String ultima_tentativa;
    private String ultima_tentativa_ok;
    private String pontoApoio;
    private String posicaoFilaPA;
    private String textoPunicao;
    private String preferenciaPA;
    private String travadoPA;
    private String areaId;
    private TaxiVerticeObj.Vertice[] areaAtual;
    private Integer intervaloPollingPosicaoTaxiComCorrida;
    private Integer intervaloPollingPosicaoTaxiSemCorrida;

    /**
     * No copy is kept, so values set on a loaded object are not visible to other callers until
     * saved.
     */
    public static UltimaPosicaoSetupObj carregar(Context ctx) {
        return SetupPersistencia.carregar(ctx, UltimaPosicaoSetupObj.class);
    }

    public void salvarMensageriaPALogs(Context ctx) {
        // Despite its name, it saves every field, not only the support-point data.
        SetupPersistencia.salvar(ctx, this);
    }

    /**
     * Forgets what the last reply said; the attempt times stay.
     */
    public void clear() {
        // Does not save; a caller that wants the cleared state stored must call
        // salvarMensageriaPALogs afterwards.
        pontoApoio = null;
        posicaoFilaPA = null;
        textoPunicao = null;
        preferenciaPA = null;
        travadoPA = null;
        areaId = null;
        areaAtual = null;
        // After clear, both interval getters return null until a new reply sets them.
        intervaloPollingPosicaoTaxiComCorrida = null;
        intervaloPollingPosicaoTaxiSemCorrida = null;
    }

    public void setUltima_tentativa(String ultima_tentativa) {
        this.ultima_tentativa = ultima_tentativa;
    }

    public void setUltima_tentativa_ok(String ultima_tentativa_ok) {
        this.ultima_tentativa_ok = ultima_tentativa_ok;
    }

    public String getPontoApoio() {
        return pontoApoio;
    }

    public void setPontoApoio(String pontoApoio) {
        this.pontoApoio = pontoApoio;
    }

    public String getPosicaoFilaPA() {
        return posicaoFilaPA;
    }

    public void setPosicaoFilaPA(String posicaoFilaPA) {
        this.posicaoFilaPA = posicaoFilaPA;
    }

    public String getTextoPunicao() {
        return textoPunicao;
    }

    public void setTextoPunicao(String textoPunicao) {
        this.textoPunicao = textoPunicao;
    }

    public void setPreferenciaPA(String preferenciaPA) {
        this.preferenciaPA = preferenciaPA;
    }

    public void setTravadoPA(String travadoPA) {
        this.travadoPA = travadoPA;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaAtual(TaxiVerticeObj.Vertice[] areaAtual) {
        this.areaAtual = areaAtual;
    }

    /**
     * Seconds between position sends during a ride; null when none was received.
     */
    public Integer getIntervaloPollingPosicaoTaxiComCorrida() {
        // Integer rather than int, so "not received" (null) stays distinct from a received 0.
        return intervaloPollingPosicaoTaxiComCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiComCorrida(Integer intervalo) {
        this.intervaloPollingPosicaoTaxiComCorrida = intervalo;
    }

    /**
     * Seconds between position sends with no ride; null when none was received.
     */
    public Integer getIntervaloPollingPosicaoTaxiSemCorrida() {
        return intervaloPollingPosicaoTaxiSemCorrida;
    }

    public void setIntervaloPollingPosicaoTaxiSemCorrida(Integer intervalo) {
        this.intervaloPollingPosicaoTaxiSemCorrida = intervalo;
    }
}
