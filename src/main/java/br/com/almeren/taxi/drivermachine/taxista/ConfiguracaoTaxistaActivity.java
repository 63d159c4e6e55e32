package br.com.almeren.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;

/**
 * The driver's settings, opened from the footer's settings button: its title, with a way back.
 */
public class ConfiguracaoTaxistaActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_simples);
        ((TextView) findViewById(R.id.txtTituloTela)).setText(R.string.ajustes);
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }
}
