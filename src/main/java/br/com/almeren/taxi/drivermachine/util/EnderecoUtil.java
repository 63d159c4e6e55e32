package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;

/**
 * The Brazilian states that address forms offer.
 */
public class EnderecoUtil {

    /** Nothing to load: the address form reads R.array.lista_ufs itself. */
    public static void setListaUFs(Context ctx) {
    }
}
