/*
 * Owns one CadastroDadosPessoaisFields instance and the four gender options, and builds them in
 * the constructor. It also builds one focus listener per validated field. Each listener acts only
 * when its field loses focus and reruns that field's check with showErros true, while
 * setter-driven validation passes false. The getters hand these objects to the bound layout.
 */
package br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel;

import android.app.Application;
import android.view.View;

import br.com.almeren.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.SexoOptionSelectorItem;
import br.com.almeren.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroDadosPessoaisViewModel extends CadastroBaseViewModel {
    private CadastroDadosPessoaisFields dadosPessoais;

    private View.OnFocusChangeListener onFocusNomeCompleto;
    private View.OnFocusChangeListener onFocusEmail;
    private View.OnFocusChangeListener onFocusCPF;
    private View.OnFocusChangeListener onFocusCNPJ;
    private View.OnFocusChangeListener onFocusTelefone;
    private View.OnFocusChangeListener onFocusDataNascimento;
    private View.OnFocusChangeListener onFocusGenero;

    private SexoOptionSelectorItem[] opcoesGenero;

    public CadastroDadosPessoaisViewModel(Application application) {
        super(application);
        // The array order (MASCULINO, FEMININO, OUTRO, NAO_INFORMAR) is the order getOpcoesGenero
        // returns.
        opcoesGenero = new SexoOptionSelectorItem[]{
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.MASCULINO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.FEMININO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.OUTRO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.NAO_INFORMAR),
        };

        dadosPessoais = new CadastroDadosPessoaisFields();
        // Must run before anything calls getValidators, which loads the config with this context.
        // The application context keeps the fields from holding any activity.
        this.dadosPessoais.setContext(application.getApplicationContext());
        // Ignores gaining focus; only on leaving the field does it run the check with showErros
        // true.
        onFocusNomeCompleto = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isNomeCompletoValid(true);
        };
        onFocusEmail = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isEmailValid(true);
        };
        onFocusCPF = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isCPFValid(true);
        };
        // Runs the CNPJ check on focus loss whether or not the config includes CNPJ in
        // getValidators.
        onFocusCNPJ = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isCNPJValid(true);
        };
        onFocusTelefone = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isTelefoneContatoValido(true);
        };
        onFocusDataNascimento = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isDataNascimentoValido(true);
        };
        onFocusGenero = (v, hasFocus) -> {
            if (!hasFocus)
                this.dadosPessoais.isGeneroValido(true);
        };
    }

    public CadastroDadosPessoaisFields getDadosPessoais() {
        return dadosPessoais;
    }

    public View.OnFocusChangeListener getOnFocusNomeCompleto() {
        return onFocusNomeCompleto;
    }

    public View.OnFocusChangeListener getOnFocusEmail() {
        return onFocusEmail;
    }

    public View.OnFocusChangeListener getOnFocusCPF() {
        return onFocusCPF;
    }

    public View.OnFocusChangeListener getOnFocusCNPJ() {
        return onFocusCNPJ;
    }

    public View.OnFocusChangeListener getOnFocusTelefone() {
        return onFocusTelefone;
    }

    /**
     * Returns the same array instance each time, not a copy.
     */
    public SexoOptionSelectorItem[] getOpcoesGenero() {
        return opcoesGenero;
    }

    public View.OnFocusChangeListener getOnFocusDataNascimento() {
        return onFocusDataNascimento;
    }

    public View.OnFocusChangeListener getOnFocusGenero() {
        return onFocusGenero;
    }
}
