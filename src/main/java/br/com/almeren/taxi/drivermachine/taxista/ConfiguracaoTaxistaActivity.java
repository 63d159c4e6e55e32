package br.com.almeren.taxi.drivermachine.taxista;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.almeren.taxi.drivermachine.BaseFragmentActivity;
import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.almeren.taxi.drivermachine.util.sound.PacoteEnum;
import br.com.almeren.taxi.drivermachine.util.sound.SoundManager;

/**
 * The driver's settings, opened from the footer's settings button: the sound package (one option
 * per PacoteEnum, by its description), vibration for new rides, automatic volume and the repeated
 * new-ride sound, each kept at once under PreferencesObj's key, with a way back.
 */
public class ConfiguracaoTaxistaActivity extends BaseFragmentActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracao_taxista);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PreferencesObj preferencesObj = PreferencesObj.getInstance(this);

        RadioGroup grupoPacoteSom = findViewById(R.id.grupoPacoteSom);
        // The stored key decides which option starts checked.
        PacoteEnum pacoteEscolhido = PacoteEnum.fromChave(preferencesObj.getPacoteSom());
        for (PacoteEnum pacote : PacoteEnum.values()) {
            RadioButton opcao = new RadioButton(this);
            opcao.setText(pacote.getDescricao());
            grupoPacoteSom.addView(opcao);
            // Checked before the listener is set, so showing the stored choice writes nothing and
            // does not reconfigure the sound.
            opcao.setChecked(pacote == pacoteEscolhido);
            opcao.setOnCheckedChangeListener((v, marcado) -> {
                // Unchecking the previous option also fires the listener; only the newly checked
                // option saves.
                if (marcado) {
                    prefs.edit().putString(PreferencesObj.PREF_PACOTE_SOM, pacote.getChave()).apply();
                    // Runs after apply(), which updates the in-memory preferences at once, so the
                    // new key is already readable.
                    SoundManager.configurarPacoteSomEscolhido(this);
                }
            });
        }
        ligarChave(R.id.swtVibrar, PreferencesObj.PREF_VIBRATE_NEW_CALLS, preferencesObj.isVibrateNewCalls());
        ligarChave(R.id.swtVolumeAutomatico, PreferencesObj.PREF_AUTOMATIC_VOLUME, preferencesObj.isAutomaticVolume());
        ligarChave(R.id.swtRepetirSom, PreferencesObj.PREF_REPEATED_SOUND, preferencesObj.isRepeatedSound());
        findViewById(R.id.btnVoltarTela).setOnClickListener(v -> finish());
    }

    /** Shows the setting's value on the switch; each change is kept under its key. */
    private void ligarChave(int idChave, String pref, boolean valor) {
        CompoundButton chave = findViewById(idChave);
        chave.setChecked(valor);
        // Set after setChecked, so the initial value is not written back.
        chave.setOnCheckedChangeListener((v, marcado) -> prefs.edit().putBoolean(pref, marcado).apply());
    }
}
