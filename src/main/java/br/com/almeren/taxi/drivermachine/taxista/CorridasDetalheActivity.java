/*
 * Shows one ride from the rides list in a simple screen. onCreate and onNewIntent both end in
 * mostrar, which reads the current intent: the tab's title, and either the full ride or just its
 * id.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;

/**
 * A ride of the rides list: shows the tab and the ride it is handed (OS, pickup, destination), or
 * only the ride's id when a newer intent brings just that, with a way back.
 */
public class CorridasDetalheActivity extends BaseFragmentActivity {

    /**
     * Extra keys: EXTRA_TIPO holds the tab as an int, EXTRA_SOLICITACAO_ID the ride's id as text.
     */
    public static final String EXTRA_TIPO = "br.com.almeren.drivermachine.tipo.corridas";
    public static final String EXTRA_SOLICITACAO_ID = "br.com.almeren.drivermachine.tipo.corridas.solicitacaoId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_simples);
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
        mostrar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so mostrar reads the newer extras.
        setIntent(intent);
        mostrar();
    }

    /**
     * The title comes from EXTRA_TIPO, which is 0 when the extra is absent.
     */
    private void mostrar() {
        ((TextView) findViewById(R.id.txtTituloTela)).setText(AceiteViewModel.getTitulo(getIntent().getIntExtra(EXTRA_TIPO, 0)));

        // The full ride travels under Intent.EXTRA_INTENT as a serialized DetalhesCorridaJson.
        DetalhesCorridaJson corrida = (DetalhesCorridaJson) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
        String texto;
        // With a ride, three lines: OS id, pickup address, destination address.
        if (corrida != null) {
            texto = getString(R.string.corrida_os, CorridasAdapter.getIdCorrida(corrida)) + "\n"
                    + corrida.getEndereco().getFormatedEnderecoPartida() + "\n"
                    + corrida.getEndereco().getFormatedEnderecoDesejado();
        } else {
            // Without a ride, only the id from EXTRA_SOLICITACAO_ID is shown.
            texto = getString(R.string.corrida_os, getIntent().getStringExtra(EXTRA_SOLICITACAO_ID));
        }
        ((TextView) findViewById(R.id.txtConteudoTela)).setText(texto);
    }
}
