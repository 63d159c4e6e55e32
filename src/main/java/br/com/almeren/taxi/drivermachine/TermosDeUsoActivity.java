/*
 * Fills the terms-of-use screen provided by TermosUsoPrivacidadeActivity. It sets the title,
 * underlines and colours the privacy-policy phrase inside the link text, and shows the terms as
 * HTML. It also lists topic rows, each with an SVG icon downloaded asynchronously. The values are
 * read from the inherited obterTermoAtualJson, after which the shared instance is set to null.
 * Tapping the link opens PoliticaPrivacidadeActivity in read-only mode with the policy text.
 */
package br.com.almeren.taxi.drivermachine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.almeren.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.almeren.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.almeren.taxi.drivermachine.util.Util;

public class TermosDeUsoActivity
        extends TermosUsoPrivacidadeActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inicializarView();
    }

    private void inicializarView()
    {
        layModalTitle.setText(R.string.termos_de_uso_titulo);

        layItemList.removeAllViews();

        // Configurar o texto para abrir a Política de Privacidade.
        String titulo = getResources().getString(R.string.termos_ler_politica_privacidade);
        String subTitulo = getResources().getString(R.string.termos_politica_privacidade_titulo);
        // The subtitle must appear inside the title. For example, with the subtitle starting at
        // index 7 and 8 characters long, characters 7 to 15 get the underline and blue colour.
        int subTituloIndex = titulo.indexOf(subTitulo);
        int tamSubTitulo = subTitulo.length();

        Spannable spanTitulo = new SpannableString(titulo);
        UnderlineSpan underline = new UnderlineSpan();
        spanTitulo.setSpan(underline, subTituloIndex, subTituloIndex+tamSubTitulo, 0);
        spanTitulo.setSpan(new ForegroundColorSpan(Color.BLUE), subTituloIndex, subTituloIndex+tamSubTitulo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtImportanteLerPoliticaPrivacidade.setText(spanTitulo, TextView.BufferType.SPANNABLE);

        // These stay null when no data is present, which leads to empty terms text and a hidden
        // topic list.
        String termosUso = null;
        String politicaPrivacidade = null;
        ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] itens = null;
        if (obterTermoAtualJson != null) {
            termosUso = obterTermoAtualJson.getTermos_uso();
            politicaPrivacidade = obterTermoAtualJson.getPolitica_privacidade();
            itens = obterTermoAtualJson.getTopicos();
            // The values are copied into locals before setInstance(null) clears the shared
            // instance.
            ObterTermoAtualObj.ObterTermoAtualJson.setInstance(null);
        }
        if (termosUso != null) {
            txtTermosDeUso.setText(Util.getSpannedStringFromHtml(termosUso));
        }
        else
            txtTermosDeUso.setText("");

        // The lambda needs an effectively final copy of the policy text.
        final String textoPolitica = politicaPrivacidade;
        txtImportanteLerPoliticaPrivacidade.setOnClickListener(view ->
        {
            Intent intent = new Intent(this, PoliticaPrivacidadeActivity.class);
            // The text extra is added only when it exists. The read-only flag is always set.
            if (textoPolitica != null)
                intent.putExtra("POLITICA_PRIVACIDADE_TEXTO", textoPolitica);
            intent.putExtra("MODO_APENAS_LEITURA", true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
        });

        txtImportanteLerPoliticaPrivacidade.setVisibility(View.VISIBLE);

        preencherItemList(itens);
    }

    private void preencherItemList(ObterTermoAtualObj.ObterTermoAtualJson.TopicosTermoDeUso[] itens)
    {
        // A null or empty topic array hides the list.
        if (itens == null || itens.length < 1) {
            layItemList.setVisibility(View.GONE);
            return;
        }

        // Carregar o conteudo dinamicamente e popular a lista de detalhes dos termos de uso.
        LayoutInflater inflater;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageView imgItem;
        TextView txtItemTitulo;
        TextView txtItemDescricao;

        // The icon size is 24 dp converted to pixels and rounded up. At a density of 2.75 that
        // gives 66 px.
        int dimensaoIcone = (int) Math.ceil(Util.convertDpToPx(this, 24));

        for (int i = 0; i < itens.length; i++) {
            View view = inflater.inflate(R.layout.descricao_termo_de_uso_row, null);

            imgItem = view.findViewById(R.id.imgItem);

            txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
            txtItemTitulo.setText(itens[i].getTitulo());

            txtItemDescricao = view.findViewById(R.id.txtItemDescricao);
            txtItemDescricao.setText(itens[i].getResumo());

            // The row is added before its icon downloads, so the task fills imgItem later.
            layItemList.addView(view);

            // Carregar a Imagem.
            new DownloadSVGImageTask(this, imgItem).execute(
                    new DownloadSVGImageTaskParams(
                            itens[i].getIconeUrl(),
                            dimensaoIcone,
                            dimensaoIcone,
                            Color.parseColor("#8D9295")
                    )
            );
        }
    }
}
