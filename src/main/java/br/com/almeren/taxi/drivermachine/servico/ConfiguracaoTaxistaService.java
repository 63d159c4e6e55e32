/*
 * Binds the taxista/configuracao path and the reply type ConfiguracaoObj to the shared REST base.
 * It passes true as the flag where AlterarStatusTaxiService passes false.
 */
package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the central's configuration for the driver (ConfiguracaoObj).
 */
public class ConfiguracaoTaxistaService extends ServicoRestJson {

    public ConfiguracaoTaxistaService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/configuracao", true, ConfiguracaoObj.class);
    }
}
