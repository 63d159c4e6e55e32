package br.com.almeren.taxi.drivermachine.obj.GCM;

/**
 * Tells the kinds of push message apart by their tipo.
 */
public class PushObjFactory {

    /** The driver's place in a support point's queue changed. */
    public static final String TIPO_PONTO_APOIO = "PA";
    /** A credit operation of the driver's wallet (MCH Pay) happened. */
    public static final String TIPO_MCH_PAY_OPERACAO_CREDITO = "MCH_PAY_CREDITO";
    /** The central ends the driver's session, with a message. */
    public static final String TIPO_LOGOUT_FORCADO = "LOGOUT_FORCADO";
    /** The driver entered or left a blocked area. */
    public static final String TIPO_AREA_BLOQUEIO = "AREA_BLOQUEIO";
    /** The central's active drivers changed. */
    public static final String TIPO_TAXISTAS_ATIVOS = "TAXISTAS_ATIVOS";

    /**
     * Both checks compare tipo with the constant first, so a null tipo matches no kind.
     */
    public static boolean isPontoApoioPush(PushPayloadObj obj) {
        return TIPO_PONTO_APOIO.equals(obj.getTipo());
    }

    /**
     * True only for the wallet credit kind; PushReceiver plays the credits sound on it.
     */
    public static boolean isMchPayOperacaoCredito(PushPayloadObj obj) {
        return TIPO_MCH_PAY_OPERACAO_CREDITO.equals(obj.getTipo());
    }
}
