package br.com.almeren.taxi.drivermachine;

import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * The privacy policy, read-only: shows the text it is handed ("POLITICA_PRIVACIDADE_TEXTO", HTML)
 * in the terms screen's frame, with a way back.
 */
public class PoliticaPrivacidadeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the terms screen's layout. Only the title, the text and the back button are set
        // here.
        setContentView(R.layout.termos_uso_privacidade);
        ((TextView) findViewById(R.id.layModalTitle)).setText(R.string.termos_politica_privacidade_titulo);
        // With no extra the text is shown empty, so null is never parsed as HTML.
        String texto = getIntent().getStringExtra("POLITICA_PRIVACIDADE_TEXTO");
        ((TextView) findViewById(R.id.txtTermosDeUso)).setText(texto == null ? "" : Util.getSpannedStringFromHtml(texto));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
