package br.com.almeren.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;

/**
 * The driver's credits, opened from the credit warning: its title, with a way back.
 */
public class MeusCreditosActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared simple layout: it supplies the title and back button used below.
        setContentView(R.layout.tela_simples);
        ((TextView) findViewById(R.id.txtTituloTela)).setText(R.string.meus_creditos);
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }
}
