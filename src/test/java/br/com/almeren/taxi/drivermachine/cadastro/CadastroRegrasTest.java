/*
 * Checks the registration helpers one rule at a time, without walking the whole flow. It covers
 * the error and focus bindings, the date picker's limits, the field validators, the option
 * selector, the personal-data and address field holders, the edit-mode flag of the base view
 * model, and the steps menu. Registration data saved with salvar is read back by the code under
 * test, so each test writes what it needs before building the object. The registration singleton
 * is cleared before every test, because those objects read it.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ObservableField;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ItemCadastro;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson;
import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.CentralOptionSelectorItem;
import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.viewmodels.CadastroBaseViewModel;
import br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings;
import br.com.almeren.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;
import br.com.almeren.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The rules the registration code's comments state.
 */
public class CadastroRegrasTest extends BaseTesteApp {

    /**
     * CadTaxiObj is a singleton, so without this reset one test's answers would leak into the
     * next.
     */
    @Before
    public void limparCadastro() {
        CadTaxiObj.limpar();
    }

    @Test
    public void customBindings() {
        // The layout is built with the app theme, because a material TextInputLayout needs a
        // themed context.
        TextInputLayout til = new TextInputLayout(new android.view.ContextThemeWrapper(app, R.style.AppTheme));
        CustomBindings.setError(til, R.string.cpfinvalido);
        assertEquals("CPF inválido", til.getError().toString());
        CustomBindings.setError(til, "texto");
        assertEquals("texto", til.getError().toString());
        // A value that is neither a string resource id nor text leaves the error empty rather than
        // throwing.
        CustomBindings.setError(til, 1.5);
        assertTrue(android.text.TextUtils.isEmpty(til.getError()));

        List<String> ordem = new ArrayList<>();
        EditText et = new EditText(app);
        et.setOnClickListener(v -> ordem.add("click"));
        // With the flag true, gaining focus first performs a click and then calls the listener;
        // losing focus only calls the listener. The list records that order.
        CustomBindings.bindFocusChangePerformClick(et, (v, foco) -> ordem.add("listener " + foco), true);
        et.getOnFocusChangeListener().onFocusChange(et, true);
        et.getOnFocusChangeListener().onFocusChange(et, false);
        assertEquals(List.of("click", "listener true", "listener false"), ordem);

        ObservableField<Date> data = new ObservableField<>();
        // With no limits given, the dialog opens on today's date.
        DatePickerDialog semData = CustomBindings.selectDate(app, et, data, null, null, 0);
        Calendar hoje = Calendar.getInstance();
        assertEquals(hoje.get(Calendar.YEAR), semData.getDatePicker().getYear());
        assertEquals(hoje.get(Calendar.DAY_OF_MONTH), semData.getDatePicker().getDayOfMonth());
        // Kept as the dialog's own default, so the next dialog can be compared with it.
        long semLimite = semData.getDatePicker().getMaxDate();
        // The max field is empty and is skipped, so the default stays; the min is the epoch, which
        // reads back as 0 ms.
        DatePickerDialog comMinimo = CustomBindings.selectDate(app, et, data, new ObservableField<>(), new ObservableField<>(new Date(0)), 0);
        assertEquals("an empty max is not applied", semLimite, comMinimo.getDatePicker().getMaxDate());
        assertEquals(0, comMinimo.getDatePicker().getMinDate());
        comMinimo.show();
        // The dialog is shown first so its positive button exists to be clicked.
        comMinimo.updateDate(1990, Calendar.MAY, 10);
        comMinimo.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> data.get() != null);
        Calendar escolhida = Calendar.getInstance();
        escolhida.setTime(data.get());
        assertEquals(1990, escolhida.get(Calendar.YEAR));
        // The picked day replaces only the date: the hour must match the current hour within 1,
        // which allows for a clock that ticks into the next hour between the two readings.
        assertEquals("keeps the time of day", hoje.get(Calendar.HOUR_OF_DAY), escolhida.get(Calendar.HOUR_OF_DAY), 1);
    }

    @Test
    public void validadorDeCampos() {
        ObservableField<Integer> erro = new ObservableField<>();
        // A required empty value fails and sets the "field is required" message.
        assertFalse(FieldValidatorBaseObservable.validateFieldRequired("", erro, true));
        assertEquals(R.string.campoEhObrigatorio, (int) erro.get());
        erro.set(null);
        // A blank optional value also fails, but leaves the message null, so nothing is shown.
        assertFalse(FieldValidatorBaseObservable.validateFieldRequired(" ", erro, false));
        assertNull("optional: no message", erro.get());

        // A failing check on an optional field leaves a null message null; an error is only
        // replaced once one is already showing, as the next two lines prove.
        assertFalse(FieldValidatorBaseObservable.isFieldValid(erro, false, R.string.cnpjinvalido, () -> false));
        assertNull("optional: not flagged before it errs", erro.get());
        erro.set(R.string.campoEhObrigatorio);
        FieldValidatorBaseObservable.isFieldValid(erro, false, R.string.cnpjinvalido, () -> false);
        assertEquals(R.string.cnpjinvalido, (int) erro.get());

        // An empty optional value passes without running the check, and any earlier message is
        // cleared.
        assertTrue(FieldValidatorBaseObservable.validateFieldNotRequired("", erro, false, R.string.cnpjinvalido, () -> false));
        assertNull(erro.get());
    }

    @Test
    public void seletorPublicaCadaToqueMesmoRepetido() {
        // Built from the item class it offers; clicks reach the LiveData through its item click
        // listener.
        OptionSelectorViewModel<OptionSelectorItem> vm = new OptionSelectorViewModel<>(CentralOptionSelectorItem.class);
        List<OptionSelectorItem> publicados = new ArrayList<>();
        vm.getOptionSelected().observeForever(i -> {
            if (i != null) {
                publicados.add(i);
            }
        });
        OptionSelectorItem item = new CentralOptionSelectorItem(new ItemCadastro());
        vm.getOnItemClickListener().onItemClick(item, 0);
        // The same item clicked twice at different positions is published twice, so an observer
        // sees each tap.
        vm.getOnItemClickListener().onItemClick(item, 5);
        assertEquals(2, publicados.size());
    }

    @Test
    public void camposDeDadosPessoaisEEndereco() {
        // Any setter used before setContext throws NullPointerException, so the context has to be
        // set first.
        assertThrows("setContext comes first", NullPointerException.class, () -> new CadastroDadosPessoaisFields().setNome("x"));
        CadastroDadosPessoaisFields dp = new CadastroDadosPessoaisFields();
        dp.setContext(app);
        assertEquals(6, dp.getValidators().length);
        ObterDadosCadastroJson dados = new ObterDadosCadastroJson();
        dados.setPermitirCnpjCondutor(true);
        // The validators are read from the saved data on each call, so saving a central that
        // allows a CNPJ raises the count from 6 to 7 on the same object.
        dados.salvar(app);
        assertEquals("the CNPJ validator joins", 7, dp.getValidators().length);

        // The argument true lets an empty CNPJ pass.
        assertTrue("CNPJ is optional", dp.isCNPJValid(true));

        CadastroEnderecoFields end = new CadastroEnderecoFields();
        // Only the first two characters are kept, so "MG - Minas Gerais" becomes "MG"; empty and
        // null are stored as they are.
        end.setEstado("MG - Minas Gerais");
        assertEquals("MG", end.getEstado());
        end.setEstado("");
        assertEquals("", end.getEstado());
        end.setEstado(null);
        assertNull(end.getEstado());
        // A single character is too short to cut two from, so it throws instead of being stored.
        assertThrows(StringIndexOutOfBoundsException.class, () -> end.setEstado("M"));
        end.setCep("30130-000");
        end.setEndereco("Rua da Bahia");
        end.setBairro("Centro");
        end.setCidade("Belo Horizonte");
        end.setEstado("MG");
        // Postal code, street, district, city and state are set; number and complement stay unset
        // and still pass.
        assertTrue("number and complement are not checked", end.validateFields());
    }

    @Test
    public void modoDeEdicaoDoViewModel() {
        CadastroBaseViewModel vm = new CadastroBaseViewModel(app);
        vm.getIsEditActive().observeForever(v -> { });
        // Starts active before any flag is set.
        assertTrue(vm.getIsEditActive().getValue());
        vm.setIsEditAllowed(true);
        vm.setIsEditMode(true);
        assertTrue(vm.getIsEditActive().getValue());
        // With edit mode on, the active state follows the allowed flag: allowed false gives false.
        vm.setIsEditAllowed(false);
        assertFalse(vm.getIsEditActive().getValue());
        // With edit mode off the screen stays active whatever the allowed flag says.
        vm.setIsEditMode(false);
        assertTrue(vm.getIsEditActive().getValue());
        vm.setIsEditMode(true);
        // A null allowed flag with edit mode on throws NullPointerException instead of being read
        // as false.
        assertThrows(NullPointerException.class, () -> vm.setIsEditAllowed(null));
    }

    /**
     * Opens a new menu each call, so the rows always reflect the saved data at that moment.
     */
    private ViewGroup linhasDoMenu() {
        return BaseTesteApp.<CadastroEtapaMenuActivity>abrir(new Intent(app, CadastroEtapaMenuActivity.class)).get().findViewById(R.id.layItemList);
    }

    @Test
    public void menuSemDocumentosESemPermissao() {
        ObterDadosCadastroJson dados = new ObterDadosCadastroJson();
        // An empty document list removes the documents step, leaving four rows with the vehicle
        // last.
        dados.setDocumentos(new ItemCadastro[0]);
        dados.salvar(app);
        ViewGroup linhas = linhasDoMenu();
        assertEquals("documents step hidden", 4, linhas.getChildCount());
        assertEquals("Veículo", ((TextView) linhas.getChildAt(3).findViewById(R.id.txtItemTitulo)).getText().toString());
        // The first step is still incomplete, so its marker is shown.
        assertEquals(View.VISIBLE, linhas.getChildAt(0).findViewById(R.id.imgCheckedEtapa).getVisibility());

        // Gson maps the snake_case key onto the setup object; the value false turns off editing
        // the registration from the app.
        ConfiguracaoTaxistaSetupObj cfg = new com.google.gson.Gson().fromJson("{\"permite_alterar_cadastro_pelo_app\":false}", ConfiguracaoTaxistaSetupObj.class);
        cfg.salvar(app);
        linhas = linhasDoMenu();
        // With editing turned off, every row hides both its incomplete marker and its description.
        for (int i = 0; i < linhas.getChildCount(); i++) {
            assertEquals(View.GONE, linhas.getChildAt(i).findViewById(R.id.imgCheckedEtapa).getVisibility());
            assertEquals(View.GONE, linhas.getChildAt(i).findViewById(R.id.txtItemDescricao).getVisibility());
        }
    }
}
