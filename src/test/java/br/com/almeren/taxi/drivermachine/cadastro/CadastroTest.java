/*
 * Walks the registration screens under Robolectric against a local test server that records each
 * request. The first screen fetches the centrals, finishes, and is opened again with them; the
 * chosen central is then posted to load its registration data. That data, saved and read back with
 * salvar and carregar, decides which steps and fields the later screens show. Each screen writes
 * its answers into the CadTaxiObj singleton, which the steps menu reads to mark incomplete steps.
 * Navigation is checked through proximaTela, which returns the intent a screen started, or null
 * when it only finished.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.MensagemErroModalActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ItemCadastro;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import stubs.ServidorStandIn;

/**
 * The registration: choosing a central with the stand-in's data, the steps menu, the two forms,
 * the birth date, the face photo, the vehicle and the documents' photos.
 */
public class CadastroTest extends BaseTesteApp {

    /**
     * Path of the registration-data request; the tests read the server's last request to this path
     * and can make the server refuse it.
     */
    private static final String OBTER = "cadastro/obterDadosCadastro";

    /**
     * Every screen reads CadTaxiObj.getInstance(), so it is cleared to keep one test's answers out
     * of the next.
     */
    @Before
    public void limparCadastro() {
        CadTaxiObj.limpar();
    }

    /** Location permission and a fix near Contagem. */
    private void comPosicao() {
        // Both location permissions are granted before the fix is pushed; without them the
        // centrals screen picks no central, as semPermissaoNenhumaCentralVemEscolhida shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location("gps");
        l.setLatitude(-19.93);
        l.setLongitude(-44.05);
        l.setTime(System.currentTimeMillis());
        // Fed straight into the retriever singleton, which the screens read as the last known
        // position.
        LocationGooglePlayRetriever.getInstance(app).onLocationChanged(l);
    }

    private <T extends Activity> T abrir(Class<T> tela) {
        return BaseTesteApp.<T>abrir(new Intent(app, tela)).get();
    }

    /** The first step fetches the centrals, then opens again with them. */
    private CadastroEtapaListaCentraisActivity abrirCentrais() {
        // The first opening only fetches the centrals and then finishes itself, so the test waits
        // for that before opening the intent it started.
        CadastroEtapaListaCentraisActivity inicio = abrir(CadastroEtapaListaCentraisActivity.class);
        esperar(inicio::isFinishing);
        return BaseTesteApp.<CadastroEtapaListaCentraisActivity>abrir(proximaTela()).get();
    }

    /**
     * Returns the first child whose text is an exact match, or null when none is; every child has
     * to be a TextView.
     */
    private static View comTexto(Activity a, int lista, String texto) {
        ViewGroup g = a.findViewById(lista);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(texto)) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null or an empty sequence when no error is shown, so callers accept either.
     */
    private static CharSequence erro(Activity a, int til) {
        return ((TextInputLayout) a.findViewById(til)).getError();
    }

    /** Types into the field, then moves the focus on: the field validates on focus loss. */
    private static void digitar(Activity a, int campo, String valor) {
        EditText et = a.findViewById(campo);
        // Focus is taken and then cleared because the form validates when a field loses focus; the
        // empty wait lets posted work run before the error is read.
        et.requestFocus();
        et.setText(valor);
        et.clearFocus();
        esperar(() -> true);
    }

    @Test
    public void escolheCentralEAvancaComOsDadosDoServidor() {
        comPosicao();
        CadastroEtapaListaCentraisActivity lc = abrirCentrais();
        // The centrals fetch sends the latitude as text exactly as it was set, "-19.93".
        assertEquals("-19.93", servidor.ultimoPedido(OBTER).param("latitude"));
        // With a position known, the first option is the nearest one and comes checked, which also
        // enables the action.
        CheckedTextView maisPerto = (CheckedTextView) ((ViewGroup) lc.findViewById(R.id.layOpcoes)).getChildAt(0);
        assertEquals("Rádio Táxi Contagem", maisPerto.getText().toString());
        assertTrue(maisPerto.isChecked());
        assertTrue(lc.findViewById(R.id.btnAction).isEnabled());

        ((EditText) lc.findViewById(R.id.edtBusca)).setText("bh");
        assertEquals(1, ((ViewGroup) lc.findViewById(R.id.layOpcoes)).getChildCount());
        comTexto(lc, R.id.layOpcoes, "Central BH").performClick();
        lc.findViewById(R.id.btnAction).performClick();
        // Waits until the chosen central's registration data has been saved, because the request
        // completes after the click returns.
        esperar(() -> ObterDadosCadastroJson.carregar(app).getDocumentos() != null);
        ServidorStandIn.Pedido p = servidor.ultimoPedido(OBTER);
        // The second request carries the chosen central's id and the same position.
        assertEquals("11", p.param("bandeiraId"));
        assertEquals("-44.05", p.param("longitude"));
        Intent prox = proximaTela();
        assertEquals(CadastroEtapaDadosPessoaisActivity.class.getName(), prox.getComponent().getClassName());
        ObterDadosCadastroJson dados = ObterDadosCadastroJson.carregar(app);
        // Counts from the server's answer: two documents, three colours, three central groups,
        // with Pix and a driver CNPJ both turned on.
        assertEquals(2, dados.getDocumentos().length);
        assertEquals(3, dados.getVeiculos_cores().length);
        assertTrue(dados.isExibirCadastroPix() && dados.isPermitirCnpjCondutor());
        assertEquals(3, dados.getGrupo_bandeiras().length);
        assertEquals("11", CadTaxiObj.getInstance().getBandeiraSelecionadaId());
    }

    @Test
    public void servidorRecusandoEncerraOCadastroEMostraOErro() {
        comPosicao();
        CadastroEtapaListaCentraisActivity lc = abrirCentrais();
        // The server's answer for this central ends the flow in the error modal instead of the
        // next step.
        comTexto(lc, R.id.layOpcoes, "Táxi Betim").performClick();
        lc.findViewById(R.id.btnAction).performClick();
        esperar(lc::isFinishing);
        MensagemErroModalActivity modal = BaseTesteApp.<MensagemErroModalActivity>abrir(proximaTela()).get();
        assertEquals(app.getString(R.string.cadastro_indisponivel_titulo), texto(modal, R.id.txtTitulo));
        assertEquals(app.getString(R.string.cadastro_atual_indisponivel_descricao), texto(modal, R.id.txtDescricao));
        // Ending the registration clears the chosen central and leaves an empty group list in the
        // saved data.
        assertNull("the registration is ended", CadTaxiObj.getInstance().getBandeiraSelecionadaId());
        assertEquals(0, ObterDadosCadastroJson.carregar(app).getGrupo_bandeiras().length);
        modal.findViewById(R.id.btnVoltar).performClick();
        assertTrue(modal.isFinishing());

        // Now the fetch itself is refused, so the first screen goes straight to the error modal.
        servidor.recusar(OBTER);
        CadastroEtapaListaCentraisActivity semCentrais = abrir(CadastroEtapaListaCentraisActivity.class);
        esperar(semCentrais::isFinishing);
        assertEquals(MensagemErroModalActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    /** Without the location permission no central comes chosen, and the action waits for one. */
    @Test
    public void semPermissaoNenhumaCentralVemEscolhida() {
        // comPosicao is not called here, so no permission or fix is available.
        CadastroEtapaListaCentraisActivity lc = abrirCentrais();
        ViewGroup opcoes = lc.findViewById(R.id.layOpcoes);
        for (int i = 0; i < opcoes.getChildCount(); i++) {
            assertFalse(((CheckedTextView) opcoes.getChildAt(i)).isChecked());
        }
        assertFalse(lc.findViewById(R.id.btnAction).isEnabled());
        opcoes.getChildAt(0).performClick();
        assertTrue(lc.findViewById(R.id.btnAction).isEnabled());
    }

    /**
     * One empty item versus none decides whether the documents step appears in the menu.
     */
    private static ObterDadosCadastroJson comDocumentos(boolean documentos) {
        ObterDadosCadastroJson dados = new ObterDadosCadastroJson();
        dados.setDocumentos(documentos ? new ItemCadastro[]{new ItemCadastro()} : new ItemCadastro[0]);
        return dados;
    }

    @Test
    public void menuListaAsEtapasComAsIncompletasMarcadas() {
        comDocumentos(true).salvar(app);
        CadTaxiObj cad = CadTaxiObj.getInstance();
        // Setting only the face photo makes step three, and only that step, complete.
        cad.setFotoRosto("/foto.jpg");
        CadastroEtapaMenuActivity menu = abrir(CadastroEtapaMenuActivity.class);
        ViewGroup linhas = menu.findViewById(R.id.layItemList);
        String[] titulos = {"Dados pessoais", "Endereço", "Foto do rosto", "Veículo", "Fotos dos documentos"};
        boolean[] incompletas = {true, true, false, true, true};
        assertEquals(5, linhas.getChildCount());
        for (int i = 0; i < 5; i++) {
            View linha = linhas.getChildAt(i);
            assertEquals(titulos[i], ((TextView) linha.findViewById(R.id.txtItemTitulo)).getText().toString());
            // The step numbers shown are 1-based: row 0 shows "1".
            assertEquals(String.valueOf(i + 1), ((TextView) linha.findViewById(R.id.txtItemNumero)).getText().toString());
            int visivel = incompletas[i] ? View.VISIBLE : View.GONE;
            assertEquals(titulos[i], visivel, linha.findViewById(R.id.imgCheckedEtapa).getVisibility());
            assertEquals(titulos[i], visivel, linha.findViewById(R.id.txtItemDescricao).getVisibility());
        }
        // The action button stays hidden while steps remain incomplete.
        assertEquals(View.GONE, menu.findViewById(R.id.btnAction).getVisibility());

        linhas.getChildAt(1).performClick();
        Intent etapa = proximaTela();
        assertEquals(CadastroEtapaEnderecoActivity.class.getName(), etapa.getComponent().getClassName());
        // Opened from the menu, a step gets the edit-mode extra, which makes saving return to the
        // menu.
        assertTrue("opened to be corrected", etapa.getBooleanExtra(CadastroBaseActivity.EXTRA_MODO_EDICAO, false));
        CadastroEtapaEnderecoActivity endereco = BaseTesteApp.<CadastroEtapaEnderecoActivity>abrir(etapa).get();
        digitar(endereco, R.id.cep, "30130-000");
        digitar(endereco, R.id.endereco, "Av. Afonso Pena");
        digitar(endereco, R.id.bairro, "Centro");
        digitar(endereco, R.id.cidade, "Belo Horizonte");
        // The full state name is typed; the address holder keeps only its first two letters.
        digitar(endereco, R.id.estado, "MG - Minas Gerais");
        endereco.findViewById(R.id.btnAction).performClick();
        // In edit mode, saving only finishes the step, so no next screen is started.
        assertTrue("back to the menu", endereco.isFinishing());
        assertNull(proximaTela());

        menu = abrir(CadastroEtapaMenuActivity.class);
        linhas = menu.findViewById(R.id.layItemList);
        assertEquals(View.GONE, linhas.getChildAt(1).findViewById(R.id.imgCheckedEtapa).getVisibility());
        linhas.getChildAt(3).performClick();
        Intent veiculo = proximaTela();
        assertEquals(CadastroEtapaVeiculoActivity.class.getName(), veiculo.getComponent().getClassName());
        assertTrue(veiculo.getBooleanExtra(CadastroBaseActivity.EXTRA_MODO_EDICAO, false));

        // a vehicle with no colour, then the colour; the one document, photographed
        cad.setVeiculo_tipo_id(1);
        assertTrue(marcada(3));
        cad.setVeiculo_cor_id(2);
        assertFalse(marcada(3));
        assertTrue(marcada(4));
        cad.setFotoDocumento(0, "/cnh.jpg");
        assertFalse(marcada(4));
    }

    /**
     * Opens a fresh menu and reports whether the 0-based row still shows its incomplete marker.
     */
    private boolean marcada(int etapa) {
        ViewGroup linhas = abrir(CadastroEtapaMenuActivity.class).findViewById(R.id.layItemList);
        return linhas.getChildAt(etapa).findViewById(R.id.imgCheckedEtapa).getVisibility() == View.VISIBLE;
    }

    private static ObterDadosCadastroJson central(String documentos) {
        // Gson reads this JSON with unquoted names and single quotes: two vehicles, two colours,
        // and the documents given by the caller.
        return new Gson().fromJson("{veiculos:[{id:1,nome:'Sedan'},{id:2,nome:'Hatch'}],veiculos_cores:[{id:1,nome:'Branco'},{id:2,nome:'Prata'}],documentos:" + documentos + "}", ObterDadosCadastroJson.class);
    }

    /** Vehicle and colour picked from the central's lists; then the documents, or the menu with none. */
    @Test
    public void veiculoEscolhidoDasListasDaCentral() {
        central("[{id:1,nome:'CNH'}]").salvar(app);
        CadastroEtapaVeiculoActivity v = abrir(CadastroEtapaVeiculoActivity.class);
        View btn = v.findViewById(R.id.btnAction);
        // The action stays disabled until both vehicle and colour are picked.
        assertFalse(btn.isEnabled());
        v.findViewById(R.id.veiculo).performClick();
        // Item 0 of the vehicle list is the one with id 1; item 1 of the colour list is the one
        // with id 2, as the checks below confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse("no colour yet", btn.isEnabled());
        v.findViewById(R.id.cor).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Sedan", texto(v, R.id.veiculo));
        assertEquals("Prata", texto(v, R.id.cor));
        btn.performClick();
        assertEquals(1, CadTaxiObj.getInstance().getVeiculo_tipo_id());
        assertEquals(2, CadTaxiObj.getInstance().getVeiculo_cor_id());
        // With documents to photograph, the vehicle step leads to the documents photos.
        assertEquals(CadastroEtapaFotoDocumentosActivity.class.getName(), proximaTela().getComponent().getClassName());

        // With no documents, the same step leads back to the menu; the colour chosen earlier is
        // shown again from CadTaxiObj.
        central("[]").salvar(app);
        v = abrir(CadastroEtapaVeiculoActivity.class);
        assertEquals("shown again", "Prata", texto(v, R.id.cor));
        v.findViewById(R.id.btnAction).performClick();
        assertEquals(CadastroEtapaMenuActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photos are really written and read back
    public void umaFotoPorDocumento() {
        central("[{id:1,nome:'CNH'},{id:2,nome:'CRLV do veículo'}]").salvar(app);
        CadastroEtapaFotoDocumentosActivity fd = abrir(CadastroEtapaFotoDocumentosActivity.class);
        ViewGroup fotos = fd.findViewById(R.id.layFotos);
        assertEquals(2, fotos.getChildCount());
        assertEquals("CRLV do veículo", ((TextView) fotos.getChildAt(1).findViewById(R.id.txtSubtitulo)).getText().toString());
        // Runs from the second row to the first; row i holds the document with id i + 1, so
        // documento is the id the photo path is stored under.
        for (int i = 1; i >= 0; i--) {
            fotos.getChildAt(i).findViewById(R.id.btnFoto).performClick();
            Intent pedido = shadowOf(fd).getNextStartedActivityForResult().intent;
            // The chooser's first initial intent is the camera; for a document it carries no
            // facing extra, so the device's default lens is used.
            Intent camera = (Intent) pedido.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertFalse("a document: the back lens", camera.hasExtra("android.intent.extras.CAMERA_FACING"));
            // The camera result is a bitmap in the "data" extra, which the screen writes to a file
            // and shows.
            shadowOf(fd).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
            int documento = i + 1;
            esperar(() -> CadTaxiObj.getInstance().getPathFotoDocumento(documento) != null);
            assertNotNull(((ImageView) fotos.getChildAt(i).findViewById(R.id.imgFoto)).getDrawable());
        }
        assertTrue(new File(CadTaxiObj.getInstance().getPathFotoDocumento(1)).length() > 0);
        // Waits for the progress dialog shown while saving to close before moving on.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        fd.findViewById(R.id.btnAction).performClick();
        assertEquals(CadastroEtapaMenuActivity.class.getName(), proximaTela().getComponent().getClassName());

        // The camera chooser intents are still queued, so they are cleared for proximaTela to
        // return the menu click's intent.
        shadowOf(app).clearNextStartedActivities(); // the camera choosers
        // reopened from the menu: both photos read back from their files
        ((ViewGroup) abrir(CadastroEtapaMenuActivity.class).findViewById(R.id.layItemList)).getChildAt(4).performClick();
        fd = BaseTesteApp.<CadastroEtapaFotoDocumentosActivity>abrir(proximaTela()).get();
        fotos = fd.findViewById(R.id.layFotos);
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) fotos.getChildAt(i).findViewById(R.id.imgFoto)).getDrawable());
        }
        fd.findViewById(R.id.btnAction).performClick();
        // In edit mode the action only finishes the screen, so no next screen is started.
        assertTrue("back to the menu", fd.isFinishing());
        assertNull(proximaTela());
    }

    @Test
    public void formularioDeDadosPessoaisValidaCadaCampo() {
        // No documents, a CNPJ allowed, and Pix left unset, so the CNPJ field shows and the Pix
        // field is hidden.
        ObterDadosCadastroJson dados = comDocumentos(false);
        dados.setPermitirCnpjCondutor(true);
        dados.salvar(app);
        CadastroEtapaDadosPessoaisActivity dp = abrir(CadastroEtapaDadosPessoaisActivity.class);
        assertEquals(View.VISIBLE, dp.findViewById(R.id.txtFieldMEI).getVisibility());
        assertEquals("no Pix for this central", View.GONE, dp.findViewById(R.id.txtFieldPix).getVisibility());
        View btn = dp.findViewById(R.id.btnAction);
        // The action stays disabled until every required field is valid.
        assertFalse(btn.isEnabled());

        digitar(dp, R.id.nomeCompleto, "");
        assertEquals(app.getString(R.string.campoEhObrigatorio), erro(dp, R.id.txtFieldNomeCompleto));
        digitar(dp, R.id.email, "joao.gmail.com");
        assertEquals(app.getString(R.string.emailInvalido), erro(dp, R.id.txtFieldEmail));
        // Eleven digits are masked as typed into 000.000.000-00; this number is rejected, while
        // the one typed later, which differs only in its last digit, passes.
        digitar(dp, R.id.cpf, "12345678900");
        assertEquals("masked as typed", "123.456.789-00", texto(dp, R.id.cpf));
        assertEquals(app.getString(R.string.cpfinvalido), erro(dp, R.id.txtFieldCPF));
        // As with the CPF, only the last digit differs from the CNPJ accepted later.
        digitar(dp, R.id.mei, "11222333000180");
        assertEquals(app.getString(R.string.cnpjinvalido), erro(dp, R.id.txtFieldMEI));
        // Seven digits fill the mask only in part, "(31) 9888-8", and fail; eleven digits give
        // "(31) 98888-7777" and pass.
        digitar(dp, R.id.telefone, "3198888");
        assertEquals("(31) 9888-8", texto(dp, R.id.telefone));
        assertEquals(app.getString(R.string.telefoneInvalido), erro(dp, R.id.txtFieldTelefone));

        digitar(dp, R.id.nomeCompleto, "João da Silva");
        digitar(dp, R.id.email, "joao@gmail.com");
        digitar(dp, R.id.cpf, "12345678909");
        digitar(dp, R.id.mei, "11222333000181");
        assertEquals("11.222.333/0001-81", texto(dp, R.id.mei));
        digitar(dp, R.id.telefone, "31988887777");
        assertEquals("(31) 98888-7777", texto(dp, R.id.telefone));
        for (int til : new int[]{R.id.txtFieldNomeCompleto, R.id.txtFieldEmail, R.id.txtFieldCPF, R.id.txtFieldMEI, R.id.txtFieldTelefone}) {
            assertTrue(erro(dp, til) == null || erro(dp, til).length() == 0);
        }
        // Five valid fields are not enough: gender and birth date are still required.
        assertFalse("gender and birth date missing", btn.isEnabled());
        dp.findViewById(R.id.genero).performClick();
        // Item 1 of the gender list is shown as "Feminino", and the empty wait lets the choice
        // reach the field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        esperar(() -> true);
        assertEquals("Feminino", texto(dp, R.id.genero));
        dp.findViewById(R.id.dataNascimento).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        data.updateDate(1990, Calendar.MAY, 10);
        data.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> true);
        assertTrue(btn.isEnabled());

        btn.performClick();
        // Saving copies the chosen gender into the singleton's personal data before moving on to
        // the address step.
        assertEquals("Feminino", CadTaxiObj.getInstance().getDadosPessoais().getGenero());
        assertEquals(CadastroEtapaEnderecoActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void formularioDeEnderecoValidaCepEObrigatorios() {
        CadastroEtapaEnderecoActivity end = abrir(CadastroEtapaEnderecoActivity.class);
        View btn = end.findViewById(R.id.btnAction);
        // A postal code without its hyphen is rejected; "30130-000" is accepted below.
        digitar(end, R.id.cep, "30130000");
        assertEquals(app.getString(R.string.cepInvalido), erro(end, R.id.txtFieldCEP));
        digitar(end, R.id.bairro, "");
        assertEquals(app.getString(R.string.campoEhObrigatorio), erro(end, R.id.txtFieldBairro));

        digitar(end, R.id.cep, "30130-000");
        digitar(end, R.id.endereco, "Av. Afonso Pena");
        digitar(end, R.id.bairro, "Centro");
        digitar(end, R.id.cidade, "Belo Horizonte");
        assertFalse(btn.isEnabled());
        // The state field opens its list on focus, not on typing; item 12 of that list sets the
        // field to "MG".
        end.findViewById(R.id.estado).requestFocus();
        AlertDialog ufs = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the state opens its list on focus", ufs.isShowing());
        shadowOf(ufs).clickOnItem(12);
        esperar(() -> true);
        assertEquals("MG", texto(end, R.id.estado));
        // With every field valid, the action is enabled and saving leads on to the face photo.
        assertTrue(btn.isEnabled());
        btn.performClick();
        assertEquals("MG", CadTaxiObj.getInstance().getEndereco().getEstado());
        assertEquals(CadastroEtapaFotoRostoActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void dataDeNascimentoAte14AnosAtrasValidaAoFecharOCalendario() {
        // Two calendars set to 14 years ago, taken before and after opening the form, bracket the
        // dialog's max date whatever time passes in between.
        Calendar antes = Calendar.getInstance();
        antes.add(Calendar.YEAR, -14);
        CadastroEtapaDadosPessoaisActivity dp = abrir(CadastroEtapaDadosPessoaisActivity.class);
        EditText campo = dp.findViewById(R.id.dataNascimento);
        campo.requestFocus();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue("focus opens the calendar", data.isShowing());
        Calendar depois = Calendar.getInstance();
        depois.add(Calendar.YEAR, -14);
        long max = data.getDatePicker().getMaxDate();
        assertTrue("14 years before the form opened", max >= antes.getTimeInMillis() && max <= depois.getTimeInMillis());
        // Cancelling the calendar still moves the focus on, so the required error appears while no
        // date has been picked.
        data.cancel();
        esperar(() -> !campo.hasFocus());
        assertEquals(app.getString(R.string.campoEhObrigatorio), erro(dp, R.id.txtDataNascimento));

        campo.requestFocus();
        data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date is picked and confirmed; the field then shows the year and the error clears.
        data.updateDate(1990, Calendar.MAY, 10);
        data.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> !campo.hasFocus());
        assertTrue(campo.getText().toString().contains("1990"));
        assertTrue(erro(dp, R.id.txtDataNascimento) == null || erro(dp, R.id.txtDataNascimento).length() == 0);
    }

    @Test
    public void fotoDoRostoPelaCamera() {
        CadastroEtapaFotoRostoActivity fr = abrir(CadastroEtapaFotoRostoActivity.class);
        assertEquals(app.getString(R.string.cadastro_foto_rosto_descricao), texto(fr, R.id.txtDescricao));
        assertEquals(3, ((ViewGroup) fr.findViewById(R.id.layInstrucoes)).getChildCount());
        fr.findViewById(R.id.btnFoto).performClick();
        Intent pedido = shadowOf(fr).getNextStartedActivityForResult().intent;
        // The photo button starts a chooser whose first initial intent is an image capture.
        assertEquals(Intent.ACTION_CHOOSER, pedido.getAction());
        Intent camera = (Intent) pedido.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The face photo asks for lens 1, the front camera, unlike the documents.
        assertEquals("front lens for the face", 1, camera.getIntExtra("android.intent.extras.CAMERA_FACING", 0));

        Bitmap foto = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The thumbnail is written to a file; the path is set only after that completes, hence the
        // wait.
        shadowOf(fr).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        esperar(() -> CadTaxiObj.getInstance().getPathFotoRosto() != null);
        assertTrue(new File(CadTaxiObj.getInstance().getPathFotoRosto()).length() > 0);
        assertNotNull(((ImageView) fr.findViewById(R.id.imgFoto)).getDrawable());
        Dialog progresso = ShadowDialog.getLatestDialog();
        // The progress dialog is the latest one shown; the action is pressed only after it closes,
        // and it leads on to the vehicle step.
        esperar(() -> !progresso.isShowing());
        fr.findViewById(R.id.btnAction).performClick();
        assertEquals(CadastroEtapaVeiculoActivity.class.getName(), proximaTela().getComponent().getClassName());
    }
}
