package br.com.almeren.taxi.drivermachine.taxista;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteSessao;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The ride-details screen's tests: the sample driver logged in, GPS on at the pickup of the
 * stand-in's sample ride, and the user's gestures on the screen.
 */
public abstract class BaseTesteCorrida extends BaseTesteSessao {

    protected static final Gson GSON = new Gson();
    private final List<DetalhesCorridaActivity> telas = new ArrayList<>();

    @Before
    public void motoristaComGps() {
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TaxiSetupObj t = TaxiSetupObj.carregar(app);
        t.setLogado(true);
        t.setTaxistaID("101");
        t.setModelo("Onix");
        t.setPlaca("ABC1D23");
        t.salvar(app);
        // The pickup of the sample ride, so every test starts with the driver there.
        posicao(-19.9245, -43.9352);
    }

    /** The taximeter thread outlives its screen: stopped so that it reads no later test's ride. */
    @After
    public void pararTaximetros() {
        for (DetalhesCorridaActivity a : telas) {
            // Only screens opened through tela are stopped. A screen built any other way keeps its
            // thread running.
            a.threadTaximetro.interrupt();
        }
    }

    /** The device's GPS fix from now on. */
    protected void posicao(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Only sets the last known position; listeners get no update. Screens see it when they
        // next ask.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * A ride of the stand-in (its sample, changed by ajuste) accepted by the driver and stored as
     * accepting it stores it; its id.
     */
    protected String corrida(Consumer<JsonObject> ajuste) {
        String id = servidor.adicionarCorrida("disponiveis");
        JsonObject c = servidor.corrida(id);
        // Assigned to driver "101", as saved in setup, with status "A", before ajuste can change
        // either.
        c.addProperty("taxista_id", "101");
        c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "A");
        ajuste.accept(c);
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(app);
        // The previously stored ride is cleared so that no field of an earlier ride survives into
        // this one.
        sol.apagar(app);
        sol.updateFromRegistroCorrida(app, GSON.fromJson(c, DetalhesCorridaJson.class));
        return id;
    }

    /** A ride in progress (boarding registered), changed by ajuste; its screen. */
    protected DetalhesCorridaActivity emAndamento(Consumer<JsonObject> ajuste) {
        corrida(c -> {
            // "E" replaces the "A" that corrida sets, yet ajuste still runs last and can override
            // it.
            c.getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").addProperty("status", "E");
            ajuste.accept(c);
        });
        RegistroCorridaObj r = new RegistroCorridaObj();
        // Boarding registered: the screen opens at the stage after boarding.
        r.setRegistro("PE");
        SolicitacaoSetupObj.carregar(app).setRegistroCorrida(r);
        return tela();
    }

    /** The ride's status at the stand-in. */
    protected String status(String id) {
        return servidor.corrida(id).getAsJsonObject("solicitacao").getAsJsonObject("status_solicitacao").get("status").getAsString();
    }

    protected DetalhesCorridaActivity tela() {
        return tela(new Intent(app, DetalhesCorridaActivity.class));
    }

    protected DetalhesCorridaActivity tela(Intent intent) {
        DetalhesCorridaActivity a = Robolectric.buildActivity(DetalhesCorridaActivity.class, intent).setup().get();
        telas.add(a);
        return a;
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String texto(DetalhesCorridaActivity a, int id) {
        // The window's decor view, so ids anywhere in the window are found, the offer sheet
        // included.
        return texto(a.getWindow().getDecorView(), id);
    }

    /** Drags the slider to its end and lets it go, then waits for the slider's next label. */
    protected void deslizar(DetalhesCorridaActivity a, int proximoTexto) {
        soltarNoFim(a);
        // The label changing to proximoTexto is the sign that the slide was handled.
        esperar(() -> texto(a, R.id.txtRegistro).equals(a.getString(proximoTexto)));
    }

    /** Drags the registration slider to its end and lets go, waiting for nothing. */
    protected void soltarNoFim(DetalhesCorridaActivity a) {
        SeekBar s = a.findViewById(R.id.seekRegistro);
        // Driven through the listener as a drag would be: start, progress at max, stop.
        // setProgress alone fires neither the start nor the stop callback.
        SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(s);
        s.setProgress(s.getMax());
        l.onStopTrackingTouch(s);
    }

    /** At the destination a minute after boarding, the last slide: the value panel. */
    protected void ateValores(DetalhesCorridaActivity a) {
        // The destination point, and 61 s so that more than a minute has passed since boarding
        // before the last slide.
        posicao(-19.9311, -43.9417);
        avancar(Duration.ofSeconds(61));
        deslizar(a, R.string.finalizarCorrida);
        esperar(() -> a.findViewById(R.id.layValorCorrida).getVisibility() == View.VISIBLE);
    }
}
