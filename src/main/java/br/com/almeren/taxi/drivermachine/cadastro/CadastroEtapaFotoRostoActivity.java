/*
 * Runs the single face-photo step of driver registration by filling in the hooks of
 * CadastroEtapaFotoActivity: one photo, no PDF, and three instruction cards. A photo already
 * uploaded is fetched from its URL with Glide and shown. A new photo goes through setFoto, which
 * caches it in memory, flags it for compression and, when asked, writes it to a file whose path is
 * stored on the shared CadTaxiObj. getFotoComprimida compresses the cached drawable only while
 * that flag is set and otherwise returns the same compressed copy.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CadastroEtapaFotoRostoActivity extends CadastroEtapaFotoActivity {
    private CadastroFotoViewModel viewModel;
    /**
     * Holds the drawable last passed to setFoto, later replaced by its compressed copy in
     * getFotoComprimida; null until a photo is set or read from the saved path.
     */
    private Drawable fotoRostoComprimida = null;
    /**
     * True while fotoRostoComprimida still holds an uncompressed drawable, so the next
     * getFotoComprimida call must compress it.
     */
    private boolean comprimirFoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CadastroFotoViewModel.class);
        // Marks the view model as capturing a profile photo; nothing else in this class reads the
        // view model.
        viewModel.setIsCapturingProfile(true);
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_ROSTO;
    }

    @Override
    protected void carregarDados() {
        final BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo fotoRostoAnexo = getCadTaxiObj().getFotoRostoAnexo();
        // With no attachment or an empty URL nothing is loaded, and the step starts with no photo.
        if (fotoRostoAnexo != null && !Util.ehVazio(fotoRostoAnexo.getUrl())) {
            Glide.with(this)
                    .asDrawable()
                    .load(fotoRostoAnexo.getUrl())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            setProgressDialogState(true);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            setProgressDialogState(false);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Passing saveImage false keeps the downloaded image in memory and
                            // flags it for compression, but writes no file and leaves the stored
                            // path untouched; the cast on the next line requires Glide to deliver
                            // a BitmapDrawable.
                            setFoto(0, resource, false);
                            loadImage((BitmapDrawable) resource, 0);
                            // The failure callback also hides the dialog, so the one opened in
                            // onLoadStarted closes on both outcomes.
                            setProgressDialogState(false);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {}
                    });
        }
    }

    @Override
    protected CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes() {
        return new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] {
                new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(R.string.cadastro_instrucao_rosto, R.string.cadastro_instrucao_rosto_descricao, R.drawable.ic_foto_rosto),
                new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(R.string.cadastro_instrucao_iluminacao, R.string.cadastro_instrucao_iluminacao_descricao, R.drawable.ic_iluminacao),
                new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao(R.string.cadastro_instrucao_acessorios, R.string.cadastro_instrucao_acessorios_descricao, R.drawable.ic_acessorios)
        };
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_rosto_descricao;
    }

    @Override
    protected int getQuantidadeFotos() {
        // With one photo, index 0 is the only case the switch-based methods below handle; any
        // other index gets null.
        return 1;
    }

    @Override
    protected boolean isPermitirFotoPdf() {
        return false;
    }

    @Override
    protected String getSubtitulo(int indice) {
        return null;
    }

    @Override
    protected String getDescricaoDocumento(int indice) {
        return null;
    }

    /**
     * Left empty because setFoto already stores the photo path on CadTaxiObj.
     */
    @Override
    protected void salvarDados() {}

    @Override
    protected Drawable getFoto(int indice) {
        switch (indice) {
            case 0:
                final String caminhoFoto = getCaminhoFoto(indice);
                if (!Util.ehVazio(caminhoFoto)) {
                    // An empty or null stored path skips the file read and falls through to return
                    // null.
                    return ManagerUtil.readBitmapDrawableFromFile(caminhoFoto, this);
                }
                break;
        }

        return null;
    }

    @Override
    public Drawable getFotoComprimida(int idx, int qualidade) {
        switch (idx) {
            case 0:
                // Trace: on the first call nothing is cached, so the file is read and the flag
                // set, the photo is compressed and the flag cleared; a second call finds the cache
                // and a cleared flag and returns the same copy without reading the file.
                Drawable foto = fotoRostoComprimida;
                if (foto == null) {
                    foto = getFoto(idx);
                    comprimirFoto = true;
                }

                if (comprimirFoto) {
                    fotoRostoComprimida = super.comprimirFoto((BitmapDrawable) foto, qualidade);
                    comprimirFoto = false;
                }

                // The qualidade argument only matters when compression runs; while the cached copy
                // is reused, a different quality has no effect.
                return fotoRostoComprimida;
        }

        return null;
    }

    @Override
    public String getCaminhoFoto(int indice) {
        switch (indice) {
            case 0:
                return getCadTaxiObj().getPathFotoRosto();
        }

        return null;
    }

    @Override
    protected BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexo(int indice) {
        // The index is ignored, so any index yields the same face-photo attachment.
        return getCadTaxiObj().getFotoRostoAnexo();
    }

    @Override
    protected void setFoto(int idx, Drawable foto, boolean saveImage) {
        switch (idx) {
            case 0:
                // Caching happens before the null check, so a null photo also clears the cached
                // drawable.
                fotoRostoComprimida = foto;
                comprimirFoto = true;

                if (foto != null) {
                    if (saveImage) {
                        // The dialog is created and shown on the calling thread before the worker
                        // starts, and the worker dismisses it.
                        final ProgressDialog progressDialog = Util.createProgressDialog(this, R.string.processando, R.string.mensagemAguarde);
                        progressDialog.show();

                        // The file is written off the main thread. The path is kept only when one
                        // comes back; the dialog is dismissed either way.
                        new Thread(() -> {
                            final String pathResize = ManagerUtil.writeBitmapDrawableToFile("Foto_rosto", "cadastro_uploads", (BitmapDrawable) foto, this);
                            if (!Util.ehVazio(pathResize)) {
                                final CadTaxiObj cadTaxiObj = getCadTaxiObj();
                                // This runs on the worker thread, so the shared CadTaxiObj is
                                // changed off the main thread.
                                cadTaxiObj.setFotoRosto(pathResize);
                            }

                            final Handler mainHandler = new Handler(Looper.getMainLooper());
                            // The dismissal is posted to the main looper because Android dialogs
                            // must be touched on the UI thread.
                            mainHandler.post(progressDialog::dismiss);
                        }).start();
                    }
                } else {
                    // Setting a null photo also clears the stored path.
                    getCadTaxiObj().setFotoRosto(null);
                }
                break;
        }
    }
}
