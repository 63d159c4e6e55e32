/*
 * Each call to execute sends one status request built from the inherited confObj token,
 * taxiSetupObj driver id and solObj ride id. The reply arrives in a callback that is created once
 * and then reused. When the reply names the stored ride with a non-empty status, the callback
 * writes that status into solObj and saves it. Screens receive every non-null reply, whether or
 * not it succeeded.
 */
package br.com.almeren.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.almeren.taxi.drivermachine.servico.StatusCorridaTaxistaService;
import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * The ride-status poll: while the driver has a ride going on (or one waiting) it asks the server
 * for their status, stores the current ride's status and hands the reply to the screens through
 * MessageController.
 */
public class SE_StatusCorrida extends ServiceExecutor {

    /**
     * 10 * 1000 = 10000; getTimeWaitingNextPolling returns it as the pause before the next poll.
     */
    private static final int TIME_WAITING_UNTIL_NEXT_POLLING = 10 * 1000;

    private StatusCorridaTaxistaService service;

    public SE_StatusCorrida(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        super.execute();
        // Runs if either case holds: an accepted or in-progress ride loaded from storage, or a
        // waiting ride in solObj. With neither, nothing is sent.
        if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(context) && solObj.getSolicitacaoEspera() == null) {
            return;
        }
        // Built on the first run that passes the check and reused afterwards, so only one callback
        // ever exists.
        if (service == null) {
            service = new StatusCorridaTaxistaService(context, (mensagem, resultado) -> {
                if (resultado == null) {
                    return;
                }
                StatusCorridaTaxistaObj status = (StatusCorridaTaxistaObj) resultado;
                // On a failed reply, or one without the stored ride's id, atual is null. Nothing
                // is stored, but the reply still reaches the screens below.
                StatusCorridaTaxistaObj.StatusCorridaJson atual = status.isSuccess() ? status.getResponse().getSolicitacao(solObj.getSolicitacaoID()) : null;
                // An empty status is skipped, so the saved status is never blanked.
                if (atual != null && !Util.ehVazio(atual.getStatusSolicitacao_status())) {
                    solObj.getSolicitacao().getStatusSolicitacao().setStatus(atual.getStatusSolicitacao_status());
                    solObj.salvar(context);
                }
                MessageController.getInstance(context).notificationFromPollingArrived(status);
            });
        }
        StatusCorridaTaxistaObj pedido = new StatusCorridaTaxistaObj();
        pedido.setUser_id(confObj.getToken());
        pedido.setTaxista_id(taxiSetupObj.getTaxistaID());
        pedido.setSolicitacao_id(solObj.getSolicitacaoID());
        service.enviar(pedido);
    }

    @Override
    public int getTimeWaitingNextPolling() {
        return TIME_WAITING_UNTIL_NEXT_POLLING;
    }
}
