/*
 * Shows a full-screen splash and then opens either the main driver screen or the login screen. It
 * waits until four conditions hold: a 3-second timer has elapsed, Play Services is available, the
 * SSL fix reports success, and the driver configuration has been fetched. Each source sets its
 * flag and calls go(), which acts only when all four flags are true and the activity is resumed.
 * go() then loads the unique installation id before carregarProximaTela picks the next screen. A
 * 10-second watchdog logs which flags are still false. If the SSL fix needs a restart, the app
 * schedules a relaunch and exits.
 */
package br.com.almeren.taxi.drivermachine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.core.BugFixerSSLPriorAndroid6;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ISuccessCallback;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.almeren.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.EnderecoUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;

public class SplashActivity
        extends BaseActivity
{
    /**
     * Readiness flags. go() proceeds only when splashTimerFinished, playServicesOk, sslBugOk and
     * gotConfigBandeira are all true. pedindoConfigBandeira marks that the configuration has
     * already been requested.
     */
    boolean splashTimerFinished = false;
    boolean gotConfigBandeira = false;
    boolean pedindoConfigBandeira = false;
    boolean playServicesOk = false;
    boolean sslBugOk = false;

    /**
     * Request code for the Play Services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Request code of the restart PendingIntent. With FLAG_CANCEL_CURRENT, any earlier
     * PendingIntent with the same code is replaced.
     */
    private static final int RESTART_INTENT_NUMBER = 20191209;

    private ImageView splashImage;
    /**
     * Holds only the 10-second watchdog. The success path of go() clears it.
     */
    private Handler handler;

    /**
     * True between onResume and onPause. go() ignores calls that arrive while paused, and the next
     * onResume calls go() again.
     */
    boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get rid of the titlebar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // get rid of the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        splashImage = findViewById(R.id.imgSplash);
        splashImage.setImageResource(R.drawable.splash);

        handler = new Handler();
        // After 10 s, if any flag is still false, logs an exception naming each false one. For
        // example, if only Play Services failed, the text ends with "- Play Services Ok is false
        // ".
        handler.postDelayed( () -> {
            if (!splashTimerFinished || !playServicesOk || !sslBugOk || !gotConfigBandeira) {
                String debugText = "";
                if (!splashTimerFinished)
                    debugText += "- Splash Timer Finished is false ";
                if (!playServicesOk)
                    debugText += "- Play Services Ok is false ";
                if (!sslBugOk)
                    debugText += "- SSl Bug Ok is false ";
                if (!gotConfigBandeira)
                    debugText += "- Got Config Bandeira is false ";
                CrashUtil.logException(new Exception("Não foi possível carregar tela de login: " + debugText));
            }
        }, 10000);

        // Uses a separate Handler, so clearing the watchdog field does not cancel this timer.
        // After 3 s it sets the timer flag and tries to advance.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                splashTimerFinished = true;
                go ();
            }
        }, 3000);

        inicializarDados();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        isRunning = true;
        // Both checks are repeated on every resume, so returning from the Play Services dialog can
        // turn the flags true.
        playServicesOk = checkPlayServices();
        sslBugOk = checkSSLBug();
        inicializaConfigTaxista();
        SoundManager.configurarPacoteSomEscolhido(getApplicationContext());

        // A restart is considered only when Play Services is available. Otherwise go() runs and
        // waits on the remaining flags.
        if (playServicesOk && BugFixerSSLPriorAndroid6.getNeedRestart())
            restartApp();
        else
            go();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isRunning = false;
    }

    private void inicializarDados()
    {
        EnderecoUtil.setListaUFs(this);
    }

    private void inicializaConfigTaxista()
    {
        // The flags stop the configuration from being fetched again on later resumes once it has
        // been asked for: the callback either moves on or closes the screen.
        if (!gotConfigBandeira && !pedindoConfigBandeira) {
            pedindoConfigBandeira = true;
            // A non-null message means failure: the abort dialog closes the screen, and
            // pedindoConfigBandeira stays true, so no retry happens. On success, the flag and go()
            // are posted as a later message instead of running inline.
            ConfiguracaoTaxistaUtil.forceUpdate(this, false, new ICallback() {
                @Override
                public void callback(String message, Serializable data) {

                    if (message != null) {
                        finishWithError(getString(R.string.erroAtualizarConfiguracoes));
                    } else {
                        new Handler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        gotConfigBandeira = true;
                                        go();
                                    }
                                }
                        );

                    }
                }
            });
        }
    }

    public void go()
    {
        // go() is called from the timer, from onResume and from the config callback. Only the call
        // that finds every condition true moves on.
        if (isRunning && splashTimerFinished && playServicesOk && sslBugOk && gotConfigBandeira) {
            ManagerUtil.carregarUniqueInstallationId(this, new ISuccessCallback() {
                @Override
                public void onSuccess() {
                    carregarProximaTela();

                    // Removing the watchdog after navigation stops it from logging a failure that
                    // did not happen.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onFailure() {
                    String errorMessage = "Erro ao se registrar para notificações push.";
                    CrashUtil.logException(new Exception(errorMessage));
                    finishWithError(errorMessage);
                }
            });
        }
    }

    private boolean checkSSLBug()
    {
        // Returns the result of the SSL fix. When it is false, go() never proceeds, and the
        // watchdog later reports "SSl Bug Ok".
        return BugFixerSSLPriorAndroid6.doFix(getApplicationContext());
    }

    /**
     * Schedules ChooseActivity through AlarmManager (RTC, 1 s ahead) and then ends the process
     * with System.exit. The alarm then starts the app again in a new process.
     */
    private void restartApp()
    {
        Intent mStartActivity = new Intent(getApplicationContext(), ChooseActivity.class);
        int mPendingIntentId = RESTART_INTENT_NUMBER;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | ManagerUtil.getSafeImmutableFlag());
        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    /**
     * Shows an abort message and finishes the activity only when the user dismisses it.
     */
    public void finishWithError(String errorMessage)
    {
        Util.showAbortMessage(this,
                errorMessage,
                new ICallback() {
                    @Override
                    public void callback(String message, Serializable data) {
                        finish();
                    }
                });
    }

    /**
     * The driver counts as logged in only when four checks pass: logged-in flag, confirmed
     * vehicle, app permissions granted, and a non-empty name. Otherwise the local session is
     * logged out and the login screen opens. Either way, finish() keeps back from returning to the
     * splash.
     */
    public void carregarProximaTela()
    {
        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(this);

        if (taxiSetupObj.getLogado() &&
                taxiSetupObj.getVeiculoConfirmado() &&
                ManagerUtil.checkAppPermissions(this) &&
                !Util.ehVazio(taxiSetupObj.getNome()))
        {
            // LOGADO
            taxiSetupObj.setExibirAvisoCredito(true);

            Intent intent = new Intent(this, MainTaxistaActivity.class);
            intent.putExtra("br.com.almeren.drivermachine.MainTaxistaActivity", true);
            startActivity(intent);
        }
        else
        {
            // NÃO LOGADO
            taxiSetupObj.doLogout(this);

            MessageController.getInstance(this).sairApp(false);
            Intent intent = new Intent(this, LoginTaxistaActivity.class);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Returns false whenever the status is not SUCCESS. In that case it asks Play Services to make
     * itself available, shows a resolution dialog if the user can fix the error or logs the device
     * as unsupported if not, and always logs the status code.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.makeGooglePlayServicesAvailable(this);
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                String errorMessage = "GooglePlayServices: Este dispositivo não é suportado.";
                CrashUtil.log(errorMessage);
            }

            String error = "GooglePlayServices is not available, code " + result;
            CrashUtil.logException(new Exception(error));

            return false;
        }
        return true;
    }
}
