/*
 * Rewrites an EditText's content after each edit to whatever the subclass's formatar returns. It
 * skips the work once the field has been collected, and it does not react to its own rewrite.
 */
package br.com.almeren.taxi.drivermachine.textwatchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * A watcher that rewrites its field's text as it is typed (formatar), holding the field weakly.
 */
public abstract class WeakEditTextReferenceTextWatcher implements TextWatcher {

    protected final WeakReference<EditText> editText;
    private boolean formatando;

    protected WeakEditTextReferenceTextWatcher(WeakReference<EditText> editText) {
        this.editText = editText;
    }

    /** The text as it must stand. */
    protected abstract String formatar(String texto);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the weak reference is cleared there is no field to format, so the edit is left
        // alone.
        if (formatando || editText.get() == null) {
            return;
        }
        final String formatado = formatar(s.toString());
        if (!formatado.equals(s.toString())) {
            // Replacing the Editable fires afterTextChanged again inside this call, and the flag
            // makes that nested call return at once.
            formatando = true;
            s.replace(0, s.length(), formatado);
            formatando = false;
        }
    }
}
