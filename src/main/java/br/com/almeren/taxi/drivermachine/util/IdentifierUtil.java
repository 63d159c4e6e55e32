package br.com.almeren.taxi.drivermachine.util;

/**
 * Check digits of Brazilian identifiers, on their digits only (11 for CPF, 14 for CNPJ).
 */
public class IdentifierUtil {

    public static boolean validaCPF(String cpf) {
        return digitosValidos(cpf, 11, new int[]{10, 9, 8, 7, 6, 5, 4, 3, 2}, new int[]{11, 10, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    public static boolean validaCNPJ(String cnpj) {
        return digitosValidos(cnpj, 14, new int[]{5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}, new int[]{6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
    }

    /** Right length, not all one digit, and both check digits match their weights (mod 11). */
    private static boolean digitosValidos(String numero, int tamanho, int[] pesos1, int[] pesos2) {
        // Formatted input such as "123.456.789-09" fails, so strip it first. A repeated digit such
        // as "11111111111" satisfies both check digits, so it is refused by itself.
        if (numero == null || !numero.matches("[0-9]{" + tamanho + "}") || numero.matches("(\\d)\\1*")) {
            return false;
        }
        return digito(numero, pesos1) == numero.charAt(tamanho - 2) - '0'
                && digito(numero, pesos2) == numero.charAt(tamanho - 1) - '0';
    }

    private static int digito(String numero, int[] pesos) {
        int soma = 0;
        for (int i = 0; i < pesos.length; i++) {
            soma += (numero.charAt(i) - '0') * pesos[i];
        }
        int resto = soma % 11;
        // A remainder of 0 or 1 gives digit 0. For example, a sum of 54 leaves 10 and gives digit
        // 1.
        return resto < 2 ? 0 : 11 - resto;
    }
}
