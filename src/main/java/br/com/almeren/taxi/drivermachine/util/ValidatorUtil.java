/*
 * Static checks for Brazilian-style form input: the driver licence number, plate, vehicle year,
 * e-mail, phone and postal code. Each check returns false for null or empty input.
 */
package br.com.almeren.taxi.drivermachine.util;

import java.util.Calendar;

public class ValidatorUtil {
    public static boolean validaCNH(String cnh) {
        if (Util.ehVazio(cnh)) {
            return false;
        }

        char firstCnhCaracter = cnh.charAt(0);
        // The input must contain exactly 11 digits once non-digits are removed. The check-digit
        // arithmetic below then reads the raw characters.
        if(cnh.replaceAll("\\D+", "").length() != 11) {
            return false;
        }

        // Rejects eleven copies of the first character, such as "11111111111".
        String compValue = String.format("%011d", 0).replace('0', firstCnhCaracter);
        if(compValue.equals(cnh)) {
            return false;
        }

        long v1 = 0,v2 = 0,dsc = 0;
        long soma = 0;

        // First check digit: the first nine digits weighted 9 down to 1, taken mod 11. For
        // "12345678900" the sum is 165, and 165 % 11 = 0.
        for(int i=0,j=9;i < 9 ; i++,j--) {
            soma += (cnh.charAt(i) - 48) * j;
        }

        v1 = soma % 11;

        // A remainder of 10 becomes 0, and dsc = 2 is remembered to adjust the second digit.
        if(v1 >= 10) {
            v1 = 0;
            dsc = 2;
        }

        soma = 0;

        // Second check digit: the same digits weighted 1 up to 9. For "12345678900" the sum is
        // 285, and 285 % 11 = 10, which becomes 0. That gives "00", which matches the last two
        // characters, so the input is valid.
        for(int i=0,j=1;i<9;i++,j++) {
            soma += (cnh.charAt(i) - 48) * j;
        }

        v2 = soma % 11;
        if(v2 >= 10) {
            v2 = 0;
        }else {
            v2 = v2 - dsc;
        }

        String str = String.valueOf(v1) + String.valueOf(v2);

        return str.equals(cnh.substring(cnh.length() - 2));
    }

    public static boolean validarPlaca(String placa, String[] formatos) {
        if (Util.ehVazio(placa)){
            return false;
        }

        // With no formats configured, any non-empty plate is accepted.
        if (formatos != null && formatos.length != 0) {

            // The plate and each format are upper-cased and stripped to letters and digits, e.g.
            // "abc-1234" becomes "ABC1234". A format matches when alfanumericStringMatchesMask
            // returns that format's cleaned length.
            placa = placa.toUpperCase().replaceAll("[^A-Z0-9]", "");

            for (String formato : formatos) {
                formato = formato.toUpperCase().replaceAll("[^A-Z0-9]", "");
                int tamanho = formato.length();

                if (Util.alfanumericStringMatchesMask(placa, formato) == tamanho) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean validarAno(String ano) {
        if (Util.ehVazio(ano)){
            return false;
        }

        // Accepts only four-digit years from 1900 to 2099, and then rejects any year later than
        // the current one.
        if (!ano.matches("^(19|20)\\d{2}$")){
            return false;
        }

        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        if (Integer.parseInt(ano) > anoAtual){
            return false;
        }

        return true;
    }

    public static boolean validarEmail(String email){
        if (Util.ehVazio(email)){
            return false;
        }

        // This needs only some characters, an "@", and more characters, so "a@b" passes.
        return email.matches("^(.+)@(.+)$");
    }

    public static boolean validaNumeroTelefone(String telefone) {
        if (Util.ehVazio(telefone)) {
            return false;
        }

        // Accepts "(0DD) " or "(DD) " with area digits 1–9, followed by either a four-digit prefix
        // starting 1–9, e.g. "(11) 1234-5678", or a five-digit prefix starting 9 then 1–9, e.g.
        // "(11) 91234-5678".
        return telefone.matches("^\\(0[1-9]{2}\\) (?:[1-9]|9[1-9])[0-9]{3}\\-[0-9]{4}$") ||
                telefone.matches("^\\([1-9]{2}\\) (?:[1-9]|9[1-9])[0-9]{3}\\-[0-9]{4}$");
    }

    public static boolean validaCEP(String cep) {
        if (Util.ehVazio(cep)) {
            return false;
        }
        // The whole string must be "NNNNN-NNN", e.g. "12345-678". The version without the hyphen
        // fails.
        return cep.matches("[0-9]{5}-[0-9]{3}");
    }
}
