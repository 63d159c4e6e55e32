/*
 * Base screen that keeps login, connectivity, GPS, power-save and blocked-area state in sync with
 * each resumed activity. Receivers are registered in onResume and unregistered in onPause, so they
 * only run while a screen is in the foreground. Static fields are shared by every subclass
 * instance: the last resumed activity, a count of resumed activities and lazily built intent
 * filters. Header views are looked up by id on each refresh, so layouts without them simply skip
 * the update. Subclasses hook in through the empty atualizarTaxistasAtivos, validarGps and
 * validarPowerSave methods, and can disable the logged-out exit with doLogout.
 */
package br.com.almeren.taxi.drivermachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.almeren.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.LogoutTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.almeren.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.PowerManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import java.io.Serializable;

public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver {
	/**
	 * Set on every onResume; true when the previous resumed activity was a different instance.
	 */
	protected static boolean resumedfromOtherActivity;
	protected static boolean isControllerActivity;
	protected static boolean solicitandoPermissaoLocalizacao;
	protected TaxiSetupObj taxiObj;
	protected ConnectivityObj connObj;
	protected ConfiguracaoTaxistaSetupObj configTaxistaObj;
	protected boolean loggedOut = false;
	/**
	 * The last activity that reached onResume, shared across all subclasses.
	 */
	private static Activity lastActivity;
	protected boolean isPaused = false;
	protected Handler handler = null;
	protected MessageController mc;
	protected boolean doLogout = true;
	protected LogoutTaxistaService logoutService;

	/**
	 * Built once on the first onResume and then reused by every later activity.
	 */
	private static IntentFilter forceLogoutFilter;
	private static IntentFilter taxistasAtivosFilter;
	private static IntentFilter taxistaAreaBloqueio;
	private static IntentFilter providersChangedFilter;

	/**
	 * Incremented in onResume and decremented in onPause, so it counts activities currently
	 * resumed.
	 */
	private static int activitiesAtivas;

	private View layNoNet;
	private View layNoGps;
	private View layPowerSave;
	private View layAreaBloqueio;
	private View layEmptyViewHeaderNoNet;
	/**
	 * Kept separately from the platform flag and set at the start of onDestroy, before super runs.
	 */
	private boolean isDestroyed = false;

	public boolean usarReskin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// If the Play Core check disables the app because required splits are missing, the rest of
		// onCreate is skipped.
		if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
			return;
		}

		// Created before super.onCreate so that anything run during the super call can already
		// post to it.
		handler = new Handler();

		super.onCreate(savedInstanceState);
		taxiObj = TaxiSetupObj.carregar(this);
		configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
		mc = MessageController.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fallback for the case where onCreate returned before creating the handler; it is bound
		// to the main looper.
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
	}

	@Override
    protected void onResume() {
		super.onResume();
		// Android pauses the outgoing activity before resuming the next one, so the count can drop
		// to 0 briefly during a screen switch, and isBackground then reports true.
		activitiesAtivas += 1;
		isControllerActivity = false;
		CustomApplication.activityResumed();

		String flavor = Util.getAppKey(this);
		// Drops the first two characters and anything from the first dash onward; for example
		// "abcd-ef" gives "cd".
		int dashIndex = flavor.indexOf("-");
		int endIndex = dashIndex < 0 ? flavor.length() : dashIndex;
		String flavorClient = flavor.substring(2, endIndex);

		CrashUtil.setString("Screen", flavorClient + " - " + getClass().getSimpleName());

		isPaused = false;

		// Compares references, so a new instance of the same class also counts as another
		// activity.
		resumedfromOtherActivity = ((lastActivity != null) && (lastActivity != this));
		lastActivity = this;

		if (forceLogoutFilter == null)
			forceLogoutFilter = new IntentFilter("br.com.almeren.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION");
		if (taxistasAtivosFilter == null)
			taxistasAtivosFilter = new IntentFilter("br.com.almeren.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION");
		if (providersChangedFilter == null)
			providersChangedFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
		if (taxistaAreaBloqueio == null)
			taxistaAreaBloqueio = new IntentFilter("INTENT_TAXISTA_AREA_BLOQUEIO");

		// Three local receivers and one context receiver, matching the four unregistrations in
		// onPause; both lists must change together.
		LocalBroadcastManager.getInstance(this).registerReceiver(mForcedLogoutReceiver, forceLogoutFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(mTaxistasAtivosReceiver, taxistasAtivosFilter);
		registerReceiver(mGPSReceiver, providersChangedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(mAreaBloqueioReceiver, taxistaAreaBloqueio);
		// When power saving turns on while the app is not in the foreground, the main screen is
		// started in a new task. Turning it off resets the popup-shown preference so the popup can
		// appear again later. A null energy value leaves the headers untouched.
		PowerManagerUtil.startPowerSaveModeChangeReceiver(this, (energyValue, extraInfo) -> {
			PreferencesObj pref = PreferencesObj.getInstance(this);

			if (energyValue != null) {
				Util.dlog("Mexeu na economia:" + energyValue);
				if (PowerManagerUtil.isPowerSaveMode(this)) {
					Util.dlog("Ativou a economia de bateria");

					if (!ManagerUtil.isApplicationInForeground(this)) {
						// Abre a tela do taxista em primeiro plano
						Intent i = new Intent(this, MainTaxistaActivity.class);
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				} else {
					pref.setPowerSaveModePopupWasShowedPref(false);
					Util.dlog("Desativou a economia de bateria");

				}
				refreshHeaderPowerSaveActive();
				validarPowerSave();
			}
		});

		// Logged out with doLogout enabled: the receivers above are already registered and are
		// removed by the onPause that follows finish.
		if (!requerTaxistaLogado()) {

			connObj = ConnectivityObj.getInstance(this, true);
			ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(this);

			SoundManager.configurarPacoteSomEscolhido(this, true);

			verificarFakeGPS();

			// Atualiza os avisos de GPS, de economia de bateria e de área de bloqueio (que pode ter
			// mudado enquanto a tela estava pausada)
			refreshHeaderNoGPS();
			refreshHeaderPowerSaveActive();
			refreshHeaderAreaBloqueio();
			validarPowerSave();

		} else {
			// este trecho eh executado caso o usuario nao esteja logado
			isPaused = true;

			// Leaves the app without the movement-disconnect flag before closing this screen.
			mc.sairApp(false);
			finish();
		}
	}

	/**
	 * Side effect: refreshes loggedOut from the stored setup on every call, even when doLogout is
	 * false.
	 */
	public boolean requerTaxistaLogado() {
		loggedOut = !taxiObj.getLogado();

		if (loggedOut && doLogout) {
			return true;
		}

		return false;
	}

	/**
	 * Shows the blocked-area header only when the stored setup says the driver is inside a blocked
	 * area.
	 */
	private void refreshHeaderAreaBloqueio() {
		layAreaBloqueio = findViewById(R.id.incHeaderAreaBloqueio);
		if (layAreaBloqueio == null) return;

		if (taxiObj.getTaxistaNaAreaBloqueio()) {
			layAreaBloqueio.setVisibility(View.VISIBLE);
		} else {
			layAreaBloqueio.setVisibility(View.GONE);
		}
	}

	private void refreshHeaderNoGPS() {

		layNoGps = findViewById(R.id.incHeaderNoGPS);

		if (layNoGps != null) {
			LocationGooglePlayRetriever retriever = LocationGooglePlayRetriever.getInstance(this);
			// The check is asynchronous; the first callback means GPS is usable and hides the
			// header, the second shows it with a reason.
			retriever.isGPSEnabledAsync(this, new ICallback() {
				@Override
				public void callback(String retorno, Serializable extra) {
					// View changes are posted through handler rather than made directly inside the
					// callbacks.
					handler.post(() -> layNoGps.setVisibility(View.GONE));
				}
			}, new ICallback() {
				@Override
				public void callback(String retorno, Serializable extra) {
					handler.post(() -> {

						layNoGps.setVisibility(View.VISIBLE);

						TextView tvNogps = layNoGps.findViewById(R.id.txtNoNet);
						// The old click listener is cleared first, so only the missing-permission
						// case ends up clickable, opening the permission screen.
						tvNogps.setOnClickListener(null);

						if (retriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO) {
							tvNogps.setText(R.string.gpsNotAvailable);
						} else if (retriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_SEM_PERMISSAO) {
							tvNogps.setText(R.string.gpsNoPermission);

							tvNogps.setOnClickListener(v -> carregarTelaSolicitarPermissao());
						}
					});
				}
			});
		}

	}

	private void refreshHeaderPowerSaveActive() {
		layPowerSave = findViewById(R.id.incHeaderPowerSave);

		if (layPowerSave != null) {
			// Reading power-save mode also sets the preference that asks for the power-save popup.
			final boolean mostrar = PowerManagerUtil.isPowerSaveMode(this);
			if (mostrar) {
				PreferencesObj.getInstance(this).setShowPowerSaveModePopupPref(true);
				handler.post(() -> layPowerSave.setVisibility(View.VISIBLE));
			} else {
				handler.post(() -> layPowerSave.setVisibility(View.GONE));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		activitiesAtivas -= 1;
		CustomApplication.activityPaused();
		isPaused = true;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mForcedLogoutReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaxistasAtivosReceiver);
		unregisterReceiver(mGPSReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAreaBloqueioReceiver);
	}

	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * Clears the local login, stops services and removes notifications before talking to the
	 * server. When doLogoutForced is false a message is shown first and logout runs with the
	 * movement flag false after it is dismissed; when true the logout runs at once with the
	 * movement flag true.
	 */
	protected void realizarLogoutForcado(String mensagem, boolean doLogoutForced) {
		taxiObj.doLogout(this);
		mc.pararServicos();

		ManagerUtil.cancelAllNotification(this);

		if (!doLogoutForced) {
			Util.showAbortMessage(this, mensagem, new ICallback() {

				@Override
				public void callback(String retorno, Serializable extra) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							logoutTaxista(false);
						}
					});

				}
			});
		} else {
			logoutTaxista(true);
		}
	}

	private BroadcastReceiver mForcedLogoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String mensagem = intent.getStringExtra("message");

			Util.dlog("Local Broadcast recebido para forçar logout");
			// Always passes false, so a forced logout from this broadcast always shows the message
			// first.
			realizarLogoutForcado(mensagem, false);
		};
	};

	private BroadcastReceiver mTaxistasAtivosReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			Util.dlog("Local Broadcast recebido para atualizar taxistas ativos");

			atualizarTaxistasAtivos();

		};
	};

	protected void recontextualizarApp() {

		// Finishes this screen and restarts the main screen with CLEAR_TOP; the boolean extra is
		// false only when this instance is already the main screen. The static recontextualizacao
		// flag is set before the start.
		handler.post(() -> {
			finish();

			boolean jaNaTelaPrincipal = this instanceof MainTaxistaActivity;
			Intent it = new Intent(this, MainTaxistaActivity.class);

			it.putExtra("br.com.almeren.drivermachine.MainTaxistaActivity", !jaNaTelaPrincipal);

			MainTaxistaActivity.recontextualizacao = true;

			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		});

	};

	/**
	 * Empty hook run when the active-drivers broadcast arrives; subclasses override it.
	 */
	protected void atualizarTaxistasAtivos() {

	}

	private BroadcastReceiver mGPSReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			String s = intent.getAction();

			if (s == null) {
				return;
			}

			if (s.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {

				// Registered on the context rather than locally, because the providers-changed
				// broadcast comes from the system; refreshes the header and then calls the
				// validarGps hook.
				handler.post(() -> {
					refreshHeaderNoGPS();
					validarGps();
				});
			}
		};
	};

	private BroadcastReceiver mAreaBloqueioReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			String s = intent.getAction();

			if (s == null)
				return;

			// Only the blocked-area action reaches the refresh; other actions are ignored.
			if (s.equals("INTENT_TAXISTA_AREA_BLOQUEIO")) {
				refreshHeaderAreaBloqueio();
			}

		};
	};

	/**
	 * Builds the logout request from the push token, login and driver id, and sends it. Ignored
	 * requests are attached only when desconexaoPorMovimento is true, auto-disconnect is on and
	 * the ignored count meets the threshold; with a threshold of 3 and 3 ignored, the list is sent
	 * and the stored list is cleared and saved. App exit is scheduled 2000 ms after the send is
	 * issued.
	 */
	protected void logoutTaxista(boolean desconexaoPorMovimento) {
		taxiObj.doLogout(this);
		SoundManager.eliminarLoopSom();
		logoutService = new LogoutTaxistaService(this, null);
		FcmConfigObj fcmObj = FcmConfigObj.carregar(this);
		LogoutTaxistaObj lObj = new LogoutTaxistaObj();
		lObj.setUser_id(fcmObj.getToken());
		lObj.setLogin(taxiObj.getLogin());
		lObj.setId(taxiObj.getTaxistaID());

		if (desconexaoPorMovimento && (configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente() && (taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj.getQuantidadeAceitesDesconectarAutomaticamente()))) {

			lObj.setSolicitacoesIgnoradas(taxiObj.getSolicitacoesIgnoradas());

			taxiObj.limparSolicitacoesIgnoradas();
			taxiObj.salvar(this);
		}

		logoutService.enviar(lObj);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MessageController mc = MessageController.getInstance(BaseFragmentActivity.this);
				mc.sairApp(desconexaoPorMovimento);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
			}
		}, 2000);
	}

	@Override
	public void networkStatusChangeCallback(Boolean isConnected) {

		// Shows both no-network views when disconnected and hides them when connected; any
		// exception, including unboxing a null isConnected, is caught and leaves the views as they
		// were.
		try {
			layNoNet = findViewById(R.id.incHeaderNoNet);
			layEmptyViewHeaderNoNet = findViewById(R.id.layEmptyViewHeaderNoNet);

			if (layNoNet != null) {
				if (isConnected) {

					if (layEmptyViewHeaderNoNet != null) {
						layEmptyViewHeaderNoNet.setVisibility(View.GONE);
					}

					layNoNet.setVisibility(View.GONE);

				} else {

					if (layEmptyViewHeaderNoNet != null) {
						layEmptyViewHeaderNoNet.setVisibility(View.VISIBLE);
					}

					layNoNet.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Returns true when mock locations are allowed or none are found, and false when a warning is
	 * shown. Below Android M the mock-location system setting is checked; from M on the location
	 * retriever decides. Confirming either warning opens developer settings and ends the process
	 * with System.exit(0).
	 */
	private boolean verificarFakeGPS() {

		final boolean permiteFakeGPS = Util.getPermiteFakeGPS(this);

		if (permiteFakeGPS) {
			return true;
		}

		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && ManagerUtil.isMockLocationOn(this)) {
			Util.showMessageAviso(this, R.string.msgFakeGPS, new ICallback() {

				@Override
				public void callback(String retorno, Serializable extra) {

					// redireciona o usuario para as opcoes de desenvolvedor
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
					BaseFragmentActivity.this.startActivity(intent);
					System.exit(0);

				}
			});

			return false;
		} else {

			LocationGooglePlayRetriever retriever = LocationGooglePlayRetriever.getInstance(this);

			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && retriever.isMockLocationActive()) {
				Util.showMessageAviso(this, R.string.msgMockLocation, new ICallback() {

					@Override
					public void callback(String retorno, Serializable extra) {

						// redireciona o usuario para as opcoes de desenvolvedor
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						BaseFragmentActivity.this.startActivity(intent);
						System.exit(0);

					}
				});

				return false;
			}
		}

		return true;
	}

	public boolean isBackground() {
		// True only while no activity of this base class is resumed.
		return (activitiesAtivas == 0);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so isDestroyed already reports true during teardown.
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}

	public void carregarTelaSolicitarPermissao() {

		// Skipped while paused, so the header's click does nothing from a screen that lost focus.
		if (this.isPaused)
			return; // se a activity nao esta no foco, por favor pare tudo

		final Intent principalIntent = new Intent(this, SolicitarPermissaoActivity.class);
		principalIntent.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO);
		startActivity(principalIntent);
	}

	/**
	 * Empty hook run after each GPS provider change; validarPowerSave below is run after
	 * power-save changes and on resume.
	 */
	protected void validarGps() {

	}

	protected void validarPowerSave() {

	}
}
