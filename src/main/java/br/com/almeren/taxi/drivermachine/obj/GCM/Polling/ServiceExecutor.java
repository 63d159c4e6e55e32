/*
 * Base for the polling tasks. It holds the setup objects loaded from storage, the time of the last
 * run and the optional callbacks. isTimeToRun compares the time since the last execute with
 * getTimeWaitingNextPolling, which each subclass defines. Subclasses call super.execute first, so
 * that lastHit is set and okToExecute reflects the GPS and driver state.
 */
package br.com.almeren.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import br.com.almeren.taxi.drivermachine.ControllerActivity;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

public abstract class ServiceExecutor {
	
	// dois minutos em milissegundos
	protected static final long DOIS_MINUTOS = 120*1000;
	
	/**
	 * Set by setHitted and cleared by the first isHitted that reads it.
	 */
	protected boolean hitted = false;
	/**
	 * Elapsed-realtime of the latest execute; isTimeToRun measures from it.
	 */
	protected long lastHit = 0;
	
	protected FcmConfigObj confObj;
	protected SolicitacaoSetupObj solObj;
	protected TaxiSetupObj taxiSetupObj;
	protected DadosPendentesOSSetupObj dadosPendentesSetupObj;

	protected Context context;
	protected ICallback callback;
	
	/**
	 * Kept until a subclass's reply handler calls it and sets it to null.
	 */
	protected ICallback singleCallCallback;

	private boolean okToExecute;
	
	public ServiceExecutor(Context context) {
		// Keeping the application context means the executor does not hold on to an activity.
		this.context = context.getApplicationContext();
		
		inicializarObjetos();
	}
	public void executeWithCallback(ICallback singleCallback) {
		// Stored before execute so the reply handlers can find it.
		this.singleCallCallback = singleCallback;
		execute();
	}

	private void inicializarObjetos() {
		if (confObj == null) {
			confObj = FcmConfigObj.carregar(context);
		}

		if (solObj == null) {
			solObj = SolicitacaoSetupObj.carregar(context);
		}

		if (taxiSetupObj == null) {
			taxiSetupObj = TaxiSetupObj.carregar(context);
		}

		if (dadosPendentesSetupObj == null) {
			dadosPendentesSetupObj = DadosPendentesOSSetupObj.carregar(context);
		}
	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}
	
	/**
	 * okToExecute is true when GPS is on, or when the driver is not free or has a request.
	 * Otherwise it is false, and if the app is in the background with GPS off, the main driver
	 * screen is launched as a new task.
	 */
	public void execute() {
		
		inicializarObjetos();
		
		lastHit = SystemClock.elapsedRealtime();
		
		if (confObj == null) {
			confObj = FcmConfigObj.carregar(context);
		}
		
		if (solObj == null) {
			solObj = SolicitacaoSetupObj.carregar(context);
		}
		
		if (taxiSetupObj == null) {
			taxiSetupObj = TaxiSetupObj.carregar(context);
		}
		
		LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(context);
		if(locRet.isGPSEnabled(context)){
			okToExecute = true;
		}else {
			if(!StatusTaxiEnum.LIVRE.equals(taxiSetupObj.getStatus()) || !Util.ehVazio(solObj.getSolicitacaoID())) {
				okToExecute = true;
			}else {
				//App em background
				if(!ManagerUtil.isApplicationInForeground(context) && locRet.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO) {
					ControllerActivity.resetShowMessage();
					Intent intent = new Intent(context, MainTaxistaActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

				okToExecute = false;
			}
		}
	}
	
	protected boolean isOkToExecute() {
		return this.okToExecute;
	}
	
	/**
	 * retorna true se já está na hora de rodar o serviço, caso contrário retorna falso.
	 * Não cuida de setar o valor de lastHit. 
	 */
	public boolean isTimeToRun() {
		boolean result = false;
		
		// A clock reading below lastHit also counts as due. Example: lastHit 100000 with a 30000
		// wait is due only after 130000.
		if(SystemClock.elapsedRealtime() < lastHit) {
			result = true;
		} else if (SystemClock.elapsedRealtime() > lastHit + getTimeWaitingNextPolling()) {
			result = true;
		}
		
		return result;
	}
	
	public abstract int getTimeWaitingNextPolling();
	
	/**
	 * Read-and-clear: tells whether setHitted was called since the last check.
	 */
	public boolean isHitted() {
		boolean retorno = hitted;
		hitted = false;
		return retorno;
	}
	
	public void setHitted() {
		this.hitted = true;
	}
	
}
