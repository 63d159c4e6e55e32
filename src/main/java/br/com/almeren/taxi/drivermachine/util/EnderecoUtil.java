package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;

import java.util.Arrays;
import java.util.List;

/**
 * The Brazilian states ("MG - Minas Gerais") that address forms offer.
 */
public class EnderecoUtil {

    private static List<String> listaUFs;

    public static void setListaUFs(Context ctx) {
        listaUFs = Arrays.asList(ctx.getResources().getStringArray(R.array.lista_ufs));
    }
}
