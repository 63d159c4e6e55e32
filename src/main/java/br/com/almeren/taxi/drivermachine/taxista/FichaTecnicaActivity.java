/*
 * Shows the ride id passed in INTENT_SOLICITACAO_ID under the technical-sheet title, with a back
 * button that closes the screen.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;

/**
 * The ride's technical sheet: shows the ride it is handed, with a way back.
 */
public class FichaTecnicaActivity extends Activity {

    /**
     * Key of the text extra holding the ride id.
     */
    public static final String INTENT_SOLICITACAO_ID = "INTENT_SOLICITACAO_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_simples);
        ((TextView) findViewById(R.id.txtTituloTela)).setText(R.string.ficha_tecnica);
        ((TextView) findViewById(R.id.txtConteudoTela)).setText(getString(R.string.num_pedido, getIntent().getStringExtra(INTENT_SOLICITACAO_ID)));
        // Back only finishes this screen.
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }
}
