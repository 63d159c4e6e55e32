package br.com.almeren.taxi.drivermachine.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;

import br.com.almeren.taxi.drivermachine.BuildConfig;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.gps.GPSDataObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.preference.PreferenceManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.content.DialogInterface;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Activity;

/**
 * Small helpers shared by the whole app: emptiness checks, dialogs, the server's address and the
 * app's flavour.
 */
public class Util {

    private static final String TAG = "DriverMachine";

    /** Preference that points the app at another server than R.string.url_servidor. */
    public static final String PREF_URL_SERVIDOR = "URL_SERVIDOR";

    public static void dlog(String msg) {
        // This logs only in debug builds; release builds log nothing here.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Null, an empty or blank string, an empty array or collection, all count as empty.
     */
    public static boolean ehVazio(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            // A string of only whitespace, such as "  ", counts as empty.
            return ((String) o).trim().isEmpty();
        }
        if (o instanceof Object[]) {
            return ((Object[]) o).length == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        // Any other type, a 0 or an empty Map included, is never empty.
        return false;
    }

    public static String getSafeString(Object o) {
        // Null stays null rather than becoming "null".
        return o == null ? null : o.toString();
    }

    public static Integer getSafeInteger(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Number) {
            // Numbers are truncated toward zero: 3.9 gives 3.
            return ((Number) o).intValue();
        }
        try {
            // Text must be a whole integer once trimmed: " 42 " gives 42, and "4.2" gives null.
            return Integer.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device's language. The time is in the
        // device's time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date());
    }

    /**
     * A position is invalid when it is exactly 0,0 or outside the earth's ranges.
     */
    public static boolean invalidPosition(double longitude, double latitude) {
        // NaN fails every comparison, so without the isNaN checks it would pass the range tests.
        return (longitude == 0 && latitude == 0)
                || Double.isNaN(longitude) || Double.isNaN(latitude)
                || Math.abs(latitude) > 90 || Math.abs(longitude) > 180;
    }

    public static boolean invalidPosition(GPSDataObj p) {
        return p == null || invalidPosition(p.getLongitude(), p.getLatitude());
    }

    /**
     * The server's base address: the PREF_URL_SERVIDOR preference when set, else the build's.
     */
    public static String getURL(Context ctx) {
        // The preference file and its key share the name PREF_URL_SERVIDOR. With nothing stored,
        // the build's url_servidor is returned.
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_URL_SERVIDOR, Context.MODE_PRIVATE);
        return prefs.getString(PREF_URL_SERVIDOR, ctx.getString(R.string.url_servidor));
    }

    public static String getAppKey(Context ctx) {
        return ctx.getString(R.string.app_key);
    }

    public static int getMaxCommRetries(Context ctx) {
        return ctx.getResources().getInteger(R.integer.max_comm_retries);
    }

    public static boolean getPermiteFakeGPS(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.permite_fake_gps);
    }

    private static String getTipoApp(Context ctx) {
        return ctx.getString(R.string.tipo_app);
    }

    public static boolean isTaxi(Context ctx) {
        // The flavour is the tipo_app resource, compared exactly and case-sensitively. An unknown
        // value makes all four checks false.
        return "taxi".equals(getTipoApp(ctx));
    }

    public static boolean isTaxiExecutivo(Context ctx) {
        return "executivo".equals(getTipoApp(ctx));
    }

    public static boolean isMotoTaxi(Context ctx) {
        return "moto".equals(getTipoApp(ctx));
    }

    public static boolean isEntrega(Context ctx) {
        return "entrega".equals(getTipoApp(ctx));
    }

    /**
     * The string as this flavour of the app words it.
     */
    public static String getDynamicString(Context ctx, int resId) {
        // This overload only reads the resource, so any wording per flavour comes from the build's
        // resources.
        return ctx.getString(resId);
    }

    public static String getDynamicString(Context ctx, int resId, Object... args) {
        return ctx.getString(resId, args);
    }

    public static Spanned getSpannedStringFromHtml(String html) {
        // FROM_HTML_MODE_LEGACY behaves like the one-argument form, which is deprecated from N.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static float convertDpToPx(Context ctx, int dp) {
        // For example, 16 dp on a screen of density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static String extractOnlyNumbers(String s) {
        // Null stays null, and "(31) 9888" gives "319888".
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    /** Today, anos years ago. */
    public static Date getDataMinimaPossivel(int anos) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -anos);
        return c.getTime();
    }

    public static ProgressDialog createProgressDialog(Context ctx, String titulo, String mensagem) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setTitle(titulo);
        pd.setMessage(mensagem);
        pd.setIndeterminate(true);
        // The dialog is not cancelable, so the caller must dismiss it.
        pd.setCancelable(false);
        return pd;
    }

    public static ProgressDialog createProgressDialog(Context ctx, int titulo, int mensagem) {
        return createProgressDialog(ctx, ctx.getString(titulo), ctx.getString(mensagem));
    }

    /**
     * A warning with one OK button; the callback, if any, runs once the dialog is gone.
     */
    public static AlertDialog showMessageAviso(Context ctx, String mensagem, final ICallback callback) {
        // A null button listener still closes the dialog. The callback hangs on the dismiss
        // listener instead.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(R.string.aviso)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .create();
        // This runs on every dismissal, dismiss() from code included, not only on OK.
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.callback(null, null);
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog showMessageAviso(Context ctx, int mensagem, ICallback callback) {
        return showMessageAviso(ctx, ctx.getString(mensagem), callback);
    }

    public static AlertDialog showMessageAviso(Context ctx, String mensagem) {
        return showMessageAviso(ctx, mensagem, null);
    }

    public static AlertDialog showMessageAviso(Context ctx, int mensagem) {
        return showMessageAviso(ctx, ctx.getString(mensagem), null);
    }

    /**
     * An error after which the screen cannot go on: the callback (which closes it) runs on OK.
     */
    public static AlertDialog showAbortMessage(Context ctx, String mensagem, ICallback callback) {
        // The dialog cannot be cancelled by back or an outside touch, so the callback runs only on
        // OK or a dismiss from code.
        return showMessageAviso(ctx, mensagem, callback);
    }

    /**
     * A question with a confirm button and an optional second one; each runs its own callback.
     */
    public static AlertDialog showMessage(Context ctx, String titulo, int icone, String mensagem, boolean cancelavel,
                                          String textoOk, final ICallback callbackOk,
                                          String textoNao, final ICallback callbackNao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(cancelavel)
                .setPositiveButton(textoOk, (d, w) -> {
                    if (callbackOk != null) {
                        callbackOk.callback(null, null);
                    }
                });
        // An icon of 0 means no icon.
        if (icone != 0) {
            builder.setIcon(icone);
        }
        // A null textoNao gives a single button; callbackNao on its own adds none.
        if (textoNao != null) {
            builder.setNegativeButton(textoNao, (d, w) -> {
                if (callbackNao != null) {
                    callbackNao.callback(null, null);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * How many characters of the text, from the start, fit the mask: a letter in the mask takes
     * a letter, a digit takes a digit, anything else itself. A text longer than the mask fits
     * none (0), so "equal to the mask's length" means the whole text fits.
     */
    public static int alfanumericStringMatchesMask(String texto, String mascara) {
        // "ABC-12" against "AAA-99" gives 6, and "AB1" gives 2. An empty text gives 0 as well.
        if (texto.length() > mascara.length()) {
            return 0;
        }
        int i = 0;
        for (; i < texto.length(); i++) {
            // Matching stops at the first character that doesn't fit; the rest is not read.
            char m = mascara.charAt(i), c = texto.charAt(i);
            boolean cabe = Character.isLetter(m) ? Character.isLetter(c)
                    : Character.isDigit(m) ? Character.isDigit(c) : m == c;
            if (!cabe) {
                break;
            }
        }
        return i;
    }

    /**
     * A list of options with check boxes; listener follows each tick, confirmar runs on OK.
     */
    public static AlertDialog showMultiChoiceDialog(Context ctx, String titulo, String[] opcoes, boolean[] marcados,
                                                    android.content.DialogInterface.OnMultiChoiceClickListener listener,
                                                    android.content.DialogInterface.OnClickListener confirmar) {
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMultiChoiceItems(opcoes, marcados, listener)
                .setPositiveButton(R.string.ok, confirmar)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A list of options of which one is chosen (marcado first); confirmar runs on OK and gets this
     * android.app.AlertDialog, whose list tells the chosen row.
     */
    public static AlertDialog showSingleChoiceDialog(Context ctx, String titulo, String[] opcoes, int marcado,
                                                     android.content.DialogInterface.OnClickListener confirmar) {
        // The list has no listener, so a tap only marks a row. confirmar reads the checked row
        // from the dialog's ListView.
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setSingleChoiceItems(opcoes, marcado, null)
                .setPositiveButton(R.string.ok, confirmar)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The ride's GPX log (file TrajetoCorrida.TXM_FILE_LOG_PREFIX + id + ".txt"): started once with
     * its header; each position is a waypoint whose type is the track (1 accepted, 2 in progress).
     */
    public static void iniciarArquivoGPX(Context ctx, String id) {
        // The header is written only when the file is new, so a ride started again appends to the
        // same log.
        if (!ctx.getFileStreamPath(arquivoGPX(id)).exists()) {
            escreverArquivo(ctx, arquivoGPX(id), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"" + ctx.getPackageName() + "\">\n");
        }
    }

    public static void addPosicaoNoArquivoGPX(Context ctx, String id, int track, GPSDataObj p) {
        // Times are UTC with a literal Z, and Locale.US keeps the digits ASCII.
        java.text.SimpleDateFormat formato = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        formato.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String quando = formato.format(new Date(p.getQuando()));
        // Locale.US keeps "." as the decimal point in the coordinates; 6 decimals resolve about
        // 0.1 m.
        escreverArquivo(ctx, arquivoGPX(id), String.format(java.util.Locale.US,
                "<wpt lat=\"%.6f\" lon=\"%.6f\"><time>%s</time><type>%d</type></wpt>\n", p.getLatitude(), p.getLongitude(), quando, track));
    }

    public static void encerrarArquivoGPX(Context ctx, String id) {
        // The closing tag is added only when the file exists. A second call appends another one.
        if (ctx.getFileStreamPath(arquivoGPX(id)).exists()) {
            escreverArquivo(ctx, arquivoGPX(id), "</gpx>\n");
        }
    }

    private static String arquivoGPX(String id) {
        return br.com.almeren.taxi.drivermachine.util.location.TrajetoCorrida.TXM_FILE_LOG_PREFIX + id + ".txt";
    }

    /** Appends the text to the app file. */
    public static void escreverArquivo(Context ctx, String nome, String texto) {
        // MODE_APPEND creates the file when it is missing. A failure is logged, not thrown, so the
        // caller is not told that the text was lost.
        try (java.io.FileOutputStream out = ctx.openFileOutput(nome, Context.MODE_APPEND)) {
            out.write(texto.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            CrashUtil.logException(e);
        }
    }

    /** The app file's text, or "" when there is none. */
    public static String readFromFile(String nome, Context ctx) {
        try (java.io.FileInputStream in = ctx.openFileInput(nome)) {
            return new String(readAll(in), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing file and a read error both give "".
            return "";
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream; the loop also stops on 0.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The string for the ride's operation: a delivery ("E") takes the resource named like resId
     * plus "_entrega" when there is one.
     */
    public static String getDynamicString(Context ctx, String tipoOperacao, int resId) {
        if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
            // The names must pair: "x" with "x_entrega". getIdentifier gives 0 when there is no
            // such string, and then the plain one is used.
            int entrega = ctx.getResources().getIdentifier(ctx.getResources().getResourceEntryName(resId) + "_entrega", "string", ctx.getPackageName());
            if (entrega != 0) {
                return ctx.getString(entrega);
            }
        }
        return ctx.getString(resId);
    }

    public static AlertDialog showMessage(Context ctx, int titulo, int icone, String mensagem, ICallback callback) {
        // One OK button, and the dialog is not cancelable.
        return showMessage(ctx, ctx.getString(titulo), icone, mensagem, false, ctx.getString(R.string.ok), callback, null, null);
    }

    /**
     * A warning with an icon on a coloured circle, an optional detail under the message, the
     * first button and an optional second one.
     */
    public static AlertDialog showMessageAvisoNovo(Context ctx, String titulo, int icone, int fundoIcone, String mensagem,
                                                   String textoBotao1, final ICallback callback1, String detalhe,
                                                   String textoBotao2, final ICallback callback2) {
        // The background is drawn first and the icon on top of it. A detail follows the message
        // after a blank line.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setIcon(new LayerDrawable(new Drawable[]{ctx.getDrawable(fundoIcone), ctx.getDrawable(icone)}))
                .setMessage(ehVazio(detalhe) ? mensagem : mensagem + "\n\n" + detalhe)
                .setCancelable(false)
                .setPositiveButton(textoBotao1, (d, w) -> {
                    if (callback1 != null) {
                        callback1.callback(null, null);
                    }
                });
        if (textoBotao2 != null) {
            // The second button is neutral, not negative.
            builder.setNeutralButton(textoBotao2, (d, w) -> {
                if (callback2 != null) {
                    callback2.callback(null, null);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showItemsDialog(Context ctx, String titulo, String[] itens, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(titulo).setItems(itens, listener).create();
        dialog.show();
        return dialog;
    }

    /**
     * A notification with the message; the same id replaces the previous one.
     */
    public static void showNotification(Context ctx, String mensagem, int id) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes at most its name, so this can run for
            // each notification.
            nm.createNotificationChannel(new NotificationChannel(CANAL_AVISOS, ctx.getString(R.string.aviso), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(ctx, CANAL_AVISOS);
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(mensagem).setStyle(new Notification.BigTextStyle().bigText(mensagem)).setAutoCancel(true);
        // The same id replaces the notification already shown.
        nm.notify(id, builder.build());
    }

    private static final String CANAL_AVISOS = "avisos";

    public static Locale getBrasilLocale() {
        // pt_BR uses "." for thousands and "," for decimals.
        return new Locale("pt", "BR");
    }

    /**
     * A value in the central's currency, in Brazilian notation: 1234.5 and "R$" give
     * "R$ 1.234,50"; an empty symbol gives "1.234,50"; no value gives "".
     */
    public static String formatarMoeda(Number valor, String sigla) {
        if (valor == null) {
            return "";
        }
        NumberFormat nf = NumberFormat.getNumberInstance(getBrasilLocale());
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        // NumberFormat rounds half-even: 0.125 gives "0,12".
        return (ehVazio(sigla) ? "" : sigla + " ") + nf.format(valor.doubleValue());
    }

    /**
     * An amount as the server takes it, with a decimal point: "12,50" gives "12.50".
     */
    public static String formatValue(String valor) {
        // Only commas are swapped, so the input must carry no thousands separator; "1.234,50"
        // would give "1.234.50".
        return valor == null ? null : valor.replace(",", ".");
    }

    /**
     * The value less the percentage: 50 at 10 gives 45.
     */
    public static double aplicarDesconto(double valor, double percentual) {
        // percentual runs from 0 to 100, not a fraction: 0.1 takes off 0.1%.
        return valor - valor * percentual / 100.0;
    }

    /**
     * The payment type's label ("CA" gives "Cartão pelo app"), or the code itself when it has
     * none; with the company for invoiced rides and the discount when there is one.
     */
    public static String formatTipoPagamento(String tipo, String empresa, Float percDesconto, Context ctx) {
        if (ehVazio(tipo)) {
            return "";
        }
        String[] codigos = ctx.getResources().getStringArray(R.array.tipos_pagamento_codigos);
        String label = tipo;
        // Codes match case-insensitively, and the last match wins. tipos_pagamento_labels must
        // list the labels in the same order as the codes, with at least as many entries.
        for (int i = 0; i < codigos.length; i++) {
            if (codigos[i].equalsIgnoreCase(tipo)) {
                label = ctx.getResources().getStringArray(R.array.tipos_pagamento_labels)[i];
            }
        }
        // "F" is the invoiced type; only that type gets the company.
        if (TIPO_PAGAMENTO_FATURADO.equalsIgnoreCase(tipo) && !ehVazio(empresa)) {
            label += " - " + empresa;
        }
        if (percDesconto != null && percDesconto > 0) {
            // "#.##" drops trailing zeros: 10.0 gives "10" and 12.5 gives "12.5".
            label += " " + ctx.getString(R.string.valor_off, new DecimalFormat("#.##").format(percDesconto));
        }
        return label;
    }

    private static final String TIPO_PAGAMENTO_FATURADO = "F";

    /** Preference with the value under which a prefixed ride's total asks for confirmation. */
    public static final String PREF_VALOR_CONFIRMACAO = "pref_valor_confirmacao";

    public static String getValorConfirmacao(Context ctx) {
        // The result is null when the preference was never set.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(PREF_VALOR_CONFIRMACAO, null);
    }

    /**
     * "1,8 km"; "" for no distance (0 or less).
     */
    public static String formatarDistanciaKm(double km) {
        // One decimal with a comma: 1.84 gives "1,8 km".
        return km <= 0 ? "" : String.format(getBrasilLocale(), "%.1f km", km);
    }

    /**
     * "10:05" from "2026-12-12 10:05:00"; "" when there is no valid date.
     */
    public static String getHoraFormatada(String dataHora) {
        if (ehVazio(dataHora)) {
            return "";
        }
        try {
            // The parser is lenient, so out-of-range fields roll over instead of failing. Text
            // after the pattern is ignored.
            Date data = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dataHora);
            return new java.text.SimpleDateFormat("HH:mm", Locale.US).format(data);
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /**
     * Great-circle distance in metres between two points.
     */
    public static double calcularDistanciaMetrosByLongLat(double lng1, double lng2, double lat1, double lat2) {
        // This is the haversine formula with a mean earth radius of 6,371 km. Note the order: both
        // longitudes, then both latitudes.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static boolean isWazeInstalled(Context ctx) {
        return isPacoteInstalado(ctx, "com.waze");
    }

    public static boolean isMapsInstalled(Context ctx) {
        return isPacoteInstalado(ctx, "com.google.android.apps.maps");
    }

    private static boolean isPacoteInstalado(Context ctx, String pacote) {
        try {
            ctx.getPackageManager().getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The screen is neither finishing nor destroyed, so it can show a dialog. */
    public static boolean isRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, the decor view's window token is used, so the keyboard still
        // closes.
        View v = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** Letters and digits only: "(31) 98888-7777" gives "31988887777". */
    public static String apenasAlfanumericos(String s) {
        // Only ASCII is kept, so accented letters such as "é" are dropped. Null gives "", unlike
        // extractOnlyNumbers.
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "");
    }

    /** A phone number: 8 to 15 digits. */
    public static boolean validarTelefone(String telefone) {
        // Only bare digits pass: "(31) 9888-7777" fails until stripped.
        return telefone != null && telefone.matches("[0-9]{8,15}");
    }
}
