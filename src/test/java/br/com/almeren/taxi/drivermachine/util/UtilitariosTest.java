/*
 * Robolectric tests of the app's utility helpers. They check that SendSMS opens the SMS app and
 * shows a toast for each sent or delivered result, and that TextToSpeechInitializer reports one
 * listener callback per start-up outcome. They also check that the date-slider dialogs turn seek
 * bar progress into dates, and they cover ValidatorUtil's rules. The text-to-speech tests play the
 * engine themselves by calling its OnInitListener through the Robolectric shadow.
 */
package br.com.almeren.taxi.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.DateSlider.CreditCardDateSlider;
import br.com.almeren.taxi.drivermachine.util.DateSlider.DateSlider;
import br.com.almeren.taxi.drivermachine.util.DateSlider.DefaultDateSlider;
import br.com.almeren.taxi.drivermachine.util.sms.SendSMS;
import br.com.almeren.taxi.drivermachine.util.tts.TextToSpeechInitializer;
import br.com.almeren.taxi.drivermachine.util.tts.TextToSpeechStartupListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The helpers offered to callers: SMS, text-to-speech start-up, date sliders and validators.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitariosTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh activity
     * and its own queue of started activities.
     */
    private final Activity tela = Robolectric.buildActivity(Activity.class).setup().get();

    // ---- SMS

    @Test
    public void smsChegaAoAppDeSmsComOTexto() {
        SendSMS.getInstance().sendSMS(tela, "11987654321", "Estou chegando");
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, it.getAction());
        assertEquals("smsto:11987654321", it.getDataString());
        assertEquals("Estou chegando", it.getStringExtra("sms_body"));
    }

    /**
     * Resetting the toasts makes the result null when no receiver shows a toast, instead of a
     * toast left over from earlier. The fifth argument of sendOrderedBroadcast is the initial
     * result code, which a receiver reads as its result code. Idling the main looper delivers the
     * broadcast before the toast is read.
     */
    private String textoDoRecibo(String acao, int resultado) {
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(acao), null, null, null, resultado, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void reciboDoSmsMostraOTextoDeCadaResultado() {
        // Each line pairs an action and a result code with the text shown; on the delivered
        // action, RESULT_CANCELED counts as a failed delivery.
        assertEquals(tela.getString(R.string.sms_enviado_sucesso), textoDoRecibo(SendSMS.SENT_ACTION, Activity.RESULT_OK));
        assertEquals(tela.getString(R.string.sms_entregue_sucesso), textoDoRecibo(SendSMS.DELIVERED_ACTION, Activity.RESULT_OK));
        assertEquals(tela.getString(R.string.sms_enviado_falha_sem_sinal), textoDoRecibo(SendSMS.SENT_ACTION, SmsManager.RESULT_ERROR_RADIO_OFF));
        assertEquals(tela.getString(R.string.sms_enviado_falha), textoDoRecibo(SendSMS.SENT_ACTION, SmsManager.RESULT_ERROR_GENERIC_FAILURE));
        assertEquals(tela.getString(R.string.sms_entregue_falha), textoDoRecibo(SendSMS.DELIVERED_ACTION, Activity.RESULT_CANCELED));
    }

    // ---- text-to-speech

    static class Registro implements TextToSpeechStartupListener {
        /**
         * Records callback names in call order; the list's toString gives forms such as
         * "[pronta]", and "[]" means no callback was made.
         */
        final List<String> chamadas = new ArrayList<>();
        public void onSuccessfulInit(TextToSpeech tts) { chamadas.add("pronta"); }
        public void onFailedToInit() { chamadas.add("falhou"); }
        public void onLanguageNotSupported() { chamadas.add("sem idioma"); }
        public void onRequireLanguageData() { chamadas.add("sem dados"); }
    }

    /** The engine answers the availability code a test sets. */
    @Implements(TextToSpeech.class)
    public static class ShadowVozComResultado extends ShadowTextToSpeech {
        /**
         * Static because Robolectric creates the shadow instance itself; a test sets this before
         * each start-up and every isLanguageAvailable call returns it.
         */
        static int resultado;

        @Implementation
        protected int isLanguageAvailable(Locale locale) {
            return resultado;
        }
    }

    /**
     * The initializer creates a TextToSpeech in its constructor; the test then plays the engine
     * finishing start-up by passing statusInit to that instance's OnInitListener and returns the
     * callbacks recorded.
     */
    private List<String> iniciarVoz(Locale locale, String motor, int statusInit) {
        Registro r = new Registro();
        new TextToSpeechInitializer(tela, locale, motor, r);
        // This relies on the constructor above having created a TextToSpeech; otherwise the last
        // instance would be an older one or none.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(statusInit);
        return r.chamadas;
    }

    @Test
    public void vozIniciadaAvisaUmaSoVezQueEstaPronta() {
        Locale ptBR = new Locale("pt", "BR");
        // Registering pt-BR with the shadow makes the engine report the language available, so a
        // successful init is expected to give "pronta".
        ShadowTextToSpeech.addLanguageAvailability(ptBR);
        assertEquals("[pronta]", iniciarVoz(ptBR, null, TextToSpeech.SUCCESS).toString());
        // Also checks that the initializer set the engine's language to the locale it was given.
        assertEquals(ptBR, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
    }

    @Test
    @Config(shadows = ShadowVozComResultado.class)
    public void vozUmAvisoPorResultadoLocaleNuloEPadrao() {
        // Each availability code maps to the callback at the same index. 7 is not one of
        // TextToSpeech's LANG_ constants and must give no callback at all.
        int[] codigos = {TextToSpeech.LANG_COUNTRY_AVAILABLE, TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED, 7};
        String[] esperado = {"[pronta]", "[sem dados]", "[sem idioma]", "[]"};
        for (int i = 0; i < codigos.length; i++) {
            ShadowVozComResultado.resultado = codigos[i];
            // A new Registro per call keeps each list to one start-up; this call also passes an
            // engine package name.
            assertEquals(esperado[i], iniciarVoz(Locale.ITALY, "com.motor.voz", TextToSpeech.SUCCESS).toString());
        }
        ShadowVozComResultado.resultado = TextToSpeech.LANG_AVAILABLE;
        // With a null locale, the engine's language must end up as the default locale.
        iniciarVoz(null, null, TextToSpeech.SUCCESS);
        assertEquals(Locale.getDefault(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        // An ERROR init status must report "falhou" whatever the language availability.
        assertEquals("[falhou]", iniciarVoz(Locale.ITALY, null, TextToSpeech.ERROR).toString());

        ShadowVozComResultado.resultado = TextToSpeech.LANG_MISSING_DATA;
        TextToSpeechInitializer semDados = new TextToSpeechInitializer(tela, Locale.ITALY, null, new Registro());
        // No onInit is played here; installLanguageData alone must start the activity that
        // installs the engine's data.
        semDados.installLanguageData();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(tela).getNextStartedActivity().getAction());
    }

    // ---- date sliders

    private static SeekBar slider(DateSlider d) {
        // Depends on the layout placing the SeekBar as the first child of the slider container.
        return (SeekBar) ((ViewGroup) d.findViewById(R.id.dateSliderContainer)).getChildAt(0);
    }

    private static String titulo(DateSlider d) {
        return ((TextView) d.findViewById(R.id.dateSliderTitleText)).getText().toString();
    }

    @Test
    public void sliderDeDataDevolveADataEscolhida() {
        Calendar[] escolhida = new Calendar[1];
        // The range runs from 1 March to 31 December 2024, with 10 March picked at the start.
        DefaultDateSlider d = new DefaultDateSlider(tela, (v, data) -> escolhida[0] = data,
                new GregorianCalendar(2024, Calendar.MARCH, 10),
                new GregorianCalendar(2024, Calendar.MARCH, 1), new GregorianCalendar(2024, Calendar.DECEMBER, 31));
        d.show();
        // Progress counts days from the minimum: 10 March minus 1 March is 9.
        assertEquals(9, slider(d).getProgress());
        slider(d).setProgress(14);
        // Progress 14 is 1 March plus 14 days, which is 15 March, and the title shows it as
        // dd/MM/yyyy.
        assertEquals("Data: 15/03/2024", titulo(d));
        d.findViewById(R.id.dateSliderOkButton).performClick();
        // Compares instants, so the chosen Calendar must be midnight of 15 March in the default
        // time zone.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), escolhida[0].getTime());
        // Pressing OK both delivers the date and closes the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void sliderDoCartaoTituloMesEAnoELimites() {
        Calendar[] escolhida = new Calendar[1];
        Calendar max = new GregorianCalendar(2030, Calendar.JUNE, 1);
        // The card slider starts at January 2026, within a range of January 2025 to 1 June 2030.
        CreditCardDateSlider d = new CreditCardDateSlider(tela, (v, data) -> escolhida[0] = data,
                new GregorianCalendar(2026, Calendar.JANUARY, 1), new GregorianCalendar(2025, Calendar.JANUARY, 1), max);
        d.show();
        Calendar jan2026 = new GregorianCalendar(2026, Calendar.JANUARY, 1);
        // The title is the resource text followed by the full month name and four-digit year,
        // formatted in the default locale.
        assertEquals(tela.getString(R.string.dateSliderTitle) + String.format(": %tB %tY", jan2026, jan2026), titulo(d));
        // A progress far past the end of the range must still yield exactly the upper limit, 1
        // June 2030, when OK is pressed.
        slider(d).setProgress(100000);
        d.findViewById(R.id.dateSliderOkButton).performClick();
        assertEquals("no later than the limit", max.getTime(), escolhida[0].getTime());
    }

    // ---- validators

    @Test
    public void validadoresAceitamEVetam() {
        // Changing only the last check digit of a valid CNH must make it fail.
        assertTrue(ValidatorUtil.validaCNH("25551257552"));
        assertFalse(ValidatorUtil.validaCNH("25551257553"));
        // Lowercase letters are accepted against a mask whose letter slots are written as A.
        assertTrue(ValidatorUtil.validarPlaca("abc-1234", new String[]{"AAA-9999", "AAA9A99"}));
        assertTrue(ValidatorUtil.validarAno("2015"));
        assertTrue(ValidatorUtil.validarEmail("ana@exemplo.com"));
        assertTrue(ValidatorUtil.validaNumeroTelefone("(11) 98765-4321"));
        assertTrue(ValidatorUtil.validaCEP("01310-100"));
        // A CEP must keep its hyphen; the same eight digits without it are rejected.
        assertFalse(ValidatorUtil.validaCEP("01310100"));
    }

    @Test
    public void regrasDosValidadores() {
        // CNH: all-equal digits rejected; dv1 >= 10 gives dv1 = 0 and dv2 - 2 (686194186: 0 and 7-2)
        assertFalse(ValidatorUtil.validaCNH("11111111111"));
        assertTrue(ValidatorUtil.validaCNH("68619418605"));
        assertFalse(ValidatorUtil.validaCNH("68619418607"));
        // Ten digits are rejected, one short of a CNH's eleven.
        assertFalse(ValidatorUtil.validaCNH("2555125755"));
        // plates: letters and digits where the mask has them, the whole plate and no more
        String[] formatos = {"AAA-9999", "AAA9A99"};
        assertTrue(ValidatorUtil.validarPlaca("ABC1D23", formatos));
        // The third character must be a letter in both masks, so a digit there fails.
        assertFalse(ValidatorUtil.validarPlaca("AB12345", formatos));
        // Six characters fit neither mask, which take seven or eight.
        assertFalse(ValidatorUtil.validarPlaca("ABC123", formatos));
        // Eight characters fail the first mask without its hyphen and are longer than the second.
        assertFalse(ValidatorUtil.validarPlaca("ABC12345", formatos));
        // no formats: any non-empty plate
        assertTrue(ValidatorUtil.validarPlaca("qualquer", null));
        // An empty format array behaves like null.
        assertTrue(ValidatorUtil.validarPlaca("qualquer", new String[0]));
        // An empty plate fails even when no format is given.
        assertFalse(ValidatorUtil.validarPlaca("", null));
        // years 1900-2099, not past the current one
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(ValidatorUtil.validarAno("1900"));
        assertFalse(ValidatorUtil.validarAno("1899"));
        // These two checks depend on the current year at run time.
        assertTrue(ValidatorUtil.validarAno(String.valueOf(ano)));
        assertFalse(ValidatorUtil.validarAno(String.valueOf(ano + 1)));
        assertFalse(ValidatorUtil.validarAno("2100"));
        // An address without "@" is rejected.
        assertFalse(ValidatorUtil.validarEmail("ana.exemplo.com"));
        // phone: "(0DD) " or "(DD) ", 4 or 5 digits, "-", 4 digits
        assertTrue(ValidatorUtil.validaNumeroTelefone("(011) 3456-7890"));
        assertTrue(ValidatorUtil.validaNumeroTelefone("(11) 3456-7890"));
        // A space in place of the hyphen fails, and so do bare digits without parentheses.
        assertFalse(ValidatorUtil.validaNumeroTelefone("(11) 98765 4321"));
        assertFalse(ValidatorUtil.validaNumeroTelefone("11987654321"));
    }
}
