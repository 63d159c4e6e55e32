/*
 * Keeps one address field set for the view model's lifetime and wires five focus listeners to it.
 * When a bound view loses focus, its listener calls that field's validity check with true. The
 * getters hand the view layer these same instances, so each check runs against the object the form
 * edits.
 */
package br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import android.view.View;

import androidx.lifecycle.ViewModel;

/**
 * View model for the address step: the field object and one focus listener per validated field,
 * each showing that field's error when focus leaves (as CadastroDadosPessoaisViewModel does).
 */
public class CadastroEnderecoViewModel extends ViewModel {
    /**
     * Final and created once, so a screen rebuilt while this view model survives keeps the values
     * already entered.
     */
    private final CadastroEnderecoFields endereco = new CadastroEnderecoFields();

    private final View.OnFocusChangeListener onFocusCEP = (v, hasFocus) -> {
        // Gaining focus does nothing; only leaving the field runs the check, and its boolean
        // result is discarded here.
        if (!hasFocus)
            endereco.isCEPValid(true);
    };
    private final View.OnFocusChangeListener onFocusEndereco = (v, hasFocus) -> {
        if (!hasFocus)
            endereco.isEnderecoValid(true);
    };
    private final View.OnFocusChangeListener onFocusBairro = (v, hasFocus) -> {
        if (!hasFocus)
            endereco.isBairroValid(true);
    };
    private final View.OnFocusChangeListener onFocusCidade = (v, hasFocus) -> {
        if (!hasFocus)
            endereco.isCidadeValid(true);
    };
    private final View.OnFocusChangeListener onFocusEstado = (v, hasFocus) -> {
        if (!hasFocus)
            endereco.isEstadoValid(true);
    };

    public CadastroEnderecoFields getEndereco() {
        return endereco;
    }

    public View.OnFocusChangeListener getOnFocusCEP() {
        return onFocusCEP;
    }

    public View.OnFocusChangeListener getOnFocusEndereco() {
        return onFocusEndereco;
    }

    public View.OnFocusChangeListener getOnFocusBairro() {
        return onFocusBairro;
    }

    public View.OnFocusChangeListener getOnFocusCidade() {
        return onFocusCidade;
    }

    public View.OnFocusChangeListener getOnFocusEstado() {
        return onFocusEstado;
    }
}
