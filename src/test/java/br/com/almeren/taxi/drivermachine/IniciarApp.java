package br.com.almeren.taxi.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.util.ManagerUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.ServidorStandIn;

/**
 * Starts the app (not a test; run by the README's start command): the stand-in server, then
 * ChooseActivity as Android would, following each screen the app opens until it settles; prints
 * the screen on top and writes target/tela-N.png.
 *
 * -Dacoes="a;b;..." plays a user's steps, each followed by a print:
 * digitar:idDoCampo[/idDentroDele]=texto (typed into the field, which then loses the focus),
 * clicar:idDaView[=n] (the n-th, from 0, of the views with that id), clicarTexto:texto (the nearest
 * clickable view, list row or dialog button that holds that text), arrastar:idDoSeekBar=0..100 (drags its thumb to that point),
 * novaCorrida:lista[=variante] (adds a ride to the stand-in's list: disponiveis, pendentes or programadas;
 * a variant of dados.json's variantesCorrida, e.g. comParada, changes the sample),
 * clicarItem:idDaLista=n (its row n, from 0), estrelas:idDaRatingBar=n, corridas (the stand-in's
 * rides and their status), fotografar (the camera answers the photo the app asked for),
 * configurar:chave=valorJson (a setting of the central on the stand-in), posicao:lat,lng (a new GPS
 * fix, from the GPS the app listens on), pedidos (the calls the stand-in received, by path),
 * push:tipo=dados (a message of the central, delivered to the app as the push service would; the
 * screen is printed as it is handled, too), voltar. Ids are looked up in the dialog on top first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    /**
     * The screen on top; anteriores holds the screens it covers, paused, the latest first.
     */
    private ActivityController<? extends Activity> topo;
    private ServidorStandIn servidor;
    private final Deque<ActivityController<? extends Activity>> anteriores = new ArrayDeque<>();
    /**
     * Keyed by class name, so each service is created once and later intents go to the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> servicos = new HashMap<>();
    /**
     * Numbers the captures; it is raised before each file is named, so the first is tela-1.png.
     */
    private int telas;

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        servidor = ServidorStandIn.iniciar(app);
        // a device with its GPS on, in Belo Horizonte, whose user allowed location
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(-19.9245);
        posicao.setLongitude(-43.9352);
        posicao.setAccuracy(5);
        posicao.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicao);
        try {
            // Entered by ChooseActivity, as a launcher start would.
            topo = Robolectric.buildActivity(ChooseActivity.class).setup();
            assentar();
            String acoes = System.getProperty("acoes", "");
            // Blank actions are skipped, so an empty property or a trailing ";" plays nothing.
            for (String acao : acoes.split(";")) {
                if (acao.trim().isEmpty()) {
                    continue;
                }
                System.out.println("\n>>> " + acao.trim());
                executar(acao.trim());
                assentar();
            }
        } finally {
            // The server stops even when an action throws.
            servidor.parar();
        }
    }

    private void executar(String acao) throws Exception {
        // Only the first ":" separates the verb, so an argument may itself hold ":", as JSON does.
        int sep = acao.indexOf(':');
        String verbo = sep < 0 ? acao : acao.substring(0, sep);
        String arg = sep < 0 ? "" : acao.substring(sep + 1);
        Activity a = topo.get();
        switch (verbo) {
            case "digitar": {
                // Limit 2 lets the text hold "="; with no "=" at all, kv[1] throws.
                String[] kv = arg.split("=", 2);
                String[] ids = kv[0].split("/");
                View caixa = achar(a, ids[0]);
                // The second id is looked up inside the first view, for a field nested in a
                // wrapper.
                EditText campo = (EditText) (ids.length > 1 ? caixa.findViewById(id(a, ids[1])) : caixa);
                // Focus is taken and then cleared, so whatever reacts to losing focus runs as
                // after real typing.
                campo.requestFocus();
                campo.setText(kv[1]);
                campo.clearFocus();
                break;
            }
            case "clicar":
                String[] kn = arg.split("=", 2);
                // With =n the whole screen is searched in tree order and no dialog is looked at;
                // without it, achar looks in the dialog first.
                View alvo = kn.length > 1 ? enesima(a.getWindow().getDecorView(), id(a, kn[0]), new int[]{Integer.parseInt(kn[1])}) : achar(a, arg);
                // performClick would still fire on a disabled view, which a real tap never does.
                if (alvo.isEnabled()) {
                    alvo.performClick();
                } else {
                    System.out.println("(" + arg + " está desabilitado: o toque não faz nada)");
                }
                break;
            case "clicarItem": {
                String[] kv = arg.split("=", 2);
                AdapterView<?> lista = (AdapterView<?>) achar(a, kv[0]);
                int n = Integer.parseInt(kv[1]);
                // Children are indexed from the first visible row; a row not laid out gives null,
                // and a fresh one from the adapter is passed instead.
                View linha = lista.getChildAt(n - lista.getFirstVisiblePosition());
                lista.performItemClick(linha != null ? linha : lista.getAdapter().getView(n, null, lista), n, lista.getItemIdAtPosition(n));
                break;
            }
            case "estrelas": {
                String[] kv = arg.split("=", 2);
                ((RatingBar) achar(a, kv[0])).setRating(Float.parseFloat(kv[1]));
                break;
            }
            case "fotografar": {
                // the device's camera app answers the photo the app asked for (the host's part)
                Bitmap foto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                foto.eraseColor(0xFF8D6E63);
                // Answers the last request for a result; if the app asked for none this throws.
                shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().putExtra("data", foto));
                break;
            }
            case "configurar": {
                // the central's operator changes a setting on the server (stubs/dados.json's configuracao)
                String[] kv = arg.split("=", 2);
                // The value is parsed as JSON, so a string needs quotes, e.g.
                // configurar:chave="texto".
                servidor.estado.getAsJsonObject("configuracao").add(kv[0], com.google.gson.JsonParser.parseString(kv[1]));
                break;
            }
            case "posicao": {
                // the device moves: a new GPS fix
                String[] ll = arg.split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(ll[0]));
                fix.setLongitude(Double.parseDouble(ll[1]));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                // Android counts a fix without time, elapsed time or accuracy as incomplete.
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) a.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "pedidos": {
                // TreeMap prints the paths sorted; merge counts the calls per path.
                java.util.Map<String, Integer> porCaminho = new java.util.TreeMap<>();
                for (ServidorStandIn.Pedido p : servidor.getPedidos()) {
                    porCaminho.merge(p.caminho, 1, Integer::sum);
                }
                System.out.println("(servidor recebeu: " + porCaminho + ")");
                break;
            }
            case "corridas":
                for (JsonElement c : servidor.estado.getAsJsonArray("corridas")) {
                    StringBuilder paradas = new StringBuilder();
                    // Every ride must carry solicitacaoParada, an empty array included.
                    for (JsonElement p : c.getAsJsonObject().getAsJsonArray("solicitacaoParada")) {
                        JsonObject o = p.getAsJsonObject();
                        // E.g. two stops print as " paradas: 7 pendente, 8 realizada".
                        paradas.append(paradas.length() == 0 ? " paradas:" : ",").append(" ").append(o.get("id").getAsString())
                                .append(o.has("realizada") && o.get("realizada").getAsBoolean() ? " realizada" : " pendente")
                                .append(o.has("codigoConfirmado") && o.get("codigoConfirmado").getAsBoolean() ? " (código confirmado)" : "");
                    }
                    System.out.println("(servidor: corrida " + c.getAsJsonObject().get("solicitacao") + paradas + ")");
                }
                break;
            case "clicarTexto": {
                Dialog d = ShadowDialog.getLatestDialog();
                // The latest dialog may already be dismissed; only one still showing is searched.
                View raiz = d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
                View v = comTexto(raiz, arg);
                // Tried only when no laid-out view matched; rolarAte does the click itself.
                if (v == null && rolarAte(raiz, arg)) {
                    break;
                }
                if (v == null) {
                    throw new IllegalArgumentException("nenhuma view com o texto " + arg);
                }
                // A row's tap goes through the list, since performClick on the row does not fire
                // its OnItemClickListener.
                View linha = linha(v);
                if (linha != null) {
                    AdapterView<?> lista = (AdapterView<?>) linha.getParent();
                    int pos = lista.getPositionForView(linha);
                    lista.performItemClick(linha, pos, lista.getItemIdAtPosition(pos));
                } else {
                    // comTexto returns only views with a clickable holder or a row, so clicavel
                    // finds one here.
                    clicavel(v).performClick();
                }
                break;
            }
            case "arrastar": {
                String[] kv = arg.split("=", 2);
                SeekBar s = (SeekBar) achar(a, kv[0]);
                // E.g. width 500, padding 20 on each side, 50: 20 + 460 × 0.5 = 250 px.
                float para = s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * Integer.parseInt(kv[1]) / 100f;
                // Down lands on the thumb's current centre, so the gesture drags the thumb rather
                // than tapping the track.
                toque(s, MotionEvent.ACTION_DOWN, s.getThumb().getBounds().exactCenterX() + s.getPaddingLeft() - s.getThumbOffset());
                toque(s, MotionEvent.ACTION_MOVE, para);
                toque(s, MotionEvent.ACTION_UP, para);
                break;
            }
            case "novaCorrida": {
                String[] kv = arg.split("=", 2);
                // Without "=variante" the sample goes in unchanged.
                System.out.println("(corrida " + servidor.adicionarCorrida(kv[0], kv.length > 1 ? kv[1] : null) + " na lista " + kv[0] + " do servidor)");
                break;
            }
            case "push": {
                // stands in for the push service: hands the central's message to the app's push receiver
                String[] kv = arg.split("=", 2);
                // Sent only to the app's package; the text after "=" is required, or kv[1] throws.
                a.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(a.getPackageName())
                        .putExtra("tipo", kv[0]).putExtra("dados", kv[1]));
                // the screen as the message is handled (the polling may bring the server's view later)
                ShadowLooper.idleMainLooper();
                imprimir();
                break;
            }
            case "voltar":
                // A screen that finishes here is taken down by assentar.
                a.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("ação desconhecida: " + acao);
        }
    }

    private static int id(Activity a, String nome) {
        // getIdentifier gives 0 for an unknown name; failing here names it instead of leaving a
        // null view.
        int id = a.getResources().getIdentifier(nome, "id", a.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("id desconhecido: " + nome);
        }
        return id;
    }

    /** The view with that id in the dialog on top, else on the screen. */
    private static View achar(Activity a, String nome) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog without the id gives null and the screen is searched instead; a missing id on
        // both yields null.
        View v = d != null && d.isShowing() ? d.findViewById(id(a, nome)) : null;
        return v != null ? v : a.findViewById(id(a, nome));
    }

    /** The n-th view (n[0], from 0) with that id, in the order the screen holds them. */
    private static View enesima(View v, int id, int[] n) {
        // n is shared across the recursion and counts down only on matching ids, so the match with
        // n[0] at 0 wins, in depth-first order.
        if (v.getId() == id && n[0]-- == 0) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = enesima(((ViewGroup) v).getChildAt(i), id, n);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static void toque(View v, int acao, float x) {
        long t = SystemClock.uptimeMillis();
        // Pressed at half the view's height; down time and event time are the same instant.
        MotionEvent e = MotionEvent.obtain(t, t, acao, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A row further down a list (not laid out yet) whose item reads texto: scrolled to and picked. */
    private static boolean rolarAte(View v, String texto) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> lista = (AdapterView<?>) v;
            for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                // Matches the item's toString, so it finds only rows whose item prints as the text
                // shown.
                if (texto.equalsIgnoreCase(String.valueOf(lista.getAdapter().getItem(i)))) {
                    // A fresh row from the adapter (no recycled view) stands in for the one not
                    // yet laid out.
                    lista.performItemClick(lista.getAdapter().getView(i, null, (ViewGroup) lista), i, lista.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (rolarAte(((ViewGroup) v).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list row (a child of an AdapterView) the view is in, or null. */
    private static View linha(View v) {
        // Climbs to the view directly under the list; stops at the root, whose parent is not a
        // View.
        while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v.getParent() instanceof AdapterView ? v : null;
    }

    /** The nearest clickable view that holds v (v itself included), or null. */
    private static View clicavel(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.isClickable() ? v : null;
    }

    private static View comTexto(View v, String texto) {
        // A hidden view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text, case ignored; returned only if a clickable view or a list row would take
        // the tap.
        if (v instanceof TextView && texto.equalsIgnoreCase(((TextView) v).getText().toString()) && (clicavel(v) != null || linha(v) != null)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = comTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Lets the app run (replies, timers) and opens each screen it starts (the one it covers is
     * paused, and resumed when the new one closes; one that closes is paused, stopped and
     * destroyed), until no screen changed for 15 s of the app's clock (an offer sheet gives 20 s
     * to answer).
     */
    private void assentar() throws Exception {
        // Each round runs one second of the app's clock; a screen change sets volta back, so it
        // runs until the screens stay still.
        for (int volta = 0; volta < 15; volta++) {
            // Real time, so replies from OkHttp's threads reach the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            iniciarServicos();
            // Starts made through the app context are taken first, then the top screen's own.
            Intent prox = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (prox == null) {
                prox = shadowOf(topo.get()).getNextStartedActivity();
            }
            // An intent with no component is only printed; no screen opens for it.
            if (prox != null && prox.getComponent() != null) {
                ActivityController<? extends Activity> coberta = topo;
                topo = BaseTesteApp.abrir(prox);
                // A covered screen that is finishing is taken down instead of kept on the stack.
                if (topo != coberta && !coberta.get().isFinishing()) {
                    anteriores.push(coberta.pause());
                } else if (topo != coberta) {
                    coberta.pause().stop().destroy();
                }
                volta = 0;
            } else if (topo.get().isFinishing() && !anteriores.isEmpty()) {
                topo.pause().stop().destroy();
                topo = anteriores.pop().resume();
                volta = 0;
            } else if (prox != null) {
                System.out.println("(a app pediu ao sistema: " + prox + ")");
            }
        }
        imprimir();
    }

    /** Each service the app started runs as Android would: created once, then handed each intent. */
    private void iniciarServicos() throws Exception {
        Intent it;
        // Drains every service start queued since the last round.
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> s = servicos.get(it.getComponent().getClassName());
            if (s == null) {
                s = Robolectric.buildService(Class.forName(it.getComponent().getClassName()).asSubclass(Service.class), it).create();
                servicos.put(it.getComponent().getClassName(), s);
            }
            // Each intent is delivered with flags 0 and start id 1.
            s.withIntent(it).startCommand(0, 1);
        }
    }

    private void imprimir() throws Exception {
        Activity a = topo.get();
        System.out.println("=== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (fechando)" : "") + " ===");
        View decor = a.getWindow().getDecorView();
        despejar(decor, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("--- diálogo ---");
            despejar(d.getWindow().getDecorView(), "");
        }
        telas++;
        File out = new File("target/tela-" + telas + ".png");
        out.getParentFile().mkdirs();
        // A view not laid out has zero size, and createBitmap rejects a zero width or height.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (FileOutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality 100 changes nothing.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("(captura: " + out.getPath() + ")");
        }
    }

    private static void despejar(View v, String recuo) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + nomeId(v);
        String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof CompoundButton) {
            texto += ((CompoundButton) v).isChecked() ? " (marcado)" : " (desmarcado)";
        }
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getError() != null) {
            texto += " erro: \"" + ((TextInputLayout) v).getError() + "\"";
        }
        // A view with neither id nor text is left out, but its children are still printed, one
        // level deeper.
        if (!texto.isEmpty() || !id.isEmpty()) {
            System.out.println(recuo + v.getClass().getSimpleName() + id + texto);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                despejar(((ViewGroup) v).getChildAt(i), recuo + "  ");
            }
        }
    }

    private static String nomeId(View v) {
        // A resource id carries its package in the top byte; an id made at run time has zero
        // there.
        if (v.getId() >>> 24 == 0) {
            // an id made at run time (a RadioGroup's options): no resource names it
            return String.valueOf(v.getId());
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
