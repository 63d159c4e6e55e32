/*
 * Tests AceiteViewModel and NoSkipSeekBar directly, without opening the list. One test loads a
 * ride kept by servidor into the view model and reads its title, distance, stops, note, tags and
 * route, then does the same for a pending company ride with one stop. Other tests cover the
 * slider's accept and reject thresholds, the 20-second countdown on the test clock, and a seek bar
 * that only moves when the press starts on its thumb. arrastar and toque build touch events at
 * height 30 and feed them straight to the view's onTouchEvent. CorridasListaTest reuses arrastar
 * to accept an offer.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;
import br.com.almeren.taxi.drivermachine.util.NoSkipSeekBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

/**
 * The offer sheet's rules: its values from a stand-in ride (AceiteViewModel), the slider's ends,
 * the countdown, and a slider thumb that must be dragged (NoSkipSeekBar).
 */
public class AceiteRegrasTest extends BaseTesteApp {

    @Test
    public void valoresDaOfertaVemDaCorrida() {
        // The central's settings are saved first; the pickup address leaves out the city because
        // it matches the central's.
        new Gson().fromJson(servidor.estado.get("configuracao"), ConfiguracaoTaxistaSetupObj.class).salvar(app);
        String id = servidor.adicionarCorrida("disponiveis");
        AceiteViewModel vm = new AceiteViewModel();
        // CorridasListaTest.corrida copies the ride and adds its "id", the same shape the rides
        // list hands to the sheet.
        vm.carregar(app, TipoCorridaEnum.DISPONIVEIS.getID(), CorridasListaTest.corrida(servidor, id, CorridasDisponiveisObj.CorridaJson.class));

        assertEquals("Nova corrida", vm.getTitulo());
        // Distance and time are joined with " · ", as in "1.8 km · 5 min".
        assertEquals("1.8 km · 5 min", vm.getDistanciaPassageiro());
        assertEquals(0, vm.getQtdParadas());
        assertEquals("Portão azul", vm.getObservacao());
        assertArrayEquals(new String[]{"Dinheiro", "Comum"}, vm.getTags());
        assertFalse(vm.isCorporativa());
        // pickup (its city is the central's, so left out) and destination
        assertEquals(2, vm.getRota().size());
        assertEquals(EnderecoRota.ENDERECO_PARTIDA, vm.getRota().get(0).getTipo());
        assertEquals("Av. Afonso Pena, 1500 - Centro", vm.getRota().get(0).getEndereco());
        assertEquals("Rua da Bahia, 900 - Lourdes", vm.getRota().get(1).getEndereco());

        // a pending ride for a company, with a stop, a note to the driver and no distance
        String pendente = servidor.adicionarCorrida("pendentes");
        JsonObject c = servidor.corrida(pendente);
        c.addProperty("empresa", "Acme");
        c.addProperty("aviso_taxista", "Levar recibo");
        // Without estimativaKmPassageiro there is no distance line at all, so the getter returns
        // null rather than an empty text.
        c.remove("estimativaKmPassageiro");
        JsonObject parada = new JsonObject();
        parada.addProperty("endereco", "Rua Goiás, 10");
        JsonArray paradas = new JsonArray();
        paradas.add(parada);
        c.add("solicitacaoParada", paradas);
        vm.carregar(app, TipoCorridaEnum.PENDENTES.getID(), CorridasListaTest.corrida(servidor, pendente, CorridasPendentesObj.CorridaPendenteJson.class));
        assertEquals("Corrida pendente", vm.getTitulo());
        assertTrue(vm.isCorporativa());
        assertEquals("Levar recibo", vm.getObservacao());
        assertNull(vm.getDistanciaPassageiro());
        assertEquals(1, vm.getQtdParadas());
        // Three route entries: pickup, the one stop, and the destination; the stop sits between
        // them at index 1.
        assertEquals(3, vm.getRota().size());
        assertEquals("Rua Goiás, 10", vm.getRota().get(1).getEndereco());
    }

    @Test
    public void sliderAceitaNumaPontaERejeitaNaOutra() {
        // These are the boundaries: 90 accepts and 10 rejects, while 89 and 11 do neither.
        assertEquals(AceiteViewModel.SLIDER_ACEITAR, AceiteViewModel.resultadoSlider(90));
        assertEquals(AceiteViewModel.SLIDER_NENHUM, AceiteViewModel.resultadoSlider(89));
        assertEquals(AceiteViewModel.SLIDER_NENHUM, AceiteViewModel.resultadoSlider(11));
        assertEquals(AceiteViewModel.SLIDER_REJEITAR, AceiteViewModel.resultadoSlider(10));
    }

    @Test
    public void contagemRegressivaDe20Segundos() {
        AceiteViewModel vm = new AceiteViewModel();
        vm.iniciarTemporizador();
        assertEquals(20, vm.getSegundosRestantes());
        // Progress is the remaining share of 20 s as a percentage: 20 s gives 100, and 15 s gives
        // 15/20 = 75.
        assertEquals(100, vm.getProgressoTemporizador());
        avancar(Duration.ofSeconds(5));
        assertEquals(15, vm.getSegundosRestantes());
        assertEquals(75, vm.getProgressoTemporizador());
        // After 5.8 s in total, 14.2 s remain; the display rounds that up to 15, and calling
        // iniciarTemporizador again does not restart from 20.
        avancar(Duration.ofMillis(800));
        vm.iniciarTemporizador();
        assertEquals("14.2 s left show 15, and starting again keeps the time", 15, vm.getSegundosRestantes());
        // The remaining 14.2 s bring both the seconds and the progress to 0.
        avancar(Duration.ofMillis(14200));
        assertEquals(0, vm.getSegundosRestantes());
        assertEquals(0, vm.getProgressoTemporizador());
    }

    @Test
    public void sliderSoAndaArrastandoOPino() {
        NoSkipSeekBar seek = new NoSkipSeekBar(new ContextThemeWrapper(app, R.style.AppTheme), null);
        seek.setMax(100);
        seek.setProgress(50);
        // Measured and laid out at 500 by 60 so the bar and its thumb have real bounds; at
        // progress 50 the thumb sits mid-bar.
        seek.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        seek.layout(0, 0, 500, 60);

        // A press at x 480 is far from the mid-bar thumb, so the down and up pair must leave
        // progress at 50.
        toque(seek, MotionEvent.ACTION_DOWN, 480);
        toque(seek, MotionEvent.ACTION_UP, 480);
        assertEquals("a tap away from the thumb does not move it", 50, seek.getProgress());

        // The thumb drawable's bounds are relative to the track, which is drawn shifted by
        // padding-left minus thumb offset; adding and subtracting those gives the thumb's centre
        // in view coordinates.
        float pino = seek.getThumb().getBounds().exactCenterX() + seek.getPaddingLeft() - seek.getThumbOffset();
        toque(seek, MotionEvent.ACTION_DOWN, pino);
        // Pressing on the thumb first, then moving to 499 near the right edge, carries progress to
        // its maximum of 100.
        toque(seek, MotionEvent.ACTION_MOVE, 499);
        toque(seek, MotionEvent.ACTION_UP, 499);
        assertEquals(100, seek.getProgress());
    }

    /** Drags the slider's thumb to that point (0 to 100) of the bar. */
    static void arrastar(SeekBar s, int ponto) {
        // The point is placed inside the padding. For example, width 500, 20 of padding on each
        // side and ponto 50 give 20 + 460 × 0.5 = 250.
        float para = s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * ponto / 100f;
        // The press starts on the thumb, because the bar ignores a press elsewhere, as
        // sliderSoAndaArrastandoOPino shows.
        toque(s, MotionEvent.ACTION_DOWN, s.getThumb().getBounds().exactCenterX() + s.getPaddingLeft() - s.getThumbOffset());
        toque(s, MotionEvent.ACTION_MOVE, para);
        toque(s, MotionEvent.ACTION_UP, para);
    }

    private static void toque(View v, int acao, float x) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; y 30 is half the 60-pixel height
        // used above, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, acao, x, 30, 0);
        v.onTouchEvent(e);
        // The event goes back to MotionEvent's pool once the view has handled it.
        e.recycle();
    }
}
