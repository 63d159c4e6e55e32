/*
 * Holds the driver configuration and its waiting-time value in static fields, filled by a request
 * to ConfiguracaoTaxistaService. setTempoEspera sends an empty ConfiguracaoObj with the progress
 * indicator off. When the callback gets a successful result, it stores the object and its waiting
 * time. getData and getTempos return null until such a callback has run.
 */
package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;
import android.util.Log;

import br.com.almeren.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.almeren.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public class TempoEsperaUtil {
    private static ConfiguracaoObj configObj;
    private static TempoEsperaUtil mInstance;
    private static String tempoEspera;

    /**
     * Although this is an instance method, it writes the static field, so every caller shares the
     * stored value.
     */
    public void setData(ConfiguracaoObj object) {
        configObj = object;
    }

    public static ConfiguracaoObj getData() {
        return configObj;
    }

    public static synchronized TempoEsperaUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TempoEsperaUtil();
        }
        return mInstance;
    }

    public static void setTempoEspera(Context context) {
        ConfiguracaoTaxistaService configService = new ConfiguracaoTaxistaService(context, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable retorno) {
                // A null result logs the message. A non-null result that is not successful is
                // ignored silently, and the previous values stay in place.
                if (retorno != null) {
                    ConfiguracaoObj objRet = (ConfiguracaoObj) retorno;
                    if (objRet.isSuccess()) {
                        getInstance().setData(objRet);
                        setTempo(objRet.getTempoEspera());
                    }
                }else{
                    Log.e("ERRO - CONFIGURACAO", mensagem + " ");
                }
            }
        });

        ConfiguracaoObj configObj = new ConfiguracaoObj();
        configService.setShowProgress(false);
        configService.enviar(configObj);
    }

    public static String getTempos() {
        return tempoEspera;
    }

    public static void setTempo(String tempoEspera) {
        TempoEsperaUtil.tempoEspera = tempoEspera;
    }
}
