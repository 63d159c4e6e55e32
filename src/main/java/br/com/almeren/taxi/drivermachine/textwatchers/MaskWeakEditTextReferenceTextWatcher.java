/*
 * Formats a field's text with one MaskEnum, so that each edit the weak-reference watcher sees goes
 * through that mask.
 */
package br.com.almeren.taxi.drivermachine.textwatchers;

import android.widget.EditText;

import br.com.almeren.taxi.drivermachine.obj.enumerator.MaskEnum;

import java.lang.ref.WeakReference;

/**
 * Lays the typed digits into a mask (CPF, CNPJ).
 */
public class MaskWeakEditTextReferenceTextWatcher extends WeakEditTextReferenceTextWatcher {

    private final MaskEnum mask;

    public MaskWeakEditTextReferenceTextWatcher(WeakReference<EditText> editText, MaskEnum mask) {
        super(editText);
        this.mask = mask;
    }

    @Override
    protected String formatar(String texto) {
        // The whole current text goes in and the masked text comes out.
        return mask.aplicar(texto);
    }
}
