package br.com.almeren.taxi.drivermachine.taxista.msgs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
        setContentView(R.layout.mensagens);
        Conversa conversa = (Conversa) getIntent().getSerializableExtra("br.com.almeren.drivermachine");
        ((TextView) findViewById(R.id.txtConversaMensagens)).setText(conversa != null ? conversa.getNome()
                : getString(R.string.num_pedido, getIntent().getStringExtra("INTENT_SOLICITACAO_ID")));
        findViewById(R.id.txtACaminhoMensagens).setVisibility(getIntent().getBooleanExtra("INTENT_MENSAGEM_A_CAMINHO", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnVoltarMensagens).setOnClickListener(v -> finish());
    }
}
