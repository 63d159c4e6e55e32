/*
 * Builds TextWatchers that rewrite an EditText as the user types. The money watcher keeps only the
 * digits, reads them as a whole number of the smallest unit, and writes back the grouped decimal
 * form.
 */
package br.com.almeren.taxi.drivermachine.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Input masks for EditTexts.
 */
public class EditTextMask {

    /**
     * Money mask: the digits typed are the amount in its smallest unit, shown with that many
     * decimals and Brazilian separators ("123456" with 2 decimals gives "1.234,56").
     */
    public static TextWatcher insert(final EditText editText, final int decimais) {
        return new TextWatcher() {
            private boolean formatando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digitos = s.toString().replaceAll("[^0-9]", "");
                // Text without digits is left as typed; with decimais 2, a lone 5 becomes 0,05.
                if (formatando || digitos.isEmpty()) {
                    return;
                }
                NumberFormat nf = NumberFormat.getNumberInstance(Util.getBrasilLocale());
                nf.setMinimumFractionDigits(decimais);
                nf.setMaximumFractionDigits(decimais);
                String texto = nf.format(new BigDecimal(digitos).movePointLeft(decimais));
                if (!texto.equals(s.toString())) {
                    // setText fires this watcher again, and the flag stops that nested call. The
                    // cursor then goes to the end, where the next digit is added.
                    formatando = true;
                    editText.setText(texto);
                    editText.setSelection(texto.length());
                    formatando = false;
                }
            }
        };
    }
}
