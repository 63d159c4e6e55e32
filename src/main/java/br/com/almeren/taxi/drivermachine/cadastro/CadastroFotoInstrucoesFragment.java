/*
 * Builds the centre of a photo step from what its host activity reports: one row per instruction,
 * then one row per photo. Each photo row takes its label and document text from the host, and a
 * null text hides its view. The row shows the host's stored photo compressed at QUALIDADE_FOTO.
 * Its button calls back into the host's tirarFoto with the row's index, and that index is also the
 * row's position in layFotos.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.almeren.taxi.drivermachine.R;

/**
 * The centre of a photo step (CadastroEtapaFotoActivity, its host): the instructions, then one
 * row per photo with its labels, the photo kept so far and the button that takes it.
 */
public class CadastroFotoInstrucoesFragment extends Fragment {

    /** JPEG quality of the photos shown. */
    static final int QUALIDADE_FOTO = 80;

    /** One instruction: title, description (string resources) and icon (drawable). */
    public static class CadastroFotoInstrucao {
        /**
         * Resource ids passed on unchecked to setText and setImageResource; an id that names no
         * resource fails only when the row is built.
         */
        final int titulo;
        final int descricao;
        final int icone;

        public CadastroFotoInstrucao(int titulo, int descricao, int icone) {
            this.titulo = titulo;
            this.descricao = descricao;
            this.icone = icone;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_cadastro_foto_instrucoes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any other host activity fails here with a ClassCastException, since every later step
        // calls photo methods on it.
        final CadastroEtapaFotoActivity host = (CadastroEtapaFotoActivity) requireActivity();
        final ViewGroup layInstrucoes = view.findViewById(R.id.layInstrucoes);
        for (CadastroFotoInstrucao instrucao : host.getInstrucoes()) {
            final View linha = getLayoutInflater().inflate(R.layout.cadastro_foto_instrucao_row, layInstrucoes, false);
            ((ImageView) linha.findViewById(R.id.imgItem)).setImageResource(instrucao.icone);
            ((TextView) linha.findViewById(R.id.txtItemTitulo)).setText(instrucao.titulo);
            ((TextView) linha.findViewById(R.id.txtItemDescricao)).setText(instrucao.descricao);
            layInstrucoes.addView(linha);
        }
        final ViewGroup layFotos = view.findViewById(R.id.layFotos);
        // Rows are added in index order, so child i of layFotos is photo i; loadImage in the host
        // finds the ImageView by that same position.
        for (int i = 0; i < host.getQuantidadeFotos(); i++) {
            final View linha = getLayoutInflater().inflate(R.layout.cadastro_foto_row, layFotos, false);
            mostrarTexto(linha.findViewById(R.id.txtSubtitulo), host.getSubtitulo(i));
            mostrarTexto(linha.findViewById(R.id.txtDescricaoDocumento), host.getDescricaoDocumento(i));
            ((ImageView) linha.findViewById(R.id.imgFoto)).setImageDrawable(host.getFotoComprimida(i, QUALIDADE_FOTO));
            // A final copy for the click lambda, so each row's button keeps its own index.
            final int indice = i;
            linha.findViewById(R.id.btnFoto).setOnClickListener(v -> host.tirarFoto(indice));
            layFotos.addView(linha);
        }
    }

    private static void mostrarTexto(TextView textView, String texto) {
        textView.setText(texto);
        // GONE rather than INVISIBLE, so a missing label takes no space in the row.
        textView.setVisibility(texto == null ? View.GONE : View.VISIBLE);
    }
}
