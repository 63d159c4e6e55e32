package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * Input masks: each '#' takes one digit, the other characters are written as they are.
 */
public enum MaskEnum {
    CPF("###.###.###-##"),
    CNPJ("##.###.###/####-##");

    private final String mascara;

    MaskEnum(String mascara) {
        this.mascara = mascara;
    }

    /** The digits of texto laid into the mask, for example CPF "12345678909" -> "123.456.789-09". */
    public String aplicar(String texto) {
        // Non-digits are dropped first, so input that is already formatted gives the same result.
        String digitos = texto.replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        int d = 0;
        // Stops after the last digit, so CPF "12345" gives "123.45" with no trailing separator.
        // Digits beyond the mask are dropped.
        for (int i = 0; i < mascara.length() && d < digitos.length(); i++) {
            sb.append(mascara.charAt(i) == '#' ? digitos.charAt(d++) : mascara.charAt(i));
        }
        return sb.toString();
    }
}
