package br.com.almeren.taxi.drivermachine;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.almeren.taxi.drivermachine.servico.ObterTermoAtualService;

/**
 * Base of the terms of use screens: the layout, its views and the current terms. Terms already
 * fetched (ObterTermoAtualJson.getInstance) are used as they are; else they are fetched from the
 * server and the screen is built again with them.
 */
public class TermosUsoPrivacidadeActivity extends BaseActivity {

    protected TextView layModalTitle;
    protected TextView txtImportanteLerPoliticaPrivacidade;
    protected TextView txtTermosDeUso;
    protected ViewGroup layItemList;
    protected ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termos_uso_privacidade);
        layModalTitle = findViewById(R.id.layModalTitle);
        txtImportanteLerPoliticaPrivacidade = findViewById(R.id.txtImportanteLerPoliticaPrivacidade);
        txtTermosDeUso = findViewById(R.id.txtTermosDeUso);
        layItemList = findViewById(R.id.layItemList);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // Terms fetched earlier are used as they are. While a fetch runs, obterTermoAtualJson is
        // null for subclasses.
        obterTermoAtualJson = ObterTermoAtualObj.ObterTermoAtualJson.getInstance();
        if (obterTermoAtualJson == null) {
            // A failed or empty reply leaves the screen without terms, and no new fetch is made.
            new ObterTermoAtualService(this, (mensagem, retorno) -> {
                ObterTermoAtualObj obj = (ObterTermoAtualObj) retorno;
                // A screen that is closing is not rebuilt.
                if (obj != null && obj.isSuccess() && obj.getResponse() != null && !isFinishing()) {
                    // Stored before recreate, so the new onCreate finds the terms and does not
                    // fetch them again.
                    ObterTermoAtualObj.ObterTermoAtualJson.setInstance(obj.getResponse());
                    recreate();
                }
            }).enviar(new ObterTermoAtualObj());
        }
    }
}
