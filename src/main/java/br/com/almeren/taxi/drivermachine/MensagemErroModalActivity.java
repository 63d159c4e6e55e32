/*
 * Shows a full-screen error message whose header, title and description come as string resource
 * ids in int extras. irParaTela packs those ids and the back-button flag into the Intent and may
 * close the caller; onCreate reads the same EXTRA_ keys back. The constants are therefore the
 * contract between the two.
 */
package br.com.almeren.taxi.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A full-screen error message: a header, a title and a description, with a way back.
 */
public class MensagemErroModalActivity extends Activity {

    public static final String EXTRA_CABECALHO = "MENSAGEM_ERRO_CABECALHO";
    public static final String EXTRA_TITULO = "MENSAGEM_ERRO_TITULO";
    public static final String EXTRA_DESCRICAO = "MENSAGEM_ERRO_DESCRICAO";
    public static final String EXTRA_EXIBIR_VOLTAR = "MENSAGEM_ERRO_EXIBIR_VOLTAR";

    /**
     * Shows the message (string resources). exibirVoltar shows the back button (the system back
     * always works); finalizarOrigem also closes the calling screen.
     */
    public static void irParaTela(Activity origem, int cabecalho, int titulo, int descricao, boolean exibirVoltar, boolean finalizarOrigem) {
        origem.startActivity(new Intent(origem, MensagemErroModalActivity.class)
                .putExtra(EXTRA_CABECALHO, cabecalho)
                .putExtra(EXTRA_TITULO, titulo)
                .putExtra(EXTRA_DESCRICAO, descricao)
                .putExtra(EXTRA_EXIBIR_VOLTAR, exibirVoltar));
        // The caller is finished only after the message has been started, so pressing back on the
        // message skips the closed caller.
        if (finalizarOrigem) {
            origem.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_erro_modal);
        ((TextView) findViewById(R.id.txtCabecalho)).setText(getIntent().getIntExtra(EXTRA_CABECALHO, 0));
        ((TextView) findViewById(R.id.txtTitulo)).setText(getIntent().getIntExtra(EXTRA_TITULO, 0));
        ((TextView) findViewById(R.id.txtDescricao)).setText(getIntent().getIntExtra(EXTRA_DESCRICAO, 0));
        final View btnVoltar = findViewById(R.id.btnVoltar);
        // If the extra is absent, as when the screen is started without irParaTela, the back
        // button shows by default.
        btnVoltar.setVisibility(getIntent().getBooleanExtra(EXTRA_EXIBIR_VOLTAR, true) ? View.VISIBLE : View.GONE);
        // Back only closes the message; no result is set.
        btnVoltar.setOnClickListener(v -> finish());
    }
}
