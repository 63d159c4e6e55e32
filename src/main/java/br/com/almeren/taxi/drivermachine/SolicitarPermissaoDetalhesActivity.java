/*
 * Shows a details screen explaining why location access is needed and then requests that
 * permission. onCreate reads the permission type, builds the numbered explanation rows and wires
 * the buttons. The "permitir" button goes to requestLocationPermission, and the answer comes back
 * in onRequestPermissionsResult. If permission is granted the screen returns RESULT_OK. Otherwise
 * a dialog can open the system app-settings page, and onActivityResult checks the permission again
 * when the user comes back. Back, or a missing permission type, returns RESULT_CANCELED.
 */
package br.com.almeren.taxi.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.almeren.taxi.drivermachine.util.ManagerUtil;
import br.com.almeren.taxi.drivermachine.util.Util;

public class SolicitarPermissaoDetalhesActivity  extends BaseFragmentActivity {

    /**
     * Permission type read from the intent extra. 0 means none was given and the screen closes at
     * once. Only TIPO_PERMISSAO_LOCALIZACAO produces rows.
     */
    public int tipoPermissao = 0;

    /**
     * Set to the monotonic clock time (SystemClock.elapsedRealtime) of the latest permission
     * request.
     */
    long permission_request_time = 0;
    TextView txtHeader, txtMessage, txtSaibaMais;
    TextView txtTitle;
    ImageView imgMessage;
    Button btnPermitir;
    ImageButton btnBack;

    /**
     * Rows of {title, description}, built in onCreate because getString needs the created
     * activity.
     */
    private String[][] DESCRICAO_LOCALIZACAO;
    LinearLayout layItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solicitar_permissao_detalhes);
        // The position of each pair, plus one, becomes the number shown on its row.
        DESCRICAO_LOCALIZACAO = new String[][]{
                // O conteúdo nesse array irá preencher as três caixas com informações sobre permitir a localização.
                // As "1 box"
                {getString(R.string.localizacao_segundo_plano),
                        getString(R.string.localizacao_segundo_plano_descricao)},
                // As "2 box"
                {getString(R.string.localizacao_monitoramento),
                        Util.getDynamicString(this, R.string.localizacao_monitoramento_descricao)},
                // As "3 box"
                {getString(R.string.localizacao_logado),
                        getString(R.string.localizacao_logado_descricao)}
        };

        // Without extras, tipoPermissao stays 0 and the branch below closes the screen.
        if (getIntent().getExtras() != null) {
            tipoPermissao = getIntent().getExtras().getInt(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, 0);
        }

        if (tipoPermissao == 0) {
            // Erro, fecha a tela.
            setResult(Activity.RESULT_CANCELED);
            finish();
            // Returning here keeps the view setup below from running on an activity that is
            // already finishing.
            return;
        }

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.detalhes);
        txtMessage = findViewById(R.id.txtMessage);
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });


        btnPermitir = findViewById(R.id.btnPermitir);
        btnPermitir.setOnClickListener(view -> requestLocationPermission());

        layItemList = findViewById(R.id.layItemList);


        preencherItemList();
    }

    /**
     * Clears the container first so a repeated call does not duplicate rows. For the location type
     * it inflates one detalhe_permissao_row per pair. Any other type leaves the list empty.
     */
    private void preencherItemList() {
        layItemList.removeAllViews();

        LayoutInflater inflater;

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView txtItemTitulo;
        TextView txtItemDescricao;
        TextView txtItemNumero;

        if (tipoPermissao == SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO) {
            for (int i = 0; i < DESCRICAO_LOCALIZACAO.length; i++) {
                View view = inflater.inflate(R.layout.detalhe_permissao_row, null);

                txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
                txtItemTitulo.setText(DESCRICAO_LOCALIZACAO[i][0]);

                txtItemDescricao = view.findViewById(R.id.txtItemDescricao);
                txtItemDescricao.setText(DESCRICAO_LOCALIZACAO[i][1]);

                txtItemNumero = view.findViewById(R.id.txtItemNumero);
                // Rows are numbered from 1: the pairs at indexes 0, 1 and 2 show "1", "2" and "3".
                txtItemNumero.setText(String.format("%d", i+1));

                layItemList.addView(view);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Request code 15 is what onRequestPermissionsResult matches. The answer arrives later through
     * that callback, not from this call.
     */
    public void requestLocationPermission()
    {
        ActivityCompat.requestPermissions(SolicitarPermissaoDetalhesActivity.this,
                ManagerUtil.getLocationPermissions(),
                15);
        permission_request_time = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from the app-settings page opened by abrirDetalhesDoApp is handled. The
        // settings resultCode is ignored and the permission is checked directly instead.
        if (requestCode == ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS) {
            if (ManagerUtil.hasLocationPermissions(this)) {
                // Permissão dada, tela finalizada.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                usuarioAindaNaoPermitiu();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 15) {
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            boolean permitiu = grantResults.length > 0;
            // permitiu stays true only if every entry is PERMISSION_GRANTED. For example,
            // {GRANTED, DENIED} turns it false and leads to the settings dialog.
            if (grantResults.length > 0)
            {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        permitiu = false;
                }
            }

            if (permitiu) {
                // Permissão dada, tela na resolução permissão finalizada.
                setResult(Activity.RESULT_OK);
                finish();
            } else
                usuarioAindaNaoPermitiu();
        }
    }

    /**
     * Offers to open the app settings. The "agora não" button does nothing, which leaves the user
     * on this screen to try again.
     */
    private void usuarioAindaNaoPermitiu(){
        Util.showMessage(this, getString(R.string.solicitar_permissao_titulo), 0, getString(
                R.string.solicitar_permissao_descricao), false, getString(R.string.abrir_permissoes),
                (message, data) -> abrirDetalhesDoApp(), getString(R.string.agoraNao), (message, data) -> {});
    }

    /**
     * Opens the system details page for this package. When the user returns, the result comes back
     * to onActivityResult under ACTIVITY_RESULT_APPLICATION_DETAILS.
     */
    private void abrirDetalhesDoApp(){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS);
    }
}
