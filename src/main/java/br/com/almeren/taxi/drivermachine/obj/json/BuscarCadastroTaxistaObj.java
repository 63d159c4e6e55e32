package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * A driver's registration as the server holds it; here only its attached photos.
 */
public class BuscarCadastroTaxistaObj extends DefaultObj {

    public static class BuscarCadastroTaxistaJson implements Serializable {

        /** A photo already sent to the server. */
        public static class FotoAnexo implements Serializable {
            /**
             * The only field read from a sent photo; Gson ignores any other field the server adds.
             */
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
