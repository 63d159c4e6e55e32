package br.com.almeren.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;

/**
 * Asks for the permission type it is handed: opens the details screen that explains and requests
 * it, and returns that screen's result.
 */
public class SolicitarPermissaoActivity extends BaseFragmentActivity {

    public static final String INTENT_TIPO_PERMISSAO = "INTENT_TIPO_PERMISSAO";
    public static final int TIPO_PERMISSAO_LOCALIZACAO = 1;

    private static final int REQUEST_DETALHES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation. After a recreation the details screen is already open, and
        // its result still arrives here.
        if (savedInstanceState == null) {
            Intent it = new Intent(this, SolicitarPermissaoDetalhesActivity.class);
            // The type is passed through unchanged. A missing extra passes 0.
            it.putExtra(INTENT_TIPO_PERMISSAO, getIntent().getIntExtra(INTENT_TIPO_PERMISSAO, 0));
            startActivityForResult(it, REQUEST_DETALHES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETALHES) {
            // Only the result code is forwarded. The data Intent is dropped.
            setResult(resultCode);
            finish();
        }
    }
}
