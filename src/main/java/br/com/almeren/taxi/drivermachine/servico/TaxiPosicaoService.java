package br.com.almeren.taxi.drivermachine.servico;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Sends the driver's position over HTTP; the reply carries the support point, queue and polling
 * intervals.
 */
public class TaxiPosicaoService extends ServicoRestJson {

    public TaxiPosicaoService(Context ctx, ICallback callback) {
        // Same TaxiPosicaoObj that the websocket's "position" message parses to
        // (ClassMessageTypeEnum.POSICAO).
        super(ctx, callback, "taxista/posicao", false, TaxiPosicaoObj.class);
    }
}
