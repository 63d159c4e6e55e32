/*
 * Sends the driver's position to the server over HTTP on each poll and saves the reply's data in
 * the stored last-position setup. execute skips the send when the WebSocket is enabled and has
 * sent recently enough. It then picks a fix: the best fix, else the current GPS data, swapped for
 * the trip's filtered location during a ride. It rejects disabled GPS or simulated locations and
 * uses the static running flag to block overlapping sends. A reply with a new area id chains a
 * vertex request and, if vertices come back, a pending-rides request. getTimeWaitingNextPolling
 * turns the intervals the server returned into the next wait.
 */
package br.com.almeren.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.almeren.taxi.drivermachine.servico.RegistrarErroService;
import br.com.almeren.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.almeren.taxi.drivermachine.servico.TaxiVerticeService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.WSManager;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import java.io.Serializable;

public class SE_TaxiPosicao extends ServiceExecutor {

	/**
	 * Fallback waits in milliseconds, used by getTimeWaitingNextPolling when the server gave no
	 * positive interval: 30000 without an accepted order, 20000 with one.
	 */
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER = 30*1000;
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED = 20*1000;
	/**
	 * Added to the WebSocket send interval: with an interval of 10000 ms, the HTTP send is skipped
	 * until 15000 ms have passed since the last WebSocket position.
	 */
	private static final long TIME_TOLERANCE_WEBSOCKET_REQUEST_DELAY = 5*1000;
	/**
	 * Shared by every instance. It is set true when a valid position is sent, and false when a
	 * response arrives, when a send fails, or when GPS or the fix is rejected.
	 */
	private static boolean running = false;
	/**
	 * Elapsed-realtime of the latest send start, shared by all instances. A send still marked
	 * running for more than DOIS_MINUTOS after this is treated as lost.
	 */
	private static long lastSendAttempt = 0;
	private static final long UM_MINUTO = 60*1000;

	/**
	 * When non-empty, it is sent as user_id instead of the configured token for the next request
	 * only, then cleared.
	 */
	private static String nextToken = null;

	/**
	 * Both services are built on first use and reused, so their callbacks stay the same for the
	 * life of this instance.
	 */
	private TaxiPosicaoService service;
	private TaxiVerticeService serviceVertice;

	/**
	 * The setup loaded by the latest execute call and the position reply that asked for the latest
	 * vertices: the callbacks, built once, read these.
	 */
	private UltimaPosicaoSetupObj objSetup;
	private TaxiPosicaoObj respostaPosicaoVertice;

	public Double longitude;
	public Double latitude;

	/**
	 * Decided from the fix read at the start of execute, before any swap to the trip location; a
	 * request is built only when it is true.
	 */
	private boolean geoLocOK = false;
	
	/**
	 * Set through setContingencia. A contingency send ignores the WebSocket timing check, adds "T"
	 * to the flow, and is reset after one execute.
	 */
	private boolean isContingencia = false;

	private LocationGooglePlayRetriever locRet;

	/**
	 * The fix chosen by the latest execute. Its flow string gathers one letter per path taken (H,
	 * I, K, T, U) and is sent trimmed to its last 100 characters.
	 */
	private GPSDataObj gpsDataObj = new GPSDataObj();

	public SE_TaxiPosicao(Context context) {
		super(context);
		locRet = LocationGooglePlayRetriever.getInstance(context);
		locRet.startRetrieval();
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	@Override
	public void execute() {
		// Loads the shared setup objects and records lastHit before any early return, so the
		// polling wait restarts even when nothing is sent.
		super.execute();

		if (locRet == null) {
			locRet = LocationGooglePlayRetriever.getInstance(context);
		}

		// The WebSocket path applies only when the driver's configuration enables it and this is
		// not a contingency send.
		boolean noWebSocket = true;
		if (ConfiguracaoTaxistaSetupObj.carregar(context).isUsarWebsocket(context) && !isContingencia) {
			noWebSocket = false;
		}

		if (!noWebSocket) {
			WSManager wsi = WSManager.getInstance(context);
			// With no WebSocket position object, ultimoEnvio stays 0, so the delay is huge and the
			// HTTP send goes ahead.
			long ultimoEnvio = 0;
			if (wsi.getPosicaoWS() != null) {
				ultimoEnvio = wsi.getPosicaoWS().getUltimoEnvioPosicao();
			}
			long delay = System.currentTimeMillis() - ultimoEnvio;

			// tolerancia somada ao intervalo de envio pelo WebSocket antes de enviar via HTTP
			if (delay < wsi.getIntervaloEnvioPosicao() + TIME_TOLERANCE_WEBSOCKET_REQUEST_DELAY) {
				return;
			}
		}

		// The best fix is preferred and gets "H". Current GPS data is the fallback and gets "I".
		// With neither, the error is logged and nothing is sent.
		GPSDataObj gpsDataObj = locRet.getBestFix();
		this.gpsDataObj = gpsDataObj;

		if (this.gpsDataObj == null) {

			gpsDataObj = locRet.getCurrentGPSData();
			this.gpsDataObj = gpsDataObj;
			if (this.gpsDataObj == null) {
				RegistrarErroService.registrar(context, "Posicao", "GpsDataObj nulo");
				return;
			}

			this.gpsDataObj.addFluxo("I");
		} else {
			this.gpsDataObj.addFluxo("H");
		}

		locRet.startRetrieval();

		// testar se locacao enganosa está habilitada
		boolean isMockLocationOn = false;
		// Before Android 6.0 the mock check reads a device-wide setting; from 6.0 on it is taken
		// from the fix itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			isMockLocationOn = ManagerUtil.isMockLocationOn(context);
		} else {
			isMockLocationOn = gpsDataObj.isMock();
		}

		if (!locRet.isGPSEnabled(context) || (!Util.getPermiteFakeGPS(context) && isMockLocationOn)) {
			if (!locRet.isGPSEnabled(context)) RegistrarErroService.registrar(context, "Posicao", "Gps desativado");
			else if (isMockLocationOn) RegistrarErroService.registrar(context, "Posicao", "Localização simulada");

			// Clearing running here means a later execute with good GPS does not wait out the
			// two-minute window.
			running = false;
			return;
		}

		// A send still marked running is not repeated within two minutes of its start; after that
		// it is assumed lost and a new send is allowed.
		if (running) {
			if (SystemClock.elapsedRealtime() - lastSendAttempt <= DOIS_MINUTOS) {
				CrashUtil.logException(new Exception("Refazendo requisição com menos de 2 minutos"));
				return;
			} else {
				running = false;
			}
		}

		geoLocOK = !Util.invalidPosition(this.gpsDataObj.getLongitude(), this.gpsDataObj.getLatitude());

		// quando a solicitação está "viva" (ou seja: é uma corrida), então usa última posição do trajeto atual
		if (!Util.ehVazio(solObj.getSolicitacaoID())) {
			GPSDataObj lastTrajLoc = null;
			TrajetoManager trajetoManager = TrajetoManager.getInstance(context);
			// During a ride, a valid Kalman location from the current trip replaces the fix. "K"
			// is added when the flow is empty, lacks a K, or is shorter than two characters.
			lastTrajLoc = trajetoManager.getCurrentKalmanLocation();
			if (lastTrajLoc != null && !Util.invalidPosition(lastTrajLoc.getLongitude(), lastTrajLoc.getLatitude())) {
				CrashUtil.log("Trocando: " + this.gpsDataObj.toString() + " => " + lastTrajLoc);
				this.gpsDataObj = lastTrajLoc;

				// marca o K no fluxo
				if (Util.ehVazio(this.gpsDataObj.getFluxo()) || !this.gpsDataObj.getFluxo().contains("K") || this.gpsDataObj.getFluxo().length() < 2) {
					this.gpsDataObj.addFluxo("K");
				}
			}
		}

		// Contingency takes precedence and applies once. Otherwise, a WebSocket-enabled send only
		// gets this far when the WebSocket is late, and then adds "U".
		if (isContingencia) {
			this.gpsDataObj.addFluxo("T");
			isContingencia = false;
		} else if (!noWebSocket) {
			this.gpsDataObj.addFluxo("U");
		}

		if (geoLocOK) {

			// Set before the request is built, so any execute that overlaps this send is held back
			// by the running check above.
			lastSendAttempt = SystemClock.elapsedRealtime();
			running = true;

			// Reloaded on every send; the callbacks write the reply's values into whichever object
			// was loaded last.
			objSetup = UltimaPosicaoSetupObj.carregar(context);

			final TaxiPosicaoObj request = new TaxiPosicaoObj();
			request.setWebsocket(false);
			request.setTaxista_id(taxiSetupObj.getTaxistaID());
			if (!Util.ehVazio(nextToken)) { // o token pendente é consumido uma única vez
				request.setUser_id(nextToken);
				nextToken = null;
			} else {
				request.setUser_id(confObj.getToken());
			}
			request.setLatitude(this.gpsDataObj.getLatitude());
			request.setLongitude(this.gpsDataObj.getLongitude());
			request.setAcuracia(this.gpsDataObj.getAcuracia());
			if (this.gpsDataObj.hasVelocidade()) {
				request.setVelocidade(this.gpsDataObj.getVelocidade());
			}
			request.setTempoDecorrido(this.gpsDataObj.getQuando());

			String fluxo = this.gpsDataObj.getFluxo();
			if (fluxo.length() > 100) {
				fluxo = fluxo.substring(fluxo.length() - 100, fluxo.length()); // pega os mais recentes;
			}
			request.setFluxo(fluxo);

			// km and sec are sent only for an accepted order; any other status sends "0" for both,
			// and with no request status neither is set.
			if (solObj.getSolicitacao() != null && solObj.getSolicitacao().getStatusSolicitacao() != null) {
				String solStatus = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
				if (StatusSolicitacaoEnum.ACEITO.getData().equals(solStatus)) {
					request.setKm(solObj.getKm());
					request.setSec(solObj.getSec());
				} else {
					request.setKm("0");
					request.setSec("0");
				}
			}

			// The service and its callback are built once. The callback uses the objSetup of the
			// latest execute call.
			if (service == null) {
				service = new TaxiPosicaoService(context, new ICallback() {

					@Override
					public void callback(String content, Serializable result) {

						// Cleared on every reply, success or failure, so the next poll can send.
						running = false;

						if (result != null) {

							TaxiPosicaoObj response = (TaxiPosicaoObj) result;

							if (response.isSuccess()) {

								Util.dlog("GEOLOC ENVIADOS");

								objSetup.setUltima_tentativa_ok(Util.getCurrentDate());

								// SETANDO AS NOVAS INFORMACOES
								if (response.getResponse() != null) {

									MessageController controller = MessageController.getInstance(context);

									objSetup.setPontoApoio(Util.getSafeString(response.getResponse().getPa()));

									objSetup.setPosicaoFilaPA(Util.getSafeString(response.getResponse().getPf()));

									objSetup.setTextoPunicao(Util.getSafeString(response.getResponse().getAvt()));

									// Preference and lock are both set from the same reply field.
									objSetup.setPreferenciaPA(response.getResponse().getPreferencia());
									objSetup.setTravadoPA(response.getResponse().getPreferencia());
									
									String idArea = response.getResponse().getArea_id();
									String areaIdSharedPreferences = objSetup.getAreaId();
									// A new non-null area id triggers the vertex request. A null
									// id clears the area and its id, so the next non-null id
									// always counts as new.
									if(idArea != null && !idArea.equals(areaIdSharedPreferences)) {
										objSetup.setAreaId(idArea);
										chamarTaxiVerticeService(response);
									}
									if(idArea == null){
										objSetup.setAreaAtual(null);
										objSetup.setAreaId(null);
									}

									// getTimeWaitingNextPolling multiplies these by 1000, so they
									// are seconds; null or non-positive values there fall back to
									// the defaults.
									Integer tempoWithService = Util.getSafeInteger(response.getResponse().getTc());
									Integer tempoWithNoService = Util.getSafeInteger(response.getResponse().getTn());
									objSetup.setIntervaloPollingPosicaoTaxiComCorrida(tempoWithService);
									objSetup.setIntervaloPollingPosicaoTaxiSemCorrida(tempoWithNoService);

									if(response.getResponse().getAviso_credito() != null) {
										taxiSetupObj.setAviso_credito(response.getResponse().getAviso_credito());
									}

									controller.notificationFromPollingArrived(response);

								} else {

									// Zerando os dados da requisição anterior se os enviados nessa requisição forem nulos
									objSetup.clear();

								}

								// GUARDANDO HORARIO DA ULTIMA REQUISIÇÃO BEM SUCCEDIDA
								objSetup.salvarMensageriaPALogs(context);
							}

							// The persistent callback gets every non-null result, even an
							// unsuccessful one. A null result instead logs the failure with an
							// elapsed-realtime stamp.
							if (callback != null) {
								callback.callback(content, result);
							}
						} else {

							long time = SystemClock.elapsedRealtime();
							if (!Util.ehVazio(content)) {
								CrashUtil.log(content);
								RegistrarErroService.registrar(context, "Posicao", "Erro ao enviar a posição (" + time + "): " + content);
							} else {
								RegistrarErroService.registrar(context, "Posicao", "Erro ao enviar a posição (" + time + ")");
							}
							CrashUtil.setLong("Exception", time);
							CrashUtil.logException(new Exception("Erro ao enviar a posição."));
						}

						// The one-shot callback from executeWithCallback fires on any reply and is
						// then dropped.
						if (singleCallCallback != null) {
							singleCallCallback.callback(content, result);
							singleCallCallback = null;
						}
					}
				});
			}

			service.setShowProgress(false);

			// The attempt time is saved before sending; the success time is saved only in the
			// callback.
			objSetup.setUltima_tentativa(Util.getCurrentDate());
			objSetup.salvarMensageriaPALogs(context);

			// Execute the service
			if (!service.enviar(request)) {
				CrashUtil.log(this.getClass().getSimpleName() + ": Erro ao tentar enviar a posição: " + service.getMensagemFalha());
				RegistrarErroService.registrar(context, "Posicao", "Erro ao tentar enviar a posição: " + service.getMensagemFalha());
				// The request never left, so running is cleared here to keep the next poll from
				// being held back for two minutes.
				running = false;
			}

		} else {
			RegistrarErroService.registrar(context, "Posicao", "Lat/Lng inválida");
			running = false;
		}
	}

	/**
	 * Stores the position reply in a field because the vertex callback is built only once and must
	 * read the latest reply.
	 */
	private void chamarTaxiVerticeService(final TaxiPosicaoObj responsePosicaoObj){

		respostaPosicaoVertice = responsePosicaoObj;
		if(serviceVertice == null) {

			final MessageController mc = MessageController.getInstance(context);

			serviceVertice = new TaxiVerticeService(context, new ICallback() {

				@Override
				public void callback(String content, Serializable result) {
					if (result != null) {
						TaxiVerticeObj response = (TaxiVerticeObj) result;
						if(response.isSuccess()){

							// The area is kept only when the position reply named a support point
							// and the vertex list is non-empty. Every other outcome clears the
							// area and its id, so the same area id is requested again on the next
							// position reply.
							if(respostaPosicaoVertice.getResponse().getPa() != null) {
								if (response.getResponse().getVertices() != null && response.getResponse().getVertices().length > 0){

									SoundManager.play(context, "MUDA_AREA");
									objSetup.setAreaAtual(response.getResponse().getVertices());
									chamarCorridasPendentesService(respostaPosicaoVertice, mc);

								} else {
									objSetup.setAreaAtual(null);
									objSetup.setAreaId(null);
								}
							} else{
								objSetup.setAreaAtual(null);
								objSetup.setAreaId(null);
							}
						} else{
							objSetup.setAreaAtual(null);
							objSetup.setAreaId(null);
						}
					} else {
						objSetup.setAreaAtual(null);
						objSetup.setAreaId(null);
					}
					objSetup.salvarMensageriaPALogs(context);

					// The vertex reply can also consume the one-shot callback; if the position
					// reply already used it, this finds null.
					if (singleCallCallback != null) {
						singleCallCallback.callback(content, result);
						singleCallCallback = null;
					}

				}
			});
		}

		TaxiVerticeObj requestV = new TaxiVerticeObj();
		requestV.setTaxista_id(taxiSetupObj.getTaxistaID());
		requestV.setArea_id(responsePosicaoObj.getResponse().getArea_id());
		requestV.setUser_id(confObj.getToken());

		if(!serviceVertice.enviar(requestV)) {
			RegistrarErroService.registrar(context, "Vertice", "Erro ao tentar obter os vértices da área: " + serviceVertice.getMensagemFalha());
		}
	}

	private void chamarCorridasPendentesService(final TaxiPosicaoObj responsePosicaoObj, final MessageController mc){
		// A new service is built on each call. Only pending rides whose area name equals the
		// support point from the position reply play a sound and notify.
		CorridasPendentesService service = new CorridasPendentesService(context, new ICallback() {

			@Override
			public void callback(String content, Serializable result) {
				if (result != null) {
					CorridasPendentesObj response = (CorridasPendentesObj) result;

					if (response.isSuccess()) {
						CorridasPendentesObj.CorridaPendenteJson[] pendentes = response.getResponse().getPendentes();

						if(pendentes != null && pendentes.length > 0) {
							for (CorridasPendentesObj.CorridaPendenteJson pendente : pendentes){

								if(responsePosicaoObj.getResponse().getPa().equals(pendente.getArea_nome())){
									SoundManager.play(context, "SOLICITACAO_PENDENTE");
									// Notifies once per matching ride, each time passing the whole
									// result.
									mc.notificationFromPollingArrived(result);
								}
							}
						}
					}
				}
			}
		});
		CorridasPendentesObj requestP = new CorridasPendentesObj();
		// Token and driver id are loaded from storage here, not taken from the fields used by the
		// other requests.
		requestP.setUser_id(FcmConfigObj.carregar(context).getToken());
		requestP.setTaxista_id(TaxiSetupObj.carregar(context).getTaxistaID());
		service.enviar(requestP);
	}

	/**
	 * Example: a stored interval of 15 with an accepted order gives 15000 ms; a stored 0 or null
	 * gives 20000.
	 */
	@Override
	public int getTimeWaitingNextPolling() {

		final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);

		if (solObj.isOrderAccepted()) {
			return (objSetup == null || objSetup.getIntervaloPollingPosicaoTaxiComCorrida() == null || objSetup.getIntervaloPollingPosicaoTaxiComCorrida() <= 0) ? TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED : objSetup.getIntervaloPollingPosicaoTaxiComCorrida() * 1000;
		} else {
			return (objSetup == null || objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() == null || objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() <= 0) ? TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER : objSetup.getIntervaloPollingPosicaoTaxiSemCorrida() * 1000;
		}
	}

	public void setContingencia(boolean isContingencia) {
		this.isContingencia = isContingencia;
	}

}
