/*
 * Entry screen that checks for a network connection, renews the push token when the installed
 * version changed, then hands off to SplashActivity and closes itself. When offline it shows a
 * warning and closes when the warning is dismissed, without continuing.
 */
package br.com.almeren.taxi.drivermachine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class ChooseActivity extends BaseActivity {
	
	private static final int PLAY_SERVICES_RETURN = 5;
	private final int DELAY_BETWEEN_CHECK_GCM = 2000;
	private static final int TXM_VERSION_FIREBASE = 202;
	private ProgressDialog pdGCM;
	private Intent it;
	private Handler h;
	private int contadorGCM = 3;
	MessageController mc;
	private boolean isRunning = false;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mc = MessageController.getInstance(this);

		setContentView(R.layout.choose);

		if (!ManagerUtil.isDeviceOnline(this)) {
			Util.showMessageAviso(this, R.string.deviceNotOnline, new ICallback() {
				
				@Override
				public void callback(String retorno, Serializable extra) {
					finish();
				}
			});
			// Returning here skips the token check and the splash; the activity ends only through
			// the warning's callback.
			return;
		}
		
		// se a versao armazenada for diferente da atual, significa que atualizou o app,
		// entao precisa recadastrar o token no WS
		FcmConfigObj obj = FcmConfigObj.carregar(this);
		int oldVersion = obj.getVersion();
		int appVersionCode = ManagerUtil.getAppVersionCode(this);
		// A stored version of 0 skips the refresh; for example stored 1090 with installed 1091
		// triggers it, while stored 1091 does not.
		if (oldVersion > 0 && oldVersion != appVersionCode) {
			ManagerUtil.refreshPushToken(this);
		} 

		this.it = new Intent(this, SplashActivity.class);
		startActivity(it);
		// Finished right after starting the splash, so this screen does not stay on the back
		// stack.
		finish();
		
	}
}
