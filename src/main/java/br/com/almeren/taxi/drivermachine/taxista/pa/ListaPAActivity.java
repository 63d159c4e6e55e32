package br.com.almeren.taxi.drivermachine.taxista.pa;

import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;

/**
 * The support point's queue: shows the support point it is handed ("nomeAreaPA"), with a way back.
 */
public class ListaPAActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_simples);
        ((TextView) findViewById(R.id.txtTituloTela)).setText(R.string.fila_ponto_apoio);
        ((TextView) findViewById(R.id.txtConteudoTela)).setText(getIntent().getStringExtra("nomeAreaPA"));
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }
}
