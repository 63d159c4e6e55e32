package br.com.almeren.taxi.drivermachine.taxista.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;

import br.com.almeren.taxi.drivermachine.util.CrashUtil;

/**
 * Image downloads shown in an ImageView.
 */
public class DownloadImageTask {

    /** What to download and how to draw it: the SVG's URL, the size in pixels and the tint. */
    public static class DownloadSVGImageTaskParams {
        final String url;
        final int largura;
        final int altura;
        final int cor;

        public DownloadSVGImageTaskParams(String url, int largura, int altura, int cor) {
            this.url = url;
            this.largura = largura;
            this.altura = altura;
            this.cor = cor;
        }
    }

    /**
     * Downloads an SVG, draws it at the given size in the given colour and shows it in the
     * ImageView, unless the screen is closing by then. A failed download leaves the view as it
     * was.
     */
    public static class DownloadSVGImageTask extends AsyncTask<DownloadSVGImageTaskParams, Void, Bitmap> {
        private final Activity activity;
        private final ImageView imageView;

        public DownloadSVGImageTask(Activity activity, ImageView imageView) {
            this.activity = activity;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(DownloadSVGImageTaskParams... params) {
            // Only the first params object is used.
            DownloadSVGImageTaskParams p = params[0];
            // The stream is closed whether drawing succeeds or fails.
            try (InputStream in = new URL(p.url).openStream()) {
                SVG svg = SVG.getFromInputStream(in);
                // A width or height of 0 throws, which is caught below, so nothing is shown.
                Bitmap bitmap = Bitmap.createBitmap(p.largura, p.altura, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The viewport scales the SVG to fill the whole bitmap.
                svg.renderToCanvas(canvas, RenderOptions.create().viewPort(0, 0, p.largura, p.altura));
                // The drawn shape keeps its alpha and takes the tint.
                canvas.drawColor(p.cor, PorterDuff.Mode.SRC_IN);
                return bitmap;
            } catch (Exception e) {
                CrashUtil.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Checked on the main thread after the download: a closing screen is left alone.
            if (bitmap != null && !activity.isFinishing()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
