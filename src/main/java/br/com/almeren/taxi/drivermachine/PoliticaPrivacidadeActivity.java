package br.com.almeren.taxi.drivermachine;

import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * The privacy policy, read-only: shows the text it is handed ("POLITICA_PRIVACIDADE_TEXTO", HTML)
 * with a way back.
 */
public class PoliticaPrivacidadeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politica_privacidade);
        String texto = getIntent().getStringExtra("POLITICA_PRIVACIDADE_TEXTO");
        ((TextView) findViewById(R.id.txtPoliticaPrivacidade)).setText(texto == null ? "" : Util.getSpannedStringFromHtml(texto));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
