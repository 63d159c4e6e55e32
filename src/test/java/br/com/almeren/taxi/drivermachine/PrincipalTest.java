/*
 * Runs the main driver screen, its background services, position sending over HTTP and websocket,
 * and route recording against the test server (servidor), whose estado JSON holds the
 * configuration, the drivers and the replies. Before each test, logarMotorista stores a logged-in,
 * free driver with token "tok-101" and a configuration with the websocket off. Individual tests
 * switch the websocket on with configuracao. Fixes are injected into the shadow LocationManager
 * with fix, rides are stored with corrida, and results are read back from the stored setup objects
 * and from the requests the server recorded, which contar counts by path. Several tests also read
 * private fields with ReflectionHelpers to check state that has no getter.
 */
package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.almeren.taxi.drivermachine.obj.GCM.MessageController;
import br.com.almeren.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.almeren.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.almeren.taxi.drivermachine.servico.EnviarPosicaoIntentService;
import br.com.almeren.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.almeren.taxi.drivermachine.servico.core.CoreCommWS;
import br.com.almeren.taxi.drivermachine.servico.core.WSListener;
import br.com.almeren.taxi.drivermachine.servico.core.WSManager;
import br.com.almeren.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.almeren.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.almeren.taxi.drivermachine.util.location.TrajetoManager;
import br.com.almeren.taxi.drivermachine.util.sound.PacoteEnum;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, the background services, position sending (HTTP and websocket) and route
 * recording, with the sample driver logged in.
 */
public class PrincipalTest extends BaseTesteApp {

    /**
     * A position that the server's state maps to the support point "Centro" and to area 1, as the
     * tests below assert.
     */
    private static final double LAT_CENTRO = -19.9245;
    private static final double LNG_CENTRO = -43.9352;

    /**
     * Runs before each test. It grants the location permissions, background included, and stores a
     * logged-in, free driver with id 101 and a confirmed vehicle. The token "tok-101" later
     * appears as the websocket jwt and as the logout user_id.
     */
    @Before
    public void logarMotorista() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.setVeiculoConfirmado(true);
        t.setTaxistaID("101");
        t.setNome("João da Silva");
        t.setStatus(StatusTaxiEnum.LIVRE);
        t.salvar(app);
        FcmConfigObj f = FcmConfigObj.carregar(app);
        f.setToken("tok-101");
        f.salvar(app);
        configuracao(false);
    }

    /**
     * Sets usarWebsocket in the server's configuration and then stores that same JSON as the app's
     * configuration, so the app's copy and the server's reply agree. Calling it again changes the
     * flag in both places.
     */
    private void configuracao(boolean websocket) {
        servidor.estado.getAsJsonObject("configuracao").addProperty("usarWebsocket", websocket);
        new Gson().fromJson(servidor.estado.getAsJsonObject("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
    }

    /**
     * inicio is passed as EXTRA_INICIO. With true, the main screen starts the news screen the
     * first time, as novidadeApareceUmaVezEFicaVista checks.
     */
    private MainTaxistaActivity abrirMain(boolean inicio) {
        Intent it = new Intent(app, MainTaxistaActivity.class);
        it.putExtra(MainTaxistaActivity.EXTRA_INICIO, inicio);
        return Robolectric.buildActivity(MainTaxistaActivity.class, it).setup().get();
    }

    /**
     * quando sets only the fix's wall-clock time. The elapsed-realtime stamp always comes from the
     * current emulated clock, and accuracy 1 makes each fix a precise one.
     */
    private void fix(double lat, double lng, long quando) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(1);
        l.setTime(quando);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        esperar(() -> true);
    }

    @Test
    public void posicaoEnviadaPorHttpGuardaPontoDeApoioEIntervalo() {
        abrirMain(false);
        fix(LAT_CENTRO, LNG_CENTRO, System.currentTimeMillis());
        // 31 s passes the 30 s default sending interval, which regrasDosIntervalos shows applies
        // before any interval is stored.
        avancar(Duration.ofSeconds(31));
        esperar(() -> UltimaPosicaoSetupObj.carregar(app).getPontoApoio() != null);
        stubs.ServidorStandIn.Pedido p = servidor.ultimoPedido("taxista/posicao");
        assertEquals(String.valueOf(LAT_CENTRO), p.param("latitude"));
        assertEquals("the best fix is marked H", "H", p.param("fluxo"));
        UltimaPosicaoSetupObj u = UltimaPosicaoSetupObj.carregar(app);
        assertEquals("Centro", u.getPontoApoio());
        assertEquals("the queue had two drivers", "3", u.getPosicaoFilaPA());
        // 15 is stored in seconds from the server's reply. WSManager and SE_TaxiPosicao turn it
        // into 15000 ms, as regrasDosIntervalos shows.
        assertEquals(Integer.valueOf(15), u.getIntervaloPollingPosicaoTaxiSemCorrida());
    }

    @Test
    public void comWebsocketAPosicaoVaiPorWsEARespostaEGuardada() {
        configuracao(true);
        abrirMain(false);
        // 600 ms of emulated time is given for the connection to open. The first service started
        // after that must be the position alarm.
        avancar(Duration.ofMillis(600));
        esperar(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("on open the position alarm starts", EnviarPosicaoIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The stored FCM token, not the driver id, is what the websocket connection sends as jwt.
        assertEquals("tok-101", servidor.ultimoPedido("ws").param("jwt"));

        fix(LAT_CENTRO, LNG_CENTRO, System.currentTimeMillis());
        esperar(() -> "Centro".equals(UltimaPosicaoSetupObj.carregar(app).getPontoApoio()));
        stubs.ServidorStandIn.Pedido p = servidor.ultimoPedido("ws/position");
        assertEquals(String.valueOf(LAT_CENTRO), p.param("lat"));
        assertEquals("101", p.param("taxista_id"));
        assertEquals(Integer.valueOf(15), UltimaPosicaoSetupObj.carregar(app).getIntervaloPollingPosicaoTaxiSemCorrida());

        // the alarm's tick sends again; "W" is added once
        int enviadas = contar("ws/position");
        // handleIntent runs one alarm tick directly. enviadas is captured before it, so the wait
        // expects exactly one extra send.
        Robolectric.buildIntentService(EnviarPosicaoIntentService.class, new Intent()).handleIntent();
        esperar(() -> contar("ws/position") == enviadas + 1);
        assertEquals("W", servidor.ultimoPedido("ws/position").param("fluxo"));

        // restoreConnection: the old socket's pending close no longer hits the new one
        CoreCommWS.getInstance(app).restoreConnection();
        // A second "ws" request means a new connection was opened.
        esperar(() -> contar("ws") == 2);
        avancar(Duration.ofMillis(600));
        esperar(() -> true);
        // The ping goes out through the new socket. The send returning true and the server
        // recording one ping show that the old socket's late close did not tear the new one down.
        assertTrue(CoreCommWS.getInstance(app).enviar("{\"wsc_route\":\"ping\"}"));
        esperar(() -> contar("ws/ping") == 1);

        // HTTP waits while the websocket sent within its interval + 5 s
        avancar(Duration.ofSeconds(10));
        // Worked number: the stored interval is 15 s, so HTTP holds back for 15 + 5 = 20 s after a
        // websocket send. Only about 10.6 s have passed since the last send, so no taxista/posicao
        // request is expected.
        MessageController.getInstance(app).getPollingService().getTaxiPosicaoService().execute();
        esperar(() -> true);
        assertNull(servidor.ultimoPedido("taxista/posicao"));
    }

    @Test
    public void fecharOWebsocketCancelaAReconexaoPendente() {
        configuracao(true);
        abrirMain(false);
        avancar(Duration.ofMillis(600));
        esperar(() -> shadowOf(app).peekNextStartedService() != null);
        CoreCommWS ws = CoreCommWS.getInstance(app);
        // Calls the private listener's onFailure with the private client, as a dropped connection
        // would. Per the assertion below, this schedules a reconnect 2 s later.
        ReflectionHelpers.<WSListener>getField(ws, "wsListener").onFailure(ReflectionHelpers.getField(ws, "wsclient"), new java.io.IOException("queda"), null);
        WSManager.getInstance(app).closeWsConnection();
        // 3 s passes the 2 s reconnect delay. The connection handler thread's looper is then
        // idled, so a task queued there, such as the reconnect, runs before the check.
        avancar(Duration.ofSeconds(3));
        shadowOf(ReflectionHelpers.<android.os.HandlerThread>getField(ws, "connectionHandlerThread").getLooper()).idle();
        assertFalse("the failure's reconnect, 2 s later, does not reopen it", ws.getWsIsStarted());
    }

    private int contar(String caminho) {
        // Matches the path exactly, so counting "ws" does not include "ws/position" or "ws/ping".
        return (int) servidor.getPedidos().stream().filter(p -> p.caminho.equals(caminho)).count();
    }

    @Test
    public void trajetoDaDistanciaETempoParado() {
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        // Ride 5001 is stored with status "E" before the main screen opens, so the fixes that
        // follow are recorded as that ride's in-progress track.
        sol.updateFromRegistroCorrida(app, new Gson().fromJson(
                "{'solicitacao':{'id':'5001','status_solicitacao':{'status':'E'}}}", SolicitacaoSetupObj.class));
        abrirMain(false);
        long t0 = System.currentTimeMillis();
        // passo is a latitude step the test treats as 100 m (100 over about 111195 m per degree),
        // so three steps give the asserted 300 ± 5 m.
        double passo = 100 / 111195.0;
        for (int i = 0; i <= 6; i++) {
            // Seven fixes, 10 s apart. Latitude rises by one step for i = 1..3 and stays at 3
            // steps for i = 4..6. So 3 moving intervals give 300 m, 3 still intervals give 30 s
            // stopped, and all 7 points reach the Kalman list and the GPX log.
            fix(LAT_CENTRO + Math.min(i, 3) * passo, LNG_CENTRO, t0 + i * 10000L);
            avancar(Duration.ofSeconds(10));
        }
        TrajetoManager tm = TrajetoManager.getInstance(app);
        assertEquals(300, tm.getTrajetoEmAndamento().getDistanciaPercorrida(), 5);
        assertEquals(30, tm.getTrajetoEmAndamento().getTempoParado());
        assertEquals(7, tm.obterTrajetoKalman().size());
        assertTrue(tm.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO).length() > 10);
        // split gives one more piece than there are markers, hence the minus one.
        assertEquals("the GPX log has the in-progress track", 7, tm.getCorridaGPX("5001").split("<type>2</type>").length - 1);
    }

    @Test
    public void sairFazLogoutEOInicioVoltaAoLogin() throws Exception {
        TaxiSetupObj.carregar(app).setLogin("motorista");
        MainTaxistaActivity main = abrirMain(false);
        main.findViewById(R.id.btnSair).performClick();
        esperar(() -> servidor.ultimoPedido("taxista/logout") != null);
        stubs.ServidorStandIn.Pedido logout = servidor.ultimoPedido("taxista/logout");
        // The logout identifies the driver three ways: user_id carries the FCM token, login the
        // stored login and id the driver id.
        assertEquals("tok-101", logout.param("user_id"));
        assertEquals("motorista", logout.param("login"));
        assertEquals("101", logout.param("id"));
        assertNull(logout.param("solicitacoesIgnoradas"));
        okhttp3.mockwebserver.RecordedRequest post;
        // MockWebServer's takeRequest returns recorded requests in arrival order and blocks until
        // one exists. The loop therefore skips the earlier calls until it reaches the logout post.
        do {
            post = servidor.getServer().takeRequest();
        } while (!post.getPath().startsWith("/taxista/logout"));
        assertTrue("posted as a JSON body", post.getHeader("Content-Type").startsWith("application/json"));
        // 2 s of emulated time is given before the main screen is expected to finish.
        avancar(java.time.Duration.ofSeconds(2));
        assertTrue(main.isFinishing());

        // After the logout, starting over from ChooseActivity must end at the login screen once
        // the splash has its configuration and its 3 s timer has run.
        Robolectric.buildActivity(ChooseActivity.class).setup();
        SplashActivity splash = BaseTesteApp.<SplashActivity>abrir(proximaTela()).get();
        esperar(() -> splash.gotConfigBandeira);
        avancar(java.time.Duration.ofSeconds(3));
        assertEquals(LoginTaxistaActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void mainIniciaServicosEMudaOStatus() {
        MainTaxistaActivity main = abrirMain(false);
        assertNotNull(MessageController.getInstance(app).getPollingService());
        Button status = main.findViewById(R.id.btnStatus);
        assertEquals(app.getString(R.string.status_livre), status.getText().toString());
        // One tap moves the status from free to busy. The change is checked on the button, in the
        // request's "O", in the server's first driver and in the stored session.
        status.performClick();
        esperar(() -> app.getString(R.string.status_ocupado).equals(status.getText().toString()));
        assertEquals("O", servidor.ultimoPedido("taxista/status").param("status"));
        assertEquals("O", servidor.estado.getAsJsonArray("taxistas").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(app).getStatus());
    }

    @Test
    public void mudancaDeAreaTrazVerticesECorridasPendentes() {
        // adicionarCorrida puts a pending ride on the server and returns its id, which the
        // pending-rides reply must carry.
        String id = servidor.adicionarCorrida("pendentes");
        List<Object> recebidos = new ArrayList<>();
        // Every object the message controller hands to receivers is collected. This lets the test
        // check both that the pending rides arrived and how many times they were delivered.
        ISolicitacaoReceiver receptor = recebidos::add;
        abrirMain(false);
        MessageController.getInstance(app).addClientReceiver(receptor);
        fix(LAT_CENTRO, LNG_CENTRO, System.currentTimeMillis());
        // 31 s passes the default 30 s interval, so the first HTTP position goes out. Its reply,
        // with area 1, is followed by the vertices and pending-rides requests awaited below.
        avancar(Duration.ofSeconds(31));
        esperar(() -> recebidos.stream().anyMatch(o -> o instanceof CorridasPendentesObj));
        assertEquals("1", servidor.ultimoPedido("taxista/vertices").param("area_id"));
        assertEquals("1", UltimaPosicaoSetupObj.carregar(app).getAreaId());
        CorridasPendentesObj pendentes = (CorridasPendentesObj) recebidos.stream().filter(o -> o instanceof CorridasPendentesObj).findFirst().get();
        assertEquals(id, pendentes.getResponse().getPendentes()[0].getId());

        // The server places this fix in area 2. 16 s is just past the 15 s interval stored from
        // the first reply, so the next position goes out.
        fix(-19.8515, -43.9692, System.currentTimeMillis());
        avancar(Duration.ofSeconds(16));
        esperar(() -> "2".equals(servidor.ultimoPedido("taxista/vertices").param("area_id")));
        assertEquals("2", UltimaPosicaoSetupObj.carregar(app).getAreaId());
        // the second area's polygon is stored, and Centro's pending ride is not signalled again
        esperar(() -> ReflectionHelpers.getField(UltimaPosicaoSetupObj.carregar(app), "areaAtual") != null);
        okhttp3.OkHttpClient http = ReflectionHelpers.getStaticField(CoreCommOkHttp.class, "client");
        // Waiting for two pending-rides requests and no running OkHttp calls ensures the second
        // reply has been fully handled before the single delivery is counted.
        esperar(() -> contar("taxista/corridas/pendentes") == 2 && http.dispatcher().runningCallsCount() == 0);
        assertEquals(1, recebidos.stream().filter(o -> o instanceof CorridasPendentesObj).count());
    }

    @Test
    public void ajustesDoRodapeGuardamPacoteDeSonsEVibracao() {
        abrirMain(false).findViewById(R.id.btnConfig).performClick();
        ConfiguracaoTaxistaActivity ajustes = BaseTesteApp.<ConfiguracaoTaxistaActivity>abrir(proximaTela()).get();
        // The third option in the sound-pack group is the one whose choice is checked below.
        CompoundButton chimes = (CompoundButton) ((RadioGroup) ajustes.findViewById(R.id.grupoPacoteSom)).getChildAt(2);
        assertEquals("Digital Chimes", chimes.getText().toString());
        chimes.performClick();
        ajustes.findViewById(R.id.swtVibrar).performClick();
        PreferencesObj prefs = PreferencesObj.getInstance(app);
        assertEquals("PACOTE_LEGACY_ALTERNATIVO", prefs.getPacoteSom());
        assertFalse(prefs.isVibrateNewCalls());
        // The static pacoteCarregado shows that the chosen pack is loaded at once, not only saved.
        assertSame(PacoteEnum.PACOTE_LEGACY_ALTERNATIVO, ReflectionHelpers.getStaticField(SoundManager.class, "pacoteCarregado"));

        // A fresh settings screen reads the choices back from storage. The automatic-volume switch
        // was never touched and stays checked.
        ajustes = Robolectric.buildActivity(ConfiguracaoTaxistaActivity.class).setup().get();
        assertTrue(((CompoundButton) ((RadioGroup) ajustes.findViewById(R.id.grupoPacoteSom)).getChildAt(2)).isChecked());
        assertFalse(((CompoundButton) ajustes.findViewById(R.id.swtVibrar)).isChecked());
        assertTrue(((CompoundButton) ajustes.findViewById(R.id.swtVolumeAutomatico)).isChecked());
    }

    @Test
    public void novidadeApareceUmaVezEFicaVista() {
        abrirMain(true);
        Intent it = proximaTela();
        assertEquals(TelaNovidadeActivity.class.getName(), it.getComponent().getClassName());
        TelaNovidadeActivity tela = BaseTesteApp.<TelaNovidadeActivity>abrir(it).get();
        assertEquals(app.getString(R.string.titulo_novidade_novo_pacote_som),
                ((TextView) tela.findViewById(R.id.txtTituloMudanca)).getText().toString());
        tela.findViewById(R.id.btnFechar).performClick();
        assertTrue(tela.isFinishing());

        // The second open with inicio true starts no screen, because closing the news screen
        // marked it seen.
        abrirMain(true);
        assertNull(proximaTela());
    }

    /**
     * Stores ride 5001 with the given status letter and passenger estimates of 1.8 km and 300 s.
     * regrasDoFluxoEDoKmEnviados expects these as the km and sec sent.
     */
    private void corrida(String status) {
        SolicitacaoSetupObj.carregar(app).updateFromRegistroCorrida(app, new Gson().fromJson("{'solicitacao':{'id':'5001',"
                + "'status_solicitacao':{'status':'" + status + "'}},'estimativaKmPassageiro':1.8,'estimativaSegundosPassageiro':300}",
                SolicitacaoSetupObj.class));
    }

    /** The websocket and polling intervals: seconds x 1000; none or <= 0: the defaults. */
    @Test
    public void regrasDosIntervalos() {
        WSManager ws = WSManager.getInstance(app);
        SE_TaxiPosicao se = new SE_TaxiPosicao(app);
        assertEquals("no interval stored yet", 30000, ws.getIntervaloEnvioPosicao());
        assertEquals(30000, se.getTimeWaitingNextPolling());

        UltimaPosicaoSetupObj u = UltimaPosicaoSetupObj.carregar(app);
        u.setIntervaloPollingPosicaoTaxiSemCorrida(15);
        u.setIntervaloPollingPosicaoTaxiComCorrida(0);
        u.salvarMensageriaPALogs(app);
        // 15 s stored for no ride becomes 15000 ms in both services.
        assertEquals(15000, ws.getIntervaloEnvioPosicao());
        assertEquals(15000, se.getTimeWaitingNextPolling());

        // With ride status "A", the stored with-ride interval of 0 is ignored. Each service falls
        // back to its own default: 10000 ms for the websocket and 20000 ms for polling.
        corrida("A");
        assertEquals(10000, ws.getIntervaloEnvioPosicao());
        assertEquals(20000, se.getTimeWaitingNextPolling());

        // isHitted reads and clears
        se.setHitted();
        assertTrue(se.isHitted());
        assertTrue(!se.isHitted());
    }

    /** Only "route" messages named POSICAO; a null area_id clears the area. */
    @Test
    public void regrasDasMensagensDoWebsocket() {
        WSManager ws = WSManager.getInstance(app);
        String conteudo = "'content':{'success':true,'response':{'pa':'Centro','pf':'2','area_id':'1','tn':'20'}}}";
        // Both the callback message and the route with another name carry a full reply, yet
        // nothing is stored from either.
        ws.receiveMessage("{'type':'callback','name':'position'," + conteudo);
        ws.receiveMessage("{'type':'route','name':'outra'," + conteudo);
        assertNull(UltimaPosicaoSetupObj.carregar(app).getPontoApoio());

        // Worked mapping: pf 2 becomes posicaoFilaPA, area_id 1 becomes the area, and tn 20
        // becomes the no-ride interval in seconds.
        ws.receiveMessage("{'type':'route','name':'position'," + conteudo);
        UltimaPosicaoSetupObj u = UltimaPosicaoSetupObj.carregar(app);
        assertEquals("2", u.getPosicaoFilaPA());
        assertEquals("1", u.getAreaId());
        assertEquals(Integer.valueOf(20), u.getIntervaloPollingPosicaoTaxiSemCorrida());

        // A reply whose pa is null clears the stored area along with the point.
        ws.receiveMessage("{'type':'route','name':'position','content':{'success':true,'response':{'pa':null}}}");
        assertNull(UltimaPosicaoSetupObj.carregar(app).getAreaId());

        // missing or malformed content is dropped
        ws.receiveMessage("{'type':'route','name':'position'}");
        ws.receiveMessage("{'type':'route','name':'position','content':'x'}");
        // The point was already cleared, so this shows that neither malformed message stored
        // anything, and neither stopped the run with an exception.
        assertNull(UltimaPosicaoSetupObj.carregar(app).getPontoApoio());
    }

    /** The position keeps the last 100 flow letters, and km/sec only when accepted. */
    @Test
    public void regrasDoFluxoEDoKmEnviados() {
        SE_TaxiPosicao se = new SE_TaxiPosicao(app);
        // the service refuses a send while its last call is unanswered: each send waits for the reply
        int[] respostas = {0};
        // respostas counts callback calls. Each wait below is on the next count, so a send starts
        // only after the previous reply.
        se.setCallback((erro, resposta) -> respostas[0]++);
        fix(LAT_CENTRO, LNG_CENTRO, System.currentTimeMillis());
        // Worked number: 129 'x' letters go into the best fix's flow, and the send adds "H" to
        // make 130. Only the last 100 are sent, that is 99 'x' then "H".
        LocationGooglePlayRetriever.getInstance(app).getBestFix().addFluxo(new String(new char[129]).replace('\0', 'x'));
        se.execute();
        esperar(() -> respostas[0] == 1);
        stubs.ServidorStandIn.Pedido p = servidor.ultimoPedido("taxista/posicao");
        assertEquals(100, p.param("fluxo").length());
        assertTrue(p.param("fluxo").endsWith("xH"));
        assertNull("no ride: no km", p.param("km"));

        // With ride status "A", the send carries the stored passenger estimates as km and sec.
        corrida("A");
        se.execute();
        esperar(() -> respostas[0] == 2);
        assertEquals("1.8", servidor.ultimoPedido("taxista/posicao").param("km"));
        assertEquals("300", servidor.ultimoPedido("taxista/posicao").param("sec"));

        // With ride status "E", the km value sent drops to "0".
        corrida("E");
        avancar(Duration.ofSeconds(1));
        se.execute();
        esperar(() -> respostas[0] == 3);
        assertEquals("0", servidor.ultimoPedido("taxista/posicao").param("km"));
    }
}
