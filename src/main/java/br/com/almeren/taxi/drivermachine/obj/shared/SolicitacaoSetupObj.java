package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.util.Log;

import br.com.almeren.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The driver's current ride: its details from the server plus what the app keeps about it (last
 * registered event, boarding countdown, waiting second ride, local flags).
 *
 * One instance is shared by the whole process: carregar reads it from storage the first time and
 * then returns that same object, so the long-lived holders (TrajetoManager, PosicaoWS, the polling
 * executors) see the ride that screens change. A new ride is stored with apagar followed by
 * updateFromRegistroCorrida with its details.
 */
public class SolicitacaoSetupObj extends DetalhesCorridaJson {

    /**
     * The one shared ride. carregar sets it once, and apagar empties it in place rather than
     * replacing it, so references kept by other holders stay current.
     */
    private static SolicitacaoSetupObj instancia;

    private RegistroCorridaObj registroCorrida = new RegistroCorridaObj();
    private SolicitacaoEspera solicitacaoEspera;
    private boolean corridaCoorporativa;
    private boolean canceladaPeloTaxista;
    private boolean showAppReview;
    private String ultimaSolIdCodConfirmacao;
    private long tempoCountdownIniciado;
    private ArrayList<String> enderecosNotificados = new ArrayList<>();

    /**
     * Synchronized so two threads calling for the first time at once get the same object, not two
     * separate reads from storage.
     */
    public static synchronized SolicitacaoSetupObj carregar(Context ctx) {
        if (instancia == null) {
            instancia = SetupPersistencia.carregar(ctx, SolicitacaoSetupObj.class);
        }
        return instancia;
    }

    public void salvar(Context ctx) {
        SetupPersistencia.salvar(ctx, this);
    }

    /**
     * Empties this ride in place (every holder of the shared instance sees no ride) and drops the
     * stored copy.
     */
    public void apagar(Context ctx) {
        // A fresh object's fields are copied over this one. This is done once for the fields
        // declared here and once for those DetalhesCorridaJson declares, because getDeclaredFields
        // covers only the class it is asked about.
        SolicitacaoSetupObj vazio = new SolicitacaoSetupObj();
        copiarCampos(SolicitacaoSetupObj.class, vazio);
        copiarCampos(DetalhesCorridaJson.class, vazio);
        // Only the stored copy is removed. This emptied object is not saved.
        SetupPersistencia.apagar(ctx, SolicitacaoSetupObj.class);
    }

    public String getSolicitacaoID() {
        return getSolicitacao().getId();
    }

    private String getStatus() {
        if (getSolicitacao().getStatusSolicitacao() == null) {
            return null;
        }
        return getSolicitacao().getStatusSolicitacao().getStatus();
    }

    public boolean isStatusAceito() {
        // The constant goes first so that a null status gives false instead of failing.
        return StatusSolicitacaoEnum.ACEITO.getData().equals(getStatus());
    }

    public boolean isStatusEmAndamento() {
        return StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(getStatus());
    }

    public boolean isStatusCancelado() {
        return StatusSolicitacaoEnum.CANCELADO.getData().equals(getStatus());
    }

    public boolean isStatusFinalizado() {
        return StatusSolicitacaoEnum.FINALIZADO.getData().equals(getStatus());
    }

    /**
     * The status as an enum, or null when it is empty or unknown.
     */
    public StatusSolicitacaoEnum getStatusSolicitacaoEnum() {
        String status = getStatus();
        for (StatusSolicitacaoEnum e : StatusSolicitacaoEnum.values()) {
            // A null status matches no constant, so the loop falls through to null.
            if (e.getData().equals(status)) {
                return e;
            }
        }
        return null;
    }

    /**
     * True while there is a ride, accepted or in progress (position polling is then faster).
     */
    public boolean isOrderAccepted() {
        String id = getSolicitacaoID();
        // An accepted or in-progress status counts only together with a non-empty id.
        return id != null && !id.isEmpty() && (isStatusAceito() || isStatusEmAndamento());
    }

    /**
     * Estimated km to the passenger as text, sent with each position; null when unknown.
     */
    public String getKm() {
        return getEstimativaKmPassageiro() == null ? null : String.valueOf(getEstimativaKmPassageiro());
    }

    /**
     * Estimated seconds to the passenger as text, sent with each position; null when unknown.
     */
    public String getSec() {
        return getEstimativaSegundosPassageiro() == null ? null : String.valueOf(getEstimativaSegundosPassageiro());
    }

    /**
     * First stop not yet done, or null when every stop is done (or there are none).
     */
    public DetalhesCorridaJson.SolicitacaoParada getProximoEndereco() {
        if (getSolicitacaoParada() != null) {
            for (DetalhesCorridaJson.SolicitacaoParada parada : getSolicitacaoParada()) {
                if (parada != null && !parada.isRealizada()) {
                    return parada;
                }
            }
        }
        return null;
    }

    /**
     * Stops not yet done plus the destination, if the ride has one. Example: 2 stops with 1 done
     * and a destination give 2.
     */
    public int countEnderecosRestantes() {
        int restantes = 0;
        if (getSolicitacaoParada() != null) {
            for (DetalhesCorridaJson.SolicitacaoParada parada : getSolicitacaoParada()) {
                if (parada != null && !parada.isRealizada()) {
                    restantes++;
                }
            }
        }
        // The destination counts only when its text is not blank. Whitespace alone is no
        // destination.
        String destino = getEndereco().getEnderecoDesejado();
        if (destino != null && !destino.trim().isEmpty()) {
            restantes++;
        }
        return restantes;
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public void salvarRegistro(Context ctx) {
        salvar(ctx);
    }

    /**
     * Takes the ride's details as the server now sends them (status, stops, values...), keeps the
     * app's own data about the ride, and saves. A null reply changes nothing.
     */
    public void updateFromRegistroCorrida(Context ctx, DetalhesCorridaJson detalhes) {
        if (detalhes == null) {
            return;
        }
        // Only the fields DetalhesCorridaJson declares are replaced. A field the reply leaves null
        // becomes null here too. The fields declared in this class stay as they were: the last
        // registration, the waiting ride, the flags, the countdown and the notified addresses.
        copiarCampos(DetalhesCorridaJson.class, detalhes);
        salvar(ctx);
    }

    /**
     * Copies every instance field that classe declares from origem into this object.
     */
    private void copiarCampos(Class<?> classe, Object origem) {
        try {
            for (Field campo : classe.getDeclaredFields()) {
                // Static fields belong to the class, not the ride, and synthetic fields are not
                // ride data, so both are left alone.
                if (Modifier.isStatic(campo.getModifiers()) || campo.isSynthetic()) {
                    continue;
                }
                // Needed because the fields are private.
                campo.setAccessible(true);
                // Object fields are copied by reference. Afterwards this ride and origem share the
                // same lists and nested objects.
                campo.set(this, campo.get(origem));
            }
        } catch (IllegalAccessException e) {
            // If a field cannot be read or written, the copy stops there unchecked. Fields copied
            // before it keep their new values.
            throw new IllegalStateException(e);
        }
    }

    public SolicitacaoEspera getSolicitacaoEspera() {
        return solicitacaoEspera;
    }

    public void setSolicitacaoEspera(SolicitacaoEspera solicitacaoEspera) {
        this.solicitacaoEspera = solicitacaoEspera;
    }

    public String getSolicitacaoEsperaID() {
        return solicitacaoEspera == null ? null : solicitacaoEspera.getId();
    }

    public void salvarSolicitacaoEspera(Context ctx) {
        salvar(ctx);
    }

    public boolean isCorridaCoorporativa() {
        return corridaCoorporativa;
    }

    public void setCorridaCoorporativa(boolean corridaCoorporativa) {
        this.corridaCoorporativa = corridaCoorporativa;
    }

    public boolean getCanceladaPeloTaxista() {
        return canceladaPeloTaxista;
    }

    public void setCanceladaPeloTaxista(boolean canceladaPeloTaxista) {
        this.canceladaPeloTaxista = canceladaPeloTaxista;
    }

    public void setShowAppReview(boolean showAppReview) {
        this.showAppReview = showAppReview;
    }

    public String getUltimaSolIdCodConfirmacao() {
        return ultimaSolIdCodConfirmacao;
    }

    public void setUltimaSolIdCodConfirmacao(String ultimaSolIdCodConfirmacao) {
        this.ultimaSolIdCodConfirmacao = ultimaSolIdCodConfirmacao;
    }

    /**
     * When the boarding countdown started (epoch ms); 0 when it has not.
     */
    public long getTempoCountdownIniciado(Context ctx) {
        return tempoCountdownIniciado;
    }

    public boolean isCountdownIniciado(Context ctx) {
        // 0 means the countdown has not started. That is the value after apagar and on a new ride.
        return getTempoCountdownIniciado(ctx) > 0;
    }

    /**
     * The countdown starts once: after arrival at the pickup is registered, when the fleet sets a
     * waiting time.
     */
    public boolean podeIniciarCountdownEmbarque(Context ctx) {
        // The elapsed-time check comes first, so a countdown that has already started never
        // restarts. Without a fleet (bandeira), or with a waiting time of 0 or less, no countdown
        // runs.
        return !isCountdownIniciado(ctx)
                && registroCorrida != null
                && RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(registroCorrida.getRegistro())
                && getBandeira_chamada() != null
                && getBandeira_chamada().getTempoEsperaPartida() > 0;
    }

    public void iniciarCountdownEmbarque(Context ctx) {
        // Wall-clock time, saved at once so the countdown's start outlives a restart of the app.
        tempoCountdownIniciado = System.currentTimeMillis();
        salvar(ctx);
    }

    /**
     * True until setEnderecoNotificado is called with the same key for this ride.
     */
    public boolean deveNotificarEndereco(Context ctx, String chave) {
        return !enderecosNotificados.contains(chave);
    }

    public void setEnderecoNotificado(Context ctx, String chave) {
        // Adding only when the key is absent keeps the list free of duplicates and skips a save
        // when nothing changed.
        if (!enderecosNotificados.contains(chave)) {
            enderecosNotificados.add(chave);
            salvar(ctx);
        }
    }

    /**
     * This stored ride has no way to reach the server: pending data for this ride stays in
     * DadosPendentesOSSetupObj for the services to send, and is only logged here.
     */
    public void enviarDadosPendentesOS(Context ctx) {
        DadosPendentesOSSetupObj pendentes = DadosPendentesOSSetupObj.carregar(ctx);
        // The pending data is looked up by this ride's id. If there is none, nothing happens.
        if (pendentes.temDadosPendentesOS(getSolicitacaoID())) {
            Log.i("SolicitacaoSetupObj", "Dados pendentes da OS " + getSolicitacaoID() + " aguardam envio");
        }
    }

    /**
     * A second ride accepted while the current one goes on, shown in its own tab.
     */
    public static class SolicitacaoEspera implements Serializable {
        private String id;
        private String nome_passageiro;
        private String telefone_passageiro;
        private boolean permite_mensagem_cliente;
        private boolean permiteMensagemEmpresa;

        /**
         * The accepted ride's id, passenger's name and phone and messaging flags.
         */
        public SolicitacaoEspera(DetalhesCorridaJson corrida) {
            // The values are taken out of the accepted ride, so the waiting ride still has them
            // after the current ride's details are replaced.
            id = corrida.getSolicitacao().getId();
            nome_passageiro = corrida.getNome();
            telefone_passageiro = corrida.getTelefone();
            permite_mensagem_cliente = corrida.getPermite_mensagem_cliente();
            permiteMensagemEmpresa = corrida.isPermiteMensagemEmpresa();
        }

        public String getId() {
            return id;
        }

        public String getNome_passageiro() {
            return nome_passageiro;
        }

        public String getTelefone_passageiro() {
            return telefone_passageiro;
        }

        public boolean getPermite_mensagem_cliente() {
            return permite_mensagem_cliente;
        }

        public boolean isPermiteMensagemEmpresa() {
            return permiteMensagemEmpresa;
        }
    }
}
