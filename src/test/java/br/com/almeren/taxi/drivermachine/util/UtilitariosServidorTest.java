/*
 * Checks the server-facing helpers against the local test server. One test fetches an image
 * through an ImageCoreCommJ subclass and checks that the bytes or the error reach the callback.
 * The other checks that TempoEsperaUtil stores the waiting time the server reports. Both calls
 * finish asynchronously, so each test polls until the callback or the stored value appears.
 */
package br.com.almeren.taxi.drivermachine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.BaseTesteApp;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ImageCoreCommJ;

import org.junit.Test;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The helpers that talk to the server: image download and the waiting time.
 */
public class UtilitariosServidorTest extends BaseTesteApp {

    /** A download as a caller makes it: the image's bytes are its result. */
    static class BaixarImagem extends ImageCoreCommJ {
        BaixarImagem(Context ctx, ICallback callback, String url) {
            super(ctx, callback, url);
        }

        @Override
        protected Serializable prepareToReceive(Object objRecebido) {
            // Casting the received object to byte[] makes the callback's result the raw image
            // bytes; an object of any other type would throw ClassCastException here.
            return (byte[]) objRecebido;
        }
    }

    private Object[] baixar(String nome) {
        // Slot 0 holds the error, slot 1 the result and slot 2 a done flag; the flag is needed
        // because on failure the result is null, and on success the error is.
        Object[] resposta = new Object[3];
        assertTrue(new BaixarImagem(app, (erro, resultado) -> {
            resposta[0] = erro;
            resposta[1] = resultado;
            resposta[2] = true;
        }, servidor.url() + "arquivos/imagem?nome=" + nome).enviar());
        // Blocks until the callback has run, whether it carried an error or bytes.
        esperar(() -> resposta[2] != null);
        return resposta;
    }

    @Test
    public void imagemBaixadaChegaAoCallbackOuOErro() throws Exception {
        Object[] ok = baixar("splash");
        assertNull(ok[0]);
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png")), (byte[]) ok[1]);

        Object[] falha = baixar("nao_existe");
        assertNotNull(falha[0]);
        assertNull(falha[1]);
    }

    @Test
    public void setTempoEsperaGuardaOTempoDoServidor() {
        servidor.estado.addProperty("tempoEspera", "7");
        // Clearing the stored time first means the wait below can only end on the value fetched
        // now, not on one left by an earlier test.
        TempoEsperaUtil.setTempo(null);
        TempoEsperaUtil.setTempoEspera(app);
        esperar(() -> TempoEsperaUtil.getTempos() != null);
        assertEquals("7", TempoEsperaUtil.getTempos());
    }
}
