package br.com.almeren.taxi.drivermachine.obj.json;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request and reply of the current terms of use: the terms' HTML, the privacy policy and the
 * topics, each with its icon (an SVG's URL).
 */
public class ObterTermoAtualObj extends DefaultObj {

    /**
     * Null until a reply is read into it.
     */
    private ObterTermoAtualJson response;

    public ObterTermoAtualJson getResponse() {
        return response;
    }

    /** The terms fetched last, kept in memory until the terms screen reads them. */
    public static class ObterTermoAtualJson implements Serializable {

        /**
         * One per process and null until setInstance; each call replaces what later getInstance
         * callers read.
         */
        private static ObterTermoAtualJson instance;

        private String termos_uso;
        private String politica_privacidade;
        /**
         * Null when the reply has no topics.
         */
        private TopicosTermoDeUso[] topicos;

        public static ObterTermoAtualJson getInstance() {
            return instance;
        }

        public static void setInstance(ObterTermoAtualJson json) {
            instance = json;
        }

        public String getTermos_uso() {
            return termos_uso;
        }

        public String getPolitica_privacidade() {
            return politica_privacidade;
        }

        public TopicosTermoDeUso[] getTopicos() {
            return topicos;
        }

        /**
         * One topic of the terms: its title, summary and the URL of its SVG icon.
         */
        public static class TopicosTermoDeUso implements Serializable {
            private String titulo;
            private String resumo;
            private String iconeUrl;

            public String getTitulo() {
                return titulo;
            }

            public String getResumo() {
                return resumo;
            }

            public String getIconeUrl() {
                return iconeUrl;
            }
        }
    }
}
