package br.com.almeren.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.almeren.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * Polling executor of the ride offers available to the driver. Each reply's offers are kept in
 * CorridasDisponiveisTaxiObj, with a "new ride" flag for each list (available, pending, scheduled)
 * that grew since the previous reply, and the reply is handed to the screens.
 */
public class SE_CorridasDisponiveis extends ServiceExecutor {

	/**
	 * Ten seconds between polls, in milliseconds.
	 */
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING = 10*1000;

	private CorridasDisponiveisService service;
	/**
	 * The last successful reply. It is null until the first one, which makes that reply the
	 * baseline.
	 */
	private CorridasDisponiveisObj.CorridasDisponiveis anterior;

	public SE_CorridasDisponiveis(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		super.execute();
		if (!isOkToExecute()) {
			return;
		}

		// The service and its callback are built once and reused by every poll.
		if (service == null) {
			service = new CorridasDisponiveisService(context, (content, result) -> {
				CorridasDisponiveisObj resposta = (CorridasDisponiveisObj) result;
				// A failed or empty reply leaves anterior and the flags untouched, so the next
				// good reply is compared with the last good one.
				if (resposta == null || !resposta.isSuccess() || resposta.getResponse() == null) {
					return;
				}
				CorridasDisponiveisObj.CorridasDisponiveis r = resposta.getResponse();
				CorridasDisponiveisTaxiObj cache = CorridasDisponiveisTaxiObj.getInstance();
				// The first reply is the baseline: nothing in it counts as new.
				if (anterior != null) {
					// A count rise sets a flag and nothing here clears it. For example, 3 offers
					// then 4 sets the flag; 4 then 2 leaves it set.
					cache.setNovaCorridaDisponivel(cache.getNovaCorridaDisponivel() || qtd(r.getDisponiveis()) > qtd(anterior.getDisponiveis()));
					cache.setNovaCorridaPendente(cache.getNovaCorridaPendente() || qtd(r.getPendentes()) > qtd(anterior.getPendentes()));
					cache.setNovaCorridaProgramada(cache.getNovaCorridaProgramada() || qtd(r.getProgramadas()) > qtd(anterior.getProgramadas()));
				}
				anterior = r;
				// Only the available offers are cached, because pending and scheduled arrive only
				// as counts.
				cache.setCorridasJson(r.getDisponiveis());
				MessageController.getInstance(context).notificationFromPollingArrived(resposta);
			});
			service.setShowProgress(false);
		}

		CorridasDisponiveisObj pedido = new CorridasDisponiveisObj();
		pedido.setUser_id(confObj.getToken());
		pedido.setTaxista_id(taxiSetupObj.getTaxistaID());
		service.enviar(pedido);
	}

	/** A list's size, or a count given as text; 0 when missing. */
	private static int qtd(Object lista) {
		// Available offers come as an array; pending and scheduled come as numeric text.
		if (lista instanceof Object[]) {
			return ((Object[]) lista).length;
		}
		Integer n = Util.getSafeInteger(lista);
		// A null from getSafeInteger counts as 0.
		return n == null ? 0 : n;
	}

	@Override
	public int getTimeWaitingNextPolling() {
		return TIME_WAITING_UNTIL_NEXT_POLLING;
	}
}
