/*
 * Checks the ride-details pieces in two ways: by binding rows of RotaAdapter and TagsAdapter
 * directly, and by driving DetalhesCorridaActivity through its views. Rows are made by calling
 * onCreateViewHolder and onBindViewHolder on a bare Activity, so each check sees exactly one bound
 * row. When one holder is reused across positions, the test checks that binding resets whatever
 * visibility the previous row left behind. Screen tests obtain the activity through inherited
 * helpers, then type digits into edtValorCorrida, click, or advance the clock, and read the texts
 * back. Typed digits are cents and totals are shown in Brazilian format, so "4000" shows as R$
 * 40,00.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.almeren.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The ride-details pieces: route rows and payment tags; and the comments' rules of the screen,
 * through the screen: boarding countdown, discount and minimum fare, coupon and extras, the typed
 * value and its confirmation, the taximeter's texts.
 */
public class DetalhesPecasTest extends BaseTesteCorrida {

    /**
     * Host activity that supplies the context and the row parents for the adapters; abrir builds a
     * fresh one before each test.
     */
    private Activity a;

    @Before
    public void abrir() {
        // setup() takes the activity through create, start and resume, so getString and layout
        // inflation work on it.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds n stops as JSON and parses them with GSON, so the objects are filled the same way a
     * parsed reply fills them. Ids are p1..pn and addresses are "Rua i". The idExterno gets the
     * index appended: "A" with n = 3 gives A1, A2, A3. A null idExterno writes a JSON null for
     * every stop.
     */
    private static DetalhesCorridaJson.SolicitacaoParada[] paradas(int n, String idExterno) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // A comma goes before every element except the first, so the array stays valid; n = 0
            // yields "[]".
            sb.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"endereco\":\"Rua ").append(i)
                    .append("\",\"idExterno\":").append(idExterno == null ? "null" : "\"" + idExterno + i + "\"").append("}");
        }
        // Appending the closing bracket inside the call completes the array just before parsing.
        return GSON.fromJson(sb.append("]").toString(), DetalhesCorridaJson.SolicitacaoParada[].class);
    }

    /** Binds the row at position and returns it. */
    private <H extends RecyclerView.ViewHolder> View linha(RecyclerView.Adapter<H> ad, int position) {
        // The FrameLayout parent gives inflation its layout params; view type 0 is passed for
        // every position.
        H h = ad.onCreateViewHolder(new FrameLayout(a), 0);
        ad.onBindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void entregaComPedidoEParadasSemEndereco() {
        EnderecoSolicitacaoSetupObj end = GSON.fromJson("{\"endereco\":\"Av. A\"}", EnderecoSolicitacaoSetupObj.class);
        // Three stops and a pickup with no destination: row 0 is the pickup and rows 1 to 3 are
        // the stops, so position 3 is the third stop.
        ArrayList<EnderecoRota> rota = SolicitacaoUtil.formatarRota(a, end, paradas(3, "A"), false);
        RotaAdapter ad = new RotaAdapter(a, R.layout.list_rota_row, false, 3, rota, null, "", 0.0, 0.0, "E", false);
        View v = linha(ad, 3);
        // The third stop's title is its ordinal, and its order number is its idExterno, "A3".
        assertEquals("3º - ", texto(v, R.id.txtTitulo));
        assertEquals(a.getString(R.string.num_pedido, "A3"), texto(v, R.id.txtNumPedido));

        ArrayList<EnderecoRota> semEndereco = new ArrayList<>();
        semEndereco.add(new EnderecoRota());
        semEndereco.get(0).setTipo(EnderecoRota.ENDERECO_PARADA);
        // A stop row with no address takes its title from the count given to the adapter, not from
        // the list: count 1 with "E" reads "1 parada", and count 2 with "T" reads "2 destinos".
        assertEquals("1 parada", texto(linha(new RotaAdapter(a, R.layout.list_rota_row, false, 1, semEndereco, "", 0, 0, "E", false), 0), R.id.txtTitulo));
        assertEquals("2 destinos", texto(linha(new RotaAdapter(a, R.layout.list_rota_row, false, 2, semEndereco, "", 0, 0, "T", false), 0), R.id.txtTitulo));
        // With a count of 0, the same row hides clRota entirely.
        assertEquals("no stops: the row is hidden", View.GONE,
                linha(new RotaAdapter(a, R.layout.list_rota_row, false, 0, semEndereco, "", 0, 0, "T", false), 0).findViewById(R.id.clRota).getVisibility());
    }

    /** One holder bound to row after row, as the list recycles it, shows each row as it is. */
    @Test
    public void linhaReaproveitadaMostraCadaItem() {
        EnderecoSolicitacaoSetupObj end = GSON.fromJson("{\"endereco\":\"Av. A\",\"enderecoDesejado\":\"Av. B\"}", EnderecoSolicitacaoSetupObj.class);
        // inteira lists every stop on its own row; it is passed alongside the folded route and
        // later used alone by folha.
        ArrayList<EnderecoRota> inteira = SolicitacaoUtil.formatarRota(a, end, paradas(10, "A"), true);
        RotaAdapter ad = new RotaAdapter(a, R.layout.list_rota_row, false, 10, SolicitacaoUtil.formatarRota(a, end, paradas(10, "A"), false), inteira, "", 0, 0, "E", false);
        // A single holder is bound to positions 1, 2 and 0 in turn, the way a RecyclerView
        // recycles a row.
        RotaAdapter.RotaHolder h = ad.onCreateViewHolder(new FrameLayout(a), 0);
        ad.onBindViewHolder(h, 1);
        // Row 1 is the hidden-stops row and row 2 the destination; binding the destination must
        // undo the hidden-stops layout.
        ad.onBindViewHolder(h, 2);
        assertEquals("the hidden stops' row, then the destination", View.VISIBLE, h.itemView.findViewById(R.id.clParada).getVisibility());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.clParadasEscondidas).getVisibility());
        // Rebinding the pickup after the destination must bring back its dotted line.
        ad.onBindViewHolder(h, 0);
        assertEquals("the last row, then the pickup: its dots", View.VISIBLE, h.itemView.findViewById(R.id.layDotted).getVisibility());

        // Built from inteira alone, every stop has its own row, so position 3 is the third stop
        // with order number A3.
        RotaAdapter folha = new RotaAdapter(a, R.layout.list_rota_row, false, 10, inteira, "", 0, 0, "E", false);
        folha.onBindViewHolder(h, 3);
        assertEquals(a.getString(R.string.num_pedido, "A3"), texto(h.itemView, R.id.txtNumPedido));
        // Rebinding the pickup on the same holder must hide the order number that row 3 showed.
        folha.onBindViewHolder(h, 0);
        assertEquals("the pickup has no order number", View.GONE, h.itemView.findViewById(R.id.txtNumPedido).getVisibility());

        // Two rows without an address, a stop and then a destination, with a stop count of 0.
        ArrayList<EnderecoRota> rota = new ArrayList<>();
        for (int tipo : new int[]{EnderecoRota.ENDERECO_PARADA, EnderecoRota.ENDERECO_DESTINO}) {
            rota.add(new EnderecoRota());
            rota.get(rota.size() - 1).setTipo(tipo);
        }
        RotaAdapter semParadas = new RotaAdapter(a, R.layout.list_rota_row, false, 0, rota, "", 0, 0, "T", false);
        // Row 0 is hidden as in the first test; rebinding row 1 must show clRota again.
        semParadas.onBindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.clRota).getVisibility());
        semParadas.onBindViewHolder(h, 1);
        assertEquals("an untitled row, then \"Destino\"", View.VISIBLE, h.itemView.findViewById(R.id.clRota).getVisibility());
    }

    @Test
    public void tagsDePagamento() {
        // "CA" is shown as the label "Cartão pelo app", other codes are shown as given, and an
        // empty code hides its row.
        TagsAdapter tags = new TagsAdapter(a, new String[]{"CA", "Voucher", ""});
        assertEquals("Cartão pelo app", texto(linha(tags, 0), R.id.txtTag));
        assertEquals("Voucher", texto(linha(tags, 1), R.id.txtTag));
        assertEquals(View.GONE, linha(tags, 2).findViewById(R.id.clTag).getVisibility());
        TagsAdapter.TagHolder h = tags.onCreateViewHolder(new FrameLayout(a), 0);
        // Binding the empty tag and then "CA" on one holder checks that the row is made visible
        // again.
        tags.onBindViewHolder(h, 2);
        tags.onBindViewHolder(h, 0);
        assertEquals("the empty tag's row, then a tag", View.VISIBLE, h.itemView.findViewById(R.id.clTag).getVisibility());
    }

    /** Types the value (digits) and returns the total shown. */
    private static String total(DetalhesCorridaActivity t, String digitos) {
        ((EditText) t.findViewById(R.id.edtValorCorrida)).setText(digitos);
        // setText runs the field's TextWatchers synchronously, so the total is already updated
        // when it is read.
        return texto(t, R.id.txtValorTotalValue);
    }

    @Test
    public void contagemDoEmbarque() throws Exception {
        corrida(c -> { });
        DetalhesCorridaActivity t = tela();
        assertEquals("no countdown before arrival", View.GONE, t.findViewById(R.id.layCountdown).getVisibility());
        // The first slide records arrival, which is what shows the countdown.
        deslizar(t, R.string.iniciarCorrida);
        // The countdown's start time is a private field; reflection sets it so the elapsed time
        // can be chosen without waiting.
        Field inicio = SolicitacaoSetupObj.class.getDeclaredField("tempoCountdownIniciado");
        inicio.setAccessible(true);
        // A start 125_000 ms ago leaves 300 - 125 = 175 s, shown as 2:55.
        inicio.setLong(SolicitacaoSetupObj.carregar(app), System.currentTimeMillis() - 125_000);
        // Advancing 500 ms lets the screen's periodic update run before the texts are read.
        avancar(Duration.ofMillis(500));
        assertEquals("300 s of wait, 125 s gone: 175 s", "2:55 | ", texto(t, R.id.txtNumCountdown));
        assertEquals(t.getString(R.string.aguardandoEmbarque), texto(t, R.id.txtStatusCountdown));
        // A start 400 s ago would leave -100 s; the display stops at 0:00 and the status switches
        // to the late passenger.
        inicio.setLong(SolicitacaoSetupObj.carregar(app), System.currentTimeMillis() - 400_000);
        avancar(Duration.ofMillis(500));
        assertEquals("floored at 0", "0:00 | ", texto(t, R.id.txtNumCountdown));
        assertEquals(t.getString(R.string.passageiroAtrasou), texto(t, R.id.txtStatusCountdown));
        // A start time of 0 shows longeEmbarque and hides the number altogether.
        inicio.setLong(SolicitacaoSetupObj.carregar(app), 0);
        avancar(Duration.ofMillis(500));
        assertEquals(t.getString(R.string.longeEmbarque), texto(t, R.id.txtStatusCountdown));
        assertEquals(View.GONE, t.findViewById(R.id.txtNumCountdown).getVisibility());
    }

    @Test
    public void descontoComValorMinimoCupomEAdicional() {
        DetalhesCorridaActivity t = emAndamento(c -> c.addProperty("perc_desconto", 20));
        ateValores(t);
        // 40,00 less 20 % is 32,00, and the discount line shows -8,00.
        assertEquals("40 at 20% off", "R$ 32,00", total(t, "4000"));
        assertEquals("R$ -8,00", texto(t, R.id.txtDescontoValue));
        assertEquals(View.GONE, t.findViewById(R.id.layAlertaDesconto).getVisibility());
        // 12,00 less 20 % is 9,60, which is below the minimum, so the total is raised to 10,00 and
        // the alert is shown.
        assertEquals("12 at 20% off is 9,60: the minimum, 10", "R$ 10,00", total(t, "1200"));
        assertEquals(View.VISIBLE, t.findViewById(R.id.layAlertaDesconto).getVisibility());
        // 8,00 is already below the minimum, so no discount is taken and the total is not raised
        // either.
        assertEquals("already under the minimum: no discount", "R$ 8,00", total(t, "800"));

        // The percentage is applied first, then the coupon's value, then the extras are added: 50
        // → 45 → 40 → 43.
        t = emAndamento(c -> {
            c.addProperty("perc_desconto", 10);
            c.add("cupom", JsonParser.parseString("{\"id\":\"c1\",\"tipo\":\"VALOR\",\"valorDesconto\":5}"));
            c.add("solicitacaoValorDetalhe", JsonParser.parseString("[{\"nome\":\"Pedágio\",\"valor\":3}]"));
        });
        ateValores(t);
        assertEquals("50, 10% off: 45, coupon 5: 40, extra 3", "R$ 43,00", total(t, "5000"));

        // A 15 coupon on a 10 fare floors the total at 0,00; the minimum fare is not applied here.
        t = emAndamento(c -> c.add("cupom", JsonParser.parseString("{\"id\":\"c2\",\"tipo\":\"VALOR\",\"valorDesconto\":15}")));
        ateValores(t);
        assertEquals("a coupon of 15 on 10", "R$ 0,00", total(t, "1000"));
    }

    @Test
    public void valorDigitadoEConfirmacao() {
        // The confirmation threshold is written to default preferences before the screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Util.PREF_VALOR_CONFIRMACAO, "4,50").commit();
        DetalhesCorridaActivity t = emAndamento(c -> c.addProperty("prefixada", true));
        ateValores(t);
        // Six typed digits read as cents, with a dot for thousands: "123456" is 1.234,56.
        assertEquals("\"1.234,56\" is 1234.56", "R$ 1.234,56", total(t, "123456"));
        t.findViewById(R.id.btnEnviarValor).performClick();
        assertEquals("above 200", t.getString(R.string.confirmarValor, "R$ 1.234,56"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        total(t, "450");
        // On a prefixed ride, a value equal to the stored threshold 4,50 also asks for
        // confirmation.
        t.findViewById(R.id.btnEnviarValor).performClick();
        assertEquals("a prefixed ride at the threshold 4,50", t.getString(R.string.confirmarValor, "R$ 4,50"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Counting the shown dialogs beforehand proves that a value of 0 opens nothing.
        int dialogos = ShadowDialog.getShownDialogs().size();
        total(t, "0");
        t.findViewById(R.id.btnEnviarValor).performClick();
        assertEquals("0 is not sent", dialogos, ShadowDialog.getShownDialogs().size());
        // 5,00 is neither the threshold nor above 200, so it is sent without asking and the rating
        // sheet opens.
        total(t, "500");
        t.findViewById(R.id.btnEnviarValor).performClick();
        assertTrue("sent without asking: the rating", ShadowDialog.getLatestDialog() instanceof AvaliarPassageiroBottomSheet);
    }

    @Test
    public void textosDoTaximetro() {
        DetalhesCorridaActivity t = emAndamento(c -> { });
        // 3_725_000 ms is 1 h 2 min 5 s, the clock text 01:02:05.
        avancar(Duration.ofMillis(3_725_000));
        LocationGooglePlayRetriever gps = LocationGooglePlayRetriever.getInstance(app);
        // Two fixes at the same point 119 s apart give 0 m of distance and 119 s of stopped time.
        gps.onLocationChanged(fix(-19.9245, -43.9352, 0));
        gps.onLocationChanged(fix(-19.9245, -43.9352, 119_000));
        // the screen's taximeter thread posts readings it may have taken before the last fix: the
        // texts are read as this call (on the main thread) writes them, before any post runs
        t.updateTaximetro();
        assertEquals("01:02:05", texto(t, R.id.txtRelogio));
        assertEquals("0 m", texto(t, R.id.txtDistancia));
        // Read from the assertion: 62 whole minutes at 0,50 is 31, plus 5 is 36, and 119 s stopped
        // counts as one minute at 0,30, giving 36,30.
        assertEquals("5 + 62 min x 0,50 + 119 s stopped: 1 min x 0,30", "R$ 36,30", texto(t, R.id.txtTaximetro));
        // 0.1° of latitude further north is several kilometres, so the distance switches to the
        // "x.xx Km" format.
        gps.onLocationChanged(fix(-19.8245, -43.9352, 719_000));
        t.updateTaximetro();
        assertTrue(texto(t, R.id.txtDistancia).matches("\\d+\\.\\d\\d Km"));

        // When the server refuses finalizarTrajeto, the total shown must equal the taximeter's own
        // text.
        servidor.recusar("corrida/finalizarTrajeto");
        gps.onLocationChanged(fix(-19.9311, -43.9417, 1_319_000));
        ateValores(t);
        t.updateTaximetro();
        assertEquals("the server refused: the taximeter's own fare", texto(t, R.id.txtTaximetro), texto(t, R.id.txtValorTotalValue));
    }

    /**
     * Builds a GPS fix with 5 m accuracy; its time is 1_000_000 plus depois, so later fixes are
     * ordered by their offsets.
     */
    private static Location fix(double lat, double lng, long depois) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(1_000_000 + depois);
        return l;
    }
}
