package br.com.almeren.taxi.drivermachine.cadastro;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * Document-photos step of the registration flow: one photo per document the central asks for
 * (ObterDadosCadastroJson's documentos), each labelled with the document's name. The photos are
 * written to local files and kept in CadTaxiObj by the document's id, as the face photo is.
 */
public class CadastroEtapaFotoDocumentosActivity extends CadastroEtapaFotoActivity {
    private ObterDadosCadastroObj.ItemCadastro[] documentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The documents are needed before the base builds the photos' rows.
        documentos = getObterDadosCadastroJson().getDocumentos();
        // The base's onCreate builds the rows through getQuantidadeFotos, which reads documentos.
        super.onCreate(savedInstanceState);
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS;
    }

    /**
     * Nothing to load or save here: each photo's path is put into CadTaxiObj as soon as setFoto
     * writes it.
     */
    @Override
    protected void carregarDados() {}

    @Override
    protected void salvarDados() {}

    @Override
    protected CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[] getInstrucoes() {
        // No instructions; the step shows only its description and the photo rows.
        return new CadastroFotoInstrucoesFragment.CadastroFotoInstrucao[0];
    }

    @Override
    protected int getDescricaoInstrucoes() {
        return R.string.cadastro_foto_documentos_descricao;
    }

    @Override
    protected int getQuantidadeFotos() {
        return documentos.length;
    }

    @Override
    protected boolean isPermitirFotoPdf() {
        return false;
    }

    @Override
    protected String getSubtitulo(int indice) {
        return documentos[indice].getNome();
    }

    @Override
    protected String getDescricaoDocumento(int indice) {
        return null;
    }

    @Override
    protected Drawable getFoto(int indice) {
        final String caminhoFoto = getCaminhoFoto(indice);
        // An empty path means no photo yet, and the row's image stays empty.
        return Util.ehVazio(caminhoFoto) ? null : ManagerUtil.readBitmapDrawableFromFile(caminhoFoto, this);
    }

    @Override
    public Drawable getFotoComprimida(int idx, int qualidade) {
        // A null photo stays null through comprimirFoto.
        return comprimirFoto((BitmapDrawable) getFoto(idx), qualidade);
    }

    @Override
    public String getCaminhoFoto(int indice) {
        // Looked up by the document's id, not its position in documentos.
        return getCadTaxiObj().getPathFotoDocumento(documentos[indice].getId());
    }

    /** Altering a registration is never started, so no document comes from the server. */
    @Override
    protected BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo getFotoAnexo(int indice) {
        return null;
    }

    /** The file is written off the main thread, under the progress dialog. */
    @Override
    protected void setFoto(int idx, Drawable foto, boolean saveImage) {
        final int documentoId = documentos[idx].getId();
        if (foto == null) {
            // A null photo clears the document's saved path.
            getCadTaxiObj().setFotoDocumento(documentoId, null);
        } else if (saveImage) {
            setProgressDialogState(true);
            new Thread(() -> {
                // The file name depends only on the document's id, so a new photo of the same
                // document takes the same name.
                final String caminho = ManagerUtil.writeBitmapDrawableToFile("Foto_documento_" + documentoId, "cadastro_uploads", (BitmapDrawable) foto, this);
                // An empty path, from a failed write, leaves the document's previous path as it
                // was.
                if (!Util.ehVazio(caminho)) {
                    getCadTaxiObj().setFotoDocumento(documentoId, caminho);
                }
                // The dialog goes on the UI thread, whether or not the write succeeded.
                runOnUiThread(() -> setProgressDialogState(false));
            }).start();
        }
    }
}
