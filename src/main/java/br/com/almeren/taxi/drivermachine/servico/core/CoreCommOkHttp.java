/*
 * Base for one request to the app's HTTP server. A subclass calls enviar(), which starts nothing
 * while this instance is still marked running or the device is offline; otherwise startComm marks
 * it running, creates the response callback and runs callService. That collects parameters from
 * the subclass hooks, adds the version, and builds a GET with query parameters or a POST with a
 * JSON or multipart body, both with the app headers. doRequest shows an optional progress dialog
 * and enqueues the call asynchronously on one of two static OkHttp clients that, like the base
 * URL, every instance shares.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import br.com.almeren.taxi.drivermachine.BaseActivity;
import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.servico.RegistrarErroService;
import br.com.almeren.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class CoreCommOkHttp {

    /**
     * Joins the field name and the message of the first validation error in verificarErros.
     */
    public static String SEPARATOR_STRING = " - ";
    /**
     * Bound to the main looper, so the progress dialog is created and dismissed on the UI thread
     * whatever thread calls progress or hideProgress.
     */
    private Handler handler;
    protected final Context ctx;
    protected final BaseCallback callback;
    protected ProgressDialog pd;
    /**
     * Made anew by each startComm and handed to enqueue in doRequest, so it must be set before
     * callService runs.
     */
    protected BaseOkHttpCallback responseHandler = null;
    /**
     * Set by startComm; while true, enviar starts no new call. In this file it is cleared only
     * when enviar catches a throwable or when the position-service check in enviar finds it stale.
     */
    protected boolean running = false;
    protected String url_service = null;
    protected String email = null;
    /**
     * True (the default) sends a GET with the parameters in the query string; false sends a POST
     * with a body.
     */
    protected boolean getProtocol;
    protected Map<String, Object> parametrosEntrada;
    /**
     * Emptied at the start of each enviar; holds the reason when a call was refused because one is
     * running or failed with a throwable, and stays empty when the device is offline.
     */
    private String mensagemFalha = "";
    /**
     * Static base URL for every subclass; loaded from Util.getURL by the first constructor that
     * finds it empty, and limparUrl empties it so the next construction reloads it.
     */
    protected static String URL = "";
    protected static OkHttpClient client;
    protected static OkHttpClient retryOnPostClient;
    /**
     * Set by prepareToSendParameters when prepareToSendWithFiles returned a map; doPost reads it
     * to choose a multipart body over JSON.
     */
    private boolean useMultipart;
    private boolean showErrorMessage = true;
    private boolean forceRetry = false;
    private boolean show_progress;
    private boolean cancelable = false;
    private boolean disableRetry = false;
    /**
     * Elapsed-realtime milliseconds when a TaxiPosicaoService call was last started; zero until
     * the first one, which keeps the stale check in enviar from firing.
     */
    private static long lastPositionRunning;
    /**
     * 90 000 ms, that is 90 seconds, after which a running position call is treated as stuck.
     */
    private static final int TIME_TO_FORCE_POSITION = 90000;
    /**
     * Per-phase limit for connect, read and write; the 120-second call timeout caps the whole
     * call.
     */
    private static final int TIMEOUT_SECONDS = 30;
    private static final int TWO_MINUTES_TIMEOUT_SECONDS = 120;

    private static final String VERSAO = "versao";

    /**
     * The static clients are built only when client is still null, so the retry count read from
     * the first instance's context applies to every later instance until buildClients runs again.
     */
    public CoreCommOkHttp(final Context ctx, final BaseCallback callback) {
        this.ctx = ctx;
        BugFixerSSLPriorAndroid6.doFix(ctx.getApplicationContext());
        if (Util.ehVazio(URL)) {
            URL = Util.getURL(ctx.getApplicationContext());
        }
        this.callback = callback;
        url_service = "";
        getProtocol = true;
        if (client == null) {
            buildClients();
        }
        running = false;
        handler = new Handler(Looper.getMainLooper());
    }

    public CoreCommOkHttp(final Context ctx, final BaseCallback callback, final String url_service, final boolean getProtocol) {
        this(ctx, callback);
        this.url_service = url_service;
        this.getProtocol = getProtocol;
    }

    public boolean isRunning() {
        return running;
    }

    public void setShowProgress(boolean show_progress) {
        this.show_progress = show_progress;
    }

    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Nothing resets this flag, so every later call of this instance goes out without
     * RetryOnFailureInterceptor.
     */
    public void setNoRetries() {
        disableRetry = true;
    }

    public static void limparUrl() {
        URL = "";
    }

    /**
     * Replaces both static clients. newBuilder copies the interceptor list, so retryOnPostClient
     * runs RestErrorInterceptor, the RetryOnFailureInterceptor created with false, and then one
     * created with true, all with the same retry count.
     */
    public void buildClients() {
        int retry_count = Util.getMaxCommRetries(ctx.getApplicationContext());
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

                .callTimeout(TWO_MINUTES_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new RestErrorInterceptor())
                .addInterceptor(new RetryOnFailureInterceptor(false, retry_count))
                .retryOnConnectionFailure(true)
                .build();
        retryOnPostClient = client.newBuilder()
                .addInterceptor(new RetryOnFailureInterceptor(true, retry_count))
                .build();
    }

    /**
     * Returns true only when startComm ran without throwing; false when offline, already running
     * or on any Exception or Error, with the reason, if any, left in mensagemFalha.
     */
    protected boolean enviar() {
        mensagemFalha = "";

        // Libera o serviço de posição se ficou marcado como em execução por mais de 90 segundos.
        if (getClass().equals(TaxiPosicaoService.class)) {

            // Exact class match only, so subclasses of TaxiPosicaoService are not covered.
            // Example: started at elapsed 100 000 ms and checked at 190 001 ms, the gap 90 001
            // exceeds 90 000 and running is cleared; checked at 190 000 it is not.
            if (
                lastPositionRunning != 0
                && running
                && SystemClock.elapsedRealtime() - lastPositionRunning > TIME_TO_FORCE_POSITION) {

                logCallsToCrashlytics();
                RegistrarErroService.registrar(ctx, "Posicao", "Desbloqueando o serviço de posição.");

                CrashUtil.log(getClass().getSimpleName() + ": Desbloqueando o serviço de posição.");
                CrashUtil.log("SE_TaxiPosicao" + ": Executando");

                // Clearing the flag lets the code below start a new call even though the earlier
                // one may still be in flight.
                running = false;
            }
        }

        try {
            if (!running) {
                if (ManagerUtil.isDeviceOnline(ctx)) {
                    if (getClass().equals(TaxiPosicaoService.class)) {
                        // Stamped before startComm so the stale check measures from the moment
                        // this call began.
                        lastPositionRunning = SystemClock.elapsedRealtime();
                    }

                    startComm();
                    return true;
                } else {
                    Util.dlog("Disparo de serviço com -------- DISPOSITIVO OFFLINE --------");
                    // Offline returns false with mensagemFalha still empty; the toast is posted to
                    // the main looper because enviar may run off the main thread.
                    if (showErrorMessage) {
                        new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show()
                        );
                    }
                }
            } else {
                String msg = getClass().getCanonicalName()
                        + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------";
                Util.dlog(msg);
                mensagemFalha = ctx.getString(R.string.erroServicoEmExecucao);
            }
        } catch (Exception e) {
            mensagemFalha = "Exception(" + System.currentTimeMillis() + "): " + e.toString();
            CrashUtil.setString("Exception", mensagemFalha);
            CrashUtil.logException(e);
            CrashUtil.log(getClass().getSimpleName() + ": EXCEPTION: " + mensagemFalha);
            // Reset so a later enviar can run again after startComm failed midway.
            running = false;
        } catch (Error e) {
            mensagemFalha = "Error(" + System.currentTimeMillis() + "): " + e.toString();
            CrashUtil.setString("Error", mensagemFalha);
            CrashUtil.logException(e);
            CrashUtil.log(getClass().getSimpleName() + ": ERROR: " + mensagemFalha);
            running = false;
        }

        return false;
    }

    /**
     * No-op unless show_progress is set and ctx is an Activity. The dismissal posted by
     * hideProgress and the creation posted here go to the same main-thread handler, so the old
     * dialog goes before the new one shows. The title and message are read on the calling thread.
     */
    protected void progress() {
        if (show_progress && ctx instanceof Activity) {
            synchronized (ctx) {
                hideProgress();

                final String title = ctx.getResources().getString(R.string.tituloEnviando);
                final String msg = getProgressMessage() == null
                        ? ctx.getResources().getString(R.string.mensagemAguarde)
                        : getProgressMessage();

                handler.post(()-> {
                    boolean isDestroyed = false;
                    try {
                        if (ctx instanceof BaseFragmentActivity) {
                            isDestroyed = ((BaseFragmentActivity) ctx).isDestroyed();
                        } else if (ctx instanceof BaseActivity) {
                            isDestroyed = ((BaseActivity) ctx).isDestroyed();
                        }

                        // Skips the dialog for an activity that is finishing or destroyed, since a
                        // dialog cannot be attached to its window.
                        if (((Activity) ctx).isFinishing() || isDestroyed) {
                            return;
                        }

                        pd = Util.createProgressDialog(ctx, title, msg);
                        pd.show();
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                });
            }
        }
    }

    public void hideProgress() {
        if (show_progress && ctx instanceof Activity) {
            synchronized (ctx) {
                handler.post(()-> {
                    boolean isDestroyed = false;
                    try {
                        if (ctx instanceof BaseFragmentActivity) {
                            isDestroyed = ((BaseFragmentActivity) ctx).isDestroyed();
                        } else if (ctx instanceof BaseActivity) {
                            isDestroyed = ((BaseActivity) ctx).isDestroyed();
                        }

                        if (((Activity) ctx).isFinishing() || isDestroyed) {
                            return;
                        }
                        // pd can be null here, since progress calls hideProgress before any dialog
                        // exists.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            pd = null;
                        }
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                });
            }
        }
    }

    /**
     * Returns the first validation error as field, separator and message, else the first plain
     * error, else null; null also for a non-DefaultObj or empty arrays. Validation errors win even
     * when both are set. Example: field email and message invalid give "email - invalid".
     */
    protected String verificarErros(Serializable obj) {
        String message = null;


        if (obj != null && obj instanceof DefaultObj) {
            DefaultObj r = (DefaultObj) obj;

            if (r.getValidationErrors() != null || r.getErros() != null) {

                if (r.getValidationErrors() != null && r.getValidationErrors().length > 0) {
                    message = r.getValidationErrors()[0].getField() + SEPARATOR_STRING + r.getValidationErrors()[0].getMessage();
                } else if (r.getErros() != null && r.getErros().length > 0) {
                    message = r.getErros()[0];
                }
            }
        }

        return message;
    }

    protected abstract Serializable prepareToReceive(final String json);

    /**
     * A non-null map here switches the request body to multipart, and prepareToSend is then not
     * called.
     */
    protected Map<String, Object> prepareToSendWithFiles() {
        return null;
    }

    protected Map<String, Object> prepareToSend() {
        return null;
    }

    protected void setGetProtocol(boolean b) {
        getProtocol = b;
    }

    /**
     * Skips null values and strings Util.ehVazio rejects; any other non-null value is added.
     * Example: (map, "a", "") adds nothing, (map, "n", 0) adds n=0.
     */
    protected void addParam(HashMap<String, Object> map, String key, Object val) {
        boolean add = (val instanceof String)
                ? !Util.ehVazio((String) val)
                : (val != null);

        if (add) {
            map.put(key, val);
        }
    }

    protected BaseOkHttpCallback getBaseOkHttpCallback() {
        return new BaseOkHttpCallback(this);
    }

    /**
     * running is set before the request is built so a second enviar sees it, and responseHandler
     * is created first because doRequest enqueues it.
     */
    protected void startComm() {
        running = true;
        responseHandler = getBaseOkHttpCallback();
        callService();
    }

    protected void callService() {

        prepareToSendParameters();

        if (getProtocol) {
            doGet();
        } else {
            doPost();
        }
    }

    /**
     * A non-null map from prepareToSendWithFiles wins and is posted as a multipart form; otherwise
     * prepareToSend is used and posted as a JSON body, and a null from both becomes an empty map.
     * The version entry is always added.
     */
    private void prepareToSendParameters() {
        useMultipart = false;
        parametrosEntrada = prepareToSendWithFiles();

        if (parametrosEntrada != null) {
            useMultipart = true;
        } else {
            parametrosEntrada = prepareToSend();
        }

        if (parametrosEntrada == null) {
            parametrosEntrada = new HashMap<>();
        }

        String app_version = ManagerUtil.getAppVersion(ctx);
        // Removes a dotted run of letters between two dots: "1.beta.2" becomes "1.2". The
        // App-Version header still carries the unmodified string.
        app_version = app_version.replaceAll("\\.([a-zA-Z])+\\.", ".");
        // Overwrites any versao entry the subclass put, and writes into the very map the subclass
        // returned.
        parametrosEntrada.put(VERSAO, app_version);
    }

    protected void doPost() {
        // If the string cannot be parsed, parse returns null and the resulting exception reaches
        // enviar's catch, which clears running.
        HttpUrl url = HttpUrl.parse(URL + url_service);

        // Only scheme, host, port and path are copied, so any query string in URL or url_service
        // is dropped before t, the current time in milliseconds, and rc=0 are added.
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(url.scheme());
        builder.host(url.host());
        builder.port(url.port());
        for (String s : url.pathSegments()) {
            builder.addPathSegment(s);
        }
        builder.addQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        builder.addQueryParameter("rc", "0");
        url = builder.build();

        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder
                .header("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4")
                .header("App-Key", Util.getAppKey(ctx.getApplicationContext()))
                .header("App-Version", ManagerUtil.getAppVersion(ctx))
                .header("App-Type", "M")
                .header("App-Flags", "D");

        // The Email-Key header is sent only for the lite app key; the login of a logged-in setup
        // is read once and kept in email for later calls of this instance.
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
                if (taxiSetupObj.getLogado()) {
                    email = taxiSetupObj.getLogin();
                }
            }
            if (email != null) {
                requestBuilder.header("Email-Key", email);
            }
        }

        RequestBody body;

        if (useMultipart) {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            for (String key : parametrosEntrada.keySet()) {
                // The value under foto must be a byte array and goes as a file part named
                // imagem.jpg; every other value is sent as its toString, and a null value throws,
                // is logged and leaves that field out.
                if (key.equals("foto")) {
                    bodyBuilder.addFormDataPart(key, "imagem.jpg",
                            RequestBody.create((byte[]) parametrosEntrada.get(key)));
                } else {
                    try {
                        bodyBuilder.addFormDataPart(key, parametrosEntrada.get(key).toString());
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                }
            }

            body = bodyBuilder.build();
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(parametrosEntrada);
            body = RequestBody.create(json, MediaType.parse("application/json"));
        }

        requestBuilder.post(body);

        doRequest(requestBuilder.build());
    }

    /**
     * disableRetry builds a per-call copy without any RetryOnFailureInterceptor, leaving the
     * static clients untouched. The response goes to responseHandler on an OkHttp thread.
     */
    private void doRequest(Request request) {
        progress();
        OkHttpClient clientinstance = (forceRetry) ? retryOnPostClient : client;
        if (disableRetry) {
            OkHttpClient.Builder builder = clientinstance.newBuilder();
            Iterator<Interceptor> iterator = builder.interceptors().iterator();
            while (iterator.hasNext()) {
                Interceptor intp = iterator.next();
                if (intp instanceof RetryOnFailureInterceptor) {
                    iterator.remove();
                }
            }
            clientinstance = builder.build();
        }
        clientinstance.newCall(request).enqueue(responseHandler);
    }

    /**
     * Every parameter, including versao, goes into the query string by toString; a null value
     * throws before the call is made and ends in enviar's catch.
     */
    protected void doGet() {
        HttpUrl url = HttpUrl.parse(URL + url_service);

        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(url.scheme());
        builder.host(url.host());
        builder.port(url.port());
        for (String s : url.pathSegments()) {
            builder.addPathSegment(s);
        }

        if (parametrosEntrada != null) {
            for (String key : parametrosEntrada.keySet()) {
                builder.addQueryParameter(key, parametrosEntrada.get(key).toString());
            }
        }

        builder.addQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        builder.addQueryParameter("rc", "0");

        url = builder.build();

        Request.Builder requestBuilder = new Request.Builder().url(url);
        requestBuilder.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        requestBuilder.addHeader("App-Key", Util.getAppKey(ctx));
        requestBuilder.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        requestBuilder.addHeader("App-Type", "M");
        requestBuilder.addHeader("App-Flags", "D");

        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
                if (taxiSetupObj.getLogado()) {
                    email = taxiSetupObj.getLogin();
                }
            }
            if (email != null) {
                requestBuilder.addHeader("Email-Key", email);
            }
        }

        Util.dlog("GET --- " + getClass().getCanonicalName());
        doRequest(requestBuilder.build());
    }

    protected String getProgressMessage() {
        return null;
    }

    public abstract boolean enviar(final DefaultObj params);

    public boolean canShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getEmail() { return this.email; }

    /**
     * When true, doRequest uses retryOnPostClient with its extra retrying interceptor.
     */
    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public String getMensagemFalha() {

        return mensagemFalha;
    }

    public void setMensagemFalha(String mensagemFalha) {

        this.mensagemFalha = mensagemFalha;
    }

    /**
     * Writes the URLs of running and queued calls in two log entries. retryOnPostClient comes from
     * client.newBuilder(), and OkHttp then shares the dispatcher, so both entries list the same
     * calls, including those of the copies made in doRequest.
     */
    public void logCallsToCrashlytics() {
        StringBuilder sb = new StringBuilder("Client:\n");

        List<Call> runningCalls = client.dispatcher().runningCalls();
        sb.append("Running:\n");
        for (Call c : runningCalls) {
            sb.append(c.request().url());
            sb.append("\n");
        }

        List<Call> queuedCalls = client.dispatcher().queuedCalls();
        sb.append("Queue:\n");
        for (Call c : queuedCalls) {
            sb.append(c.request().url());
            sb.append("\n");
        }

        CrashUtil.log(sb.toString());

        sb = new StringBuilder("RetryOnPostClient:\n");

        runningCalls = retryOnPostClient.dispatcher().runningCalls();
        sb.append("Running:\n");
        for (Call c : runningCalls) {
            sb.append(c.request().url());
            sb.append("\n");
        }

        queuedCalls = retryOnPostClient.dispatcher().queuedCalls();
        sb.append("Queue:\n");
        for (Call c : queuedCalls) {
            sb.append(c.request().url());
            sb.append("\n");
        }

        CrashUtil.log(sb.toString());
    }

}
