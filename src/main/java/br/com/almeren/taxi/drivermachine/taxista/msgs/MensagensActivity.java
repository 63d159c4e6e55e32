package br.com.almeren.taxi.drivermachine.taxista.msgs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.Conversa;

/**
 * The messages screen: shows the conversation it is handed (a central conversation, or the
 * ride's chat with the passenger or company and whether it tells that the driver is on the way),
 * with a way back.
 */
public class MensagensActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_simples);
        ((TextView) findViewById(R.id.txtTituloTela)).setText(R.string.mensagens);
        // With no conversation in this extra, the text is the ride's order number from
        // INTENT_SOLICITACAO_ID.
        Conversa conversa = (Conversa) getIntent().getSerializableExtra("br.com.almeren.drivermachine");
        String texto = conversa != null ? conversa.getNome()
                : getString(R.string.num_pedido, getIntent().getStringExtra("INTENT_SOLICITACAO_ID"));
        // The on-the-way notice is added as a second line.
        if (getIntent().getBooleanExtra("INTENT_MENSAGEM_A_CAMINHO", false)) {
            texto += "\n" + getString(R.string.mensagem_a_caminho);
        }
        ((TextView) findViewById(R.id.txtConteudoTela)).setText(texto);
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }
}
