package br.com.almeren.taxi.drivermachine.textwatchers;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Formats a Brazilian phone number as it is typed: "(31) 3333-4444" or "(31) 98888-7777".
 */
public class BrPhoneNumberFormatterTextWatcher extends WeakEditTextReferenceTextWatcher {

    public BrPhoneNumberFormatterTextWatcher(WeakReference<EditText> editText) {
        super(editText);
    }

    @Override
    protected String formatar(String texto) {
        // Only digits count, so pasted text with symbols is reformatted from its digits.
        String d = texto.replaceAll("[^0-9]", "");
        // 11 digits at most: a 2-digit area code plus 9. Extra digits are dropped.
        if (d.length() > 11) {
            d = d.substring(0, 11);
        }
        if (d.length() <= 2) {
            // "31" gives "(31", and nothing typed gives "".
            return d.isEmpty() ? "" : "(" + d;
        }
        final String numero = d.substring(2);
        // Nine digits after the area code (mobile) split 5-4, fewer split 4-rest.
        final int corte = numero.length() > 8 ? 5 : 4;
        // No hyphen until the cut is passed: "313333" gives "(31) 3333".
        return "(" + d.substring(0, 2) + ") "
                + (numero.length() <= corte ? numero : numero.substring(0, corte) + "-" + numero.substring(corte));
    }
}
