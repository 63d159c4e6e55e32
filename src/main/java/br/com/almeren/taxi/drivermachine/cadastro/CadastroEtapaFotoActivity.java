package br.com.almeren.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.almeren.taxi.drivermachine.util.CrashUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A registration step made of photos: the instructions (CadastroFotoInstrucoesFragment) and, per
 * photo, its picture and a button that asks the system for a camera picture or a picked image.
 * The subclass says how many photos there are and keeps them (setFoto, getFoto...).
 */
public abstract class CadastroEtapaFotoActivity extends CadastroBaseActivity {

    /** Request code of photo 0; photo i asks with REQUEST_FOTO + i. */
    private static final int REQUEST_FOTO = 3010;

    /**
     * Non-null only while the dialog is shown; setProgressDialogState keeps at most one at a time.
     */
    private ProgressDialog progressDialog;

    protected abstract CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes();

    protected abstract int getDescricaoInstrucoes();

    /**
     * Number of rows the fragment builds. Valid indices, and so valid request codes, run from 0 to
     * this minus one.
     */
    protected abstract int getQuantidadeFotos();

    protected abstract boolean isPermitirFotoPdf();

    /** The photo's label, or null for none. */
    protected abstract String getSubtitulo(int indice);

    /** The photo's document text, or null for none. */
    protected abstract String getDescricaoDocumento(int indice);

    protected abstract Drawable getFoto(int indice);

    public abstract Drawable getFotoComprimida(int idx, int qualidade);

    public abstract String getCaminhoFoto(int indice);

    protected abstract BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexo(int indice);

    /** Keeps the photo (null clears it); saveImage writes it to a local file. */
    protected abstract void setFoto(int idx, Drawable foto, boolean saveImage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(getDescricaoInstrucoes()));
        carregarCenterFragment(new CadastroFotoInstrucoesFragment());
    }

    /** Asks for photo indice: a picked image, or the camera's (its front lens for a face). */
    void tirarFoto(int indice) {
        final Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (new ViewModelProvider(this).get(CadastroFotoViewModel.class).isCapturingProfile()) {
            // Only a hint to the camera app. It is set while the view model is capturing the
            // profile photo.
            camera.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // The chooser offers the image picker and adds the camera as an initial choice, so the
        // user gets both in one list.
        final Intent escolha = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), getString(R.string.cadastro_tirar_foto));
        escolha.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        // The request code carries the index: photo 2 asks with 3012 and comes back as indice 2.
        startActivityForResult(escolha, REQUEST_FOTO + indice);
    }

    /** The camera hands its picture in the "data" extra; a picked image comes as a content Uri. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests fall outside 0..getQuantidadeFotos()-1 and are left alone;
        // code 3009 gives -1. A cancelled pick or a missing Intent keeps nothing.
        final int indice = requestCode - REQUEST_FOTO;
        if (indice < 0 || indice >= getQuantidadeFotos() || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera, given no output Uri, hands back only a small bitmap in "data". A picked
        // image has no such extra and is read from its Uri below.
        Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null && data.getData() != null) {
            // try-with-resources closes the stream. If the data cannot be decoded, bitmap stays
            // null and nothing is kept.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                CrashUtil.logException(e);
            }
        }
        if (bitmap != null) {
            final BitmapDrawable foto = new BitmapDrawable(getResources(), bitmap);
            // The photo is handed over to be kept and written (saveImage true) before it is shown.
            setFoto(indice, foto, true);
            loadImage(foto, indice);
        }
    }

    /** Shows the photo in its place. */
    protected void loadImage(BitmapDrawable foto, int indice) {
        final ViewGroup layFotos = findViewById(R.id.layFotos);
        // The rows belong to the fragment. If it is not laid out, or has fewer rows, nothing is
        // shown, but the photo is still kept.
        if (layFotos != null && indice < layFotos.getChildCount()) {
            ((ImageView) layFotos.getChildAt(indice).findViewById(R.id.imgFoto)).setImageDrawable(foto);
        }
    }

    /**
     * Calling it twice to show, or twice to hide, does nothing the second time.
     */
    protected void setProgressDialogState(boolean exibir) {
        if (exibir && progressDialog == null) {
            progressDialog = Util.createProgressDialog(this, R.string.processando, R.string.mensagemAguarde);
            progressDialog.show();
        } else if (!exibir && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The photo as a JPEG of that quality (0-100) would show it; null stays null. */
    protected Drawable comprimirFoto(BitmapDrawable foto, int qualidade) {
        if (foto == null) {
            return null;
        }
        // Encoding to JPEG and decoding back gives the image the look of that quality, e.g. 80
        // from QUALIDADE_FOTO. The size in pixels stays the same.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        foto.getBitmap().compress(Bitmap.CompressFormat.JPEG, qualidade, out);
        final byte[] jpeg = out.toByteArray();
        return new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }
}
