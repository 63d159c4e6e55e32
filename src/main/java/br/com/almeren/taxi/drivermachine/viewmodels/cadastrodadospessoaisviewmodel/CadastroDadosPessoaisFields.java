/*
 * Holds the personal-data registration values for data binding and checks them. Each bindable
 * setter stores its value, notifies bound views through its BR id and then calls the inherited
 * validateFields. Each per-field check passes its value and its error holder to the inherited
 * validators, sometimes with a string resource and a format lambda. getValidators bundles these
 * checks with showErros false and adds the CNPJ check only when the loaded registration config
 * allows driver CNPJ. For that reason setContext must run before getValidators. The class also
 * exposes watcher factories for the phone, CPF and CNPJ inputs.
 */
package br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel;

import android.content.Context;
import android.widget.EditText;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.almeren.taxi.drivermachine.BR;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.MaskEnum;
import br.com.almeren.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.textwatchers.BrPhoneNumberFormatterTextWatcher;
import br.com.almeren.taxi.drivermachine.textwatchers.MaskWeakEditTextReferenceTextWatcher;
import br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextReferenceTextWatcher;
import br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.almeren.taxi.drivermachine.util.IdentifierUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.util.ValidatorUtil;
import br.com.almeren.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CadastroDadosPessoaisFields extends FieldValidatorBaseObservable {
    /**
     * Used only once, at field initialization, to compute maxDate through
     * Util.getDataMinimaPossivel; maxDate is not recomputed later.
     */
    private static final int IDADE_MINIMA = 14;
    /**
     * Stays null until setContext is called, and getValidators passes it to the config loader.
     */
    private Context ctx;
    private String nome;
    private String genero;
    private String email;
    private String cpf;
    private String cnpj;
    private String pix;
    private String telefoneContato;
    /**
     * Only setGeneroEnum assigns this, so calling setGenero alone leaves it unchanged and the two
     * can disagree.
     */
    private SexoEnum generoEnum;
    /**
     * A plain ObservableField rather than a bindable property, so changing it does not trigger
     * validateFields; isDataNascimentoValido reads it with get().
     */
    public final ObservableField<Date> dataNascimento = new ObservableField<>();
    public final ObservableField<Date> maxDate = new ObservableField<>(Util.getDataMinimaPossivel(IDADE_MINIMA));

    /**
     * Each error holder is passed to the inherited validators, in some checks together with an
     * R.string id.
     */
    public ObservableField<Integer> nomeError = new ObservableField<>();
    public ObservableField<Integer> emailError = new ObservableField<>();
    public ObservableField<Integer> cpfError = new ObservableField<>();
    public ObservableField<Integer> cnpjErro = new ObservableField<>();
    public ObservableField<Integer> telefoneContatoError = new ObservableField<>();
    public ObservableField<Integer> generoError = new ObservableField<>();
    public ObservableField<Integer> dataNascimentoError = new ObservableField<>();

    /**
     * Each instantiate call returns a new watcher that holds the EditText only through the given
     * WeakReference; the CPF and CNPJ factories below do the same with a mask.
     */
    public WeakEditTextWatcherInstantiator telefoneContatoTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> wET) {
            return new BrPhoneNumberFormatterTextWatcher(wET);
        }
    };

    public WeakEditTextWatcherInstantiator cpfTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> wET) {
            return new MaskWeakEditTextReferenceTextWatcher(wET, MaskEnum.CPF);
        }
    };

    public WeakEditTextWatcherInstantiator cnpjTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> wET) {
            return new MaskWeakEditTextReferenceTextWatcher(wET, MaskEnum.CNPJ);
        }
    };

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public Validator[] getValidators() {
        // Loads the config on every call; when CNPJ is allowed it returns seven validators,
        // otherwise six that omit the CNPJ check.
        if (ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx).isPermitirCnpjCondutor())
            return new Validator[]{
                    () -> isNomeCompletoValid(false),
                    () -> isEmailValid(false),
                    () -> isCPFValid(false),
                    () -> isCNPJValid(false),
                    () -> isTelefoneContatoValido(false),
                    () -> isGeneroValido(false),
                    () -> isDataNascimentoValido(false)
            };
        else
            return new Validator[]{
                    () -> isNomeCompletoValid(false),
                    () -> isEmailValid(false),
                    () -> isCPFValid(false),
                    () -> isTelefoneContatoValido(false),
                    () -> isGeneroValido(false),
                    () -> isDataNascimentoValido(false)
            };
    }

    @Bindable
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
        notifyPropertyChanged(BR.nome);
        // Runs after the notification, so bound views already show the new value when validation
        // happens.
        validateFields();
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(BR.email);
        validateFields();
    }

    @Bindable
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
        notifyPropertyChanged(BR.cpf);
        validateFields();
    }

    @Bindable
    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
        notifyPropertyChanged(BR.cnpj);
        validateFields();
    }

    @Bindable
    public String getTelefoneContato() {
        return telefoneContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
        notifyPropertyChanged(BR.telefoneContato);
        validateFields();
    }

    @Bindable
    public String getGenero() {
        return genero;
    }

    public SexoEnum getGeneroEnum() {
        return this.generoEnum;
    }

    public void setGenero(String genero) {
        this.genero = genero;
        notifyPropertyChanged(BR.genero);
        validateFields();
    }

    /**
     * Stores the enum first and then sets the display text via setGenero, so validation triggered
     * there already sees the enum; a null generoEnum fails at getDescription.
     */
    public void setGeneroEnum(Context ctx, SexoEnum generoEnum) {
        this.generoEnum = generoEnum;
        this.setGenero(generoEnum.getDescription(ctx));
    }

    @Bindable
    public String getPix() {
        return pix;
    }

    /**
     * Unlike the other setters it does not call validateFields, and no validator covers pix.
     */
    public void setPix(String pix) {
        this.pix = pix;
        notifyPropertyChanged(BR.pix);
    }

    public boolean isNomeCompletoValid(boolean showErros) {
        return super.validateFieldRequired(nome, nomeError, showErros);
    }

    public boolean isEmailValid(boolean showErros) {
        return super.validateFieldRequired(email, emailError, showErros, R.string.emailInvalido, () -> ValidatorUtil.validarEmail(email));
    }

    public boolean isCPFValid(boolean showErros) {
        // Reduces the trimmed input to digits before the CPF check, e.g. "123.456.789-09" becomes
        // "12345678909".
        return super.validateFieldRequired(cpf, cpfError, showErros, R.string.cpfinvalido, () -> IdentifierUtil.validaCPF(Util.extractOnlyNumbers(cpf.trim())));
    }

    public boolean isCNPJValid(boolean showErros) {
        // Uses the not-required variant, so CNPJ is optional; the input is reduced to digits as
        // well, e.g. "12.345.678/0001-95" becomes "12345678000195".
        return super.validateFieldNotRequired(cnpj, cnpjErro, showErros, R.string.cnpjinvalido, () -> IdentifierUtil.validaCNPJ(Util.extractOnlyNumbers(cnpj.trim())));
    }

    public boolean isGeneroValido(boolean showErros) {
        return super.validateFieldRequired(genero, generoError, showErros);
    }

    public boolean isDataNascimentoValido(boolean showErros) {
        // Passes the Date held in dataNascimento rather than a String.
        return super.validateFieldRequired(dataNascimento.get(), dataNascimentoError, showErros);
    }

    public boolean isTelefoneContatoValido(boolean showErros) {
        // The formatted phone text goes to validaNumeroTelefone as it is, with no digit
        // extraction.
        return super.validateFieldRequired(telefoneContato, telefoneContatoError, showErros, R.string.telefoneInvalido, () -> ValidatorUtil.validaNumeroTelefone(telefoneContato));
    }

}
