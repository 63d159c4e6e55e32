package br.com.almeren.taxi.drivermachine.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.almeren.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.almeren.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.MotivoCancelamentoAdapter;
import br.com.almeren.taxi.drivermachine.util.EditTextMask;
import br.com.almeren.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The ride-details pieces that run without the screen: route rows and sheet, payment tags, cancel
 * reasons, the passenger rating sheet; and the comments' rules whose code is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class DetalhesPecasTest {

    private static final Gson GSON = new Gson();
    private Activity a;

    @Before
    public void abrir() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static DetalhesCorridaJson.SolicitacaoParada[] paradas(int n, String idExterno) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            sb.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"endereco\":\"Rua ").append(i)
                    .append("\",\"idExterno\":").append(idExterno == null ? "null" : "\"" + idExterno + i + "\"").append("}");
        }
        return GSON.fromJson(sb.append("]").toString(), DetalhesCorridaJson.SolicitacaoParada[].class);
    }

    /** Binds the row at position and returns it. */
    private <H extends RecyclerView.ViewHolder> View linha(RecyclerView.Adapter<H> ad, int position) {
        H h = ad.onCreateViewHolder(new FrameLayout(a), 0);
        ad.onBindViewHolder(h, position);
        return h.itemView;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rotaComMaisDeNoveParadasEscondeEAbreAFolhaComTodas() {
        EnderecoSolicitacaoSetupObj end = GSON.fromJson("{\"endereco\":\"Av. Afonso Pena, 1500\",\"bairro\":\"Centro\",\"cidade\":\"Contagem\","
                + "\"enderecoDesejado\":\"Rua da Bahia, 900\"}", EnderecoSolicitacaoSetupObj.class);
        ArrayList<EnderecoRota> nove = SolicitacaoUtil.formatarRota(a, end, paradas(9, null), false);
        assertEquals("9 stops are listed one by one", 11, nove.size());
        ArrayList<EnderecoRota> padrao = SolicitacaoUtil.formatarRota(a, end, paradas(10, null), false);
        ArrayList<EnderecoRota> todas = SolicitacaoUtil.formatarRota(a, end, paradas(10, null), true);
        assertEquals(3, padrao.size());
        assertEquals(EnderecoRota.ENDERECO_PARADA_ESCONDIDO, padrao.get(1).getTipo());
        assertEquals("Av. Afonso Pena, 1500 - Centro, Contagem", padrao.get(0).getEndereco());

        RotaAdapter ad = new RotaAdapter(a, R.layout.list_rota_row, false, 10, padrao, todas, "", 0.0, 0.0, "T", false);
        assertEquals(a.getString(R.string.embarque), texto(linha(ad, 0), R.id.txtTitulo));
        assertEquals(a.getString(R.string.ultimo_destino), texto(linha(ad, 2), R.id.txtTitulo));
        View escondidas = linha(ad, 1);
        assertEquals(View.VISIBLE, escondidas.findViewById(R.id.clParadasEscondidas).getVisibility());
        assertEquals(a.getString(R.string.qtd_paradas, 10), texto(escondidas, R.id.txtNumParadas));

        escondidas.findViewById(R.id.clParadasEscondidas).performClick();
        RotaBottomSheet folha = (RotaBottomSheet) ShadowDialog.getLatestDialog();
        assertTrue(folha.isShowing());
        RecyclerView rv = folha.findViewById(R.id.rvRota);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("the position is the number", a.getString(R.string.numero_destino, 2), texto(linha(rv.getAdapter(), 2), R.id.txtTitulo));
        folha.findViewById(R.id.imgFechar).performClick();
        assertFalse(folha.isShowing());
    }

    @Test
    public void entregaComPedidoEParadasSemEndereco() {
        EnderecoSolicitacaoSetupObj end = GSON.fromJson("{\"endereco\":\"Av. A\"}", EnderecoSolicitacaoSetupObj.class);
        ArrayList<EnderecoRota> rota = SolicitacaoUtil.formatarRota(a, end, paradas(3, "A"), false);
        RotaAdapter ad = new RotaAdapter(a, R.layout.list_rota_row, false, 3, rota, null, "", 0.0, 0.0, "E", false);
        View v = linha(ad, 3);
        assertEquals("3º - ", texto(v, R.id.txtTitulo));
        assertEquals(a.getString(R.string.num_pedido, "A3"), texto(v, R.id.txtNumPedido));

        ArrayList<EnderecoRota> semEndereco = new ArrayList<>();
        semEndereco.add(new EnderecoRota());
        semEndereco.get(0).setTipo(EnderecoRota.ENDERECO_PARADA);
        assertEquals("1 parada", texto(linha(new RotaAdapter(a, R.layout.list_rota_row, false, 1, semEndereco, "", 0, 0, "E", false), 0), R.id.txtTitulo));
        assertEquals("2 destinos", texto(linha(new RotaAdapter(a, R.layout.list_rota_row, false, 2, semEndereco, "", 0, 0, "T", false), 0), R.id.txtTitulo));
        assertEquals("no stops: the row is hidden", View.GONE,
                linha(new RotaAdapter(a, R.layout.list_rota_row, false, 0, semEndereco, "", 0, 0, "T", false), 0).findViewById(R.id.clRota).getVisibility());
    }

    @Test
    public void tagsMotivosEAvaliacao() {
        TagsAdapter tags = new TagsAdapter(a, new String[]{"CA", "Voucher", ""});
        assertEquals("Cartão pelo app", texto(linha(tags, 0), R.id.txtTag));
        assertEquals("Voucher", texto(linha(tags, 1), R.id.txtTag));
        assertEquals(View.GONE, linha(tags, 2).findViewById(R.id.clTag).getVisibility());

        MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos = GSON.fromJson(
                "[{\"id\":\"1\",\"descricao\":\"Passageiro não apareceu\"},{\"id\":\"2\",\"descricao\":\"Outro\"}]",
                MotivoCancelamentoObj.MotivoCancelamentoJson[].class);
        MotivoCancelamentoAdapter ad = new MotivoCancelamentoAdapter(a, motivos);
        ListView lista = new ListView(a);
        ad.setOpcaoSelecionada(1);
        CheckedTextView l0 = ad.getView(0, null, lista).findViewById(R.id.motivoCancelamento);
        CheckedTextView l1 = ad.getView(1, null, lista).findViewById(R.id.motivoCancelamento);
        assertEquals("Passageiro não apareceu", l0.getText().toString());
        assertFalse(l0.isChecked());
        assertTrue(l1.isChecked());

        Object[] recebido = new Object[2];
        AvaliarPassageiroBottomSheet folha = new AvaliarPassageiroBottomSheet(a, (nota, bloquear) -> {
            recebido[0] = nota;
            recebido[1] = bloquear;
        });
        folha.show();
        ((RatingBar) folha.findViewById(R.id.ratingPassageiro)).setRating(3);
        folha.findViewById(R.id.chkBloquearPassageiro).performClick();
        folha.findViewById(R.id.btnEnviarAvaliacao).performClick();
        assertEquals(3, recebido[0]);
        assertEquals(true, recebido[1]);
        assertFalse(folha.isShowing());
    }

    @Test
    public void regrasDeTarifaDescontoEFormatacao() {
        DetalhesCorridaJson.TarifaCategoria t = GSON.fromJson("{\"valor_minimo\":10,\"valor_base\":5,\"valor_km\":2,\"valor_minuto\":0.5,"
                + "\"valor_minuto_parado\":0.3,\"valor_parada_adicional\":4}", DetalhesCorridaJson.TarifaCategoria.class);
        assertEquals(20.6, t.calcularValorCorrida(3000, 10, 2, 1), 0.0001);
        assertEquals("never below the minimum", 10, t.calcularValorCorrida(0, 1, 0, 0), 0.0001);
        assertEquals(45, Util.aplicarDesconto(50, 10f), 0.0001);
        assertEquals(32, Util.aplicarDesconto(40, 20f), 0.0001);

        assertEquals("R$ 1.234,50", Util.formatarMoeda(1234.5, "R$"));
        assertEquals("12,50", Util.formatarMoeda(12.5, ""));
        assertEquals("12.50", Util.formatValue(Util.formatarMoeda(12.5, "")));
        assertEquals("1,8 km", Util.formatarDistanciaKm(1.8));
        assertEquals("", Util.formatarDistanciaKm(0));
        assertEquals("10:05", Util.getHoraFormatada("2026-12-12 10:05:00"));
        assertEquals("Faturado - Empresa X 10% off", Util.formatTipoPagamento("F", "Empresa X", 10f, a));
        assertEquals(a.getString(R.string.ganhoTelaEstatistica_entrega), Util.getDynamicString(a, "E", R.string.ganhoTelaEstatistica));
        assertEquals(111.2, Util.calcularDistanciaMetrosByLongLat(-43.9, -43.9, -19.9, -19.901), 0.1);
        assertTrue(Util.validarTelefone(Util.apenasAlfanumericos("(31) 98888-7777")));

        PreferenceManager.getDefaultSharedPreferences(a).edit().putString(Util.PREF_VALOR_CONFIRMACAO, "4,50").commit();
        assertEquals("450", Util.extractOnlyNumbers(Util.getValorConfirmacao(a)));

        EditText edt = new EditText(a);
        edt.addTextChangedListener(EditTextMask.insert(edt, 2));
        edt.setText("123456");
        assertEquals("1.234,56", edt.getText().toString());
        edt.append("7");
        assertEquals("12.345,67", edt.getText().toString());
    }
}
