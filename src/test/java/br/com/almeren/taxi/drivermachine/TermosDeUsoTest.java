/*
 * Opens the terms-of-use screen at 420 dpi with native graphics, so icons are really rendered. The
 * topic rows and their icons fill in after setup returns, which is why each reading waits first.
 * The test then checks the title, the terms text, the second topic and the pixels of its icon. It
 * also expects the shared terms singleton to be null once the screen has read it. Last, it follows
 * the underlined line to the privacy policy, which must open read-only and close on back.
 */
package br.com.almeren.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.json.ObterTermoAtualObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The terms of use as the server gives them: HTML text, two topics with their SVG icons (24 dp
 * rounded up, tinted), and the privacy policy from the underlined line.
 */
@Config(qualifiers = "420dpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TermosDeUsoTest extends BaseTesteApp {

    /**
     * Casts the found view to TextView, so an id that names any other view type throws
     * ClassCastException; a missing id throws NullPointerException.
     */
    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void termosComDoisTopicosEOLinkDaPolitica() {
        ActivityController<TermosDeUsoActivity> c = Robolectric.buildActivity(TermosDeUsoActivity.class).setup();
        // The rows are added after setup returns, so without this wait the list would still hold
        // no children and the reads below would fail.
        esperar(() -> ((ViewGroup) c.get().findViewById(R.id.layItemList)).getChildCount() == 2);
        TermosDeUsoActivity termos = c.get();
        ViewGroup lista = termos.findViewById(R.id.layItemList);
        // The icon is set later than its row, so a second wait is needed before the bitmap can be
        // read.
        esperar(() -> ((ImageView) lista.getChildAt(1).findViewById(R.id.imgItem)).getDrawable() != null);

        assertEquals("Termos de uso", texto(termos, R.id.layModalTitle));
        assertTrue(texto(termos, R.id.txtTermosDeUso).startsWith("Termos de uso do motorista"));
        assertEquals("Segurança", ((TextView) lista.getChildAt(1).findViewById(R.id.txtItemTitulo)).getText().toString());
        assertNull("the shared terms are read once", ObterTermoAtualObj.ObterTermoAtualJson.getInstance());

        // 24 dp at density 2.625 is 63 px; the shape takes the tint, the corners stay clear
        Bitmap icone = ((BitmapDrawable) ((ImageView) lista.getChildAt(1).findViewById(R.id.imgItem)).getDrawable()).getBitmap();
        assertEquals(63, icone.getWidth());
        assertEquals(63, icone.getHeight());
        // With a 63 px side the pixels run 0 to 62, so (31, 31) is the centre of the shape and (0,
        // 62) is the bottom-left corner, which must stay fully transparent.
        assertEquals(0xFF8D9295, icone.getPixel(31, 31));
        assertEquals(0, icone.getPixel(0, 62));

        termos.findViewById(R.id.txtImportanteLerPoliticaPrivacidade).performClick();
        // proximaTela returns the intent the click started, not a running screen; the extra must
        // be true for the policy to open read-only.
        Intent it = proximaTela();
        assertTrue(it.getBooleanExtra("MODO_APENAS_LEITURA", false));
        PoliticaPrivacidadeActivity politica = BaseTesteApp.<PoliticaPrivacidadeActivity>abrir(it).get();
        assertTrue(texto(politica, R.id.txtTermosDeUso).contains("usados apenas para distribuir"));
        // Back finishes the policy screen rather than starting another one.
        politica.findViewById(R.id.btnBack).performClick();
        assertTrue(politica.isFinishing());
    }
}
