package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * STAND-IN server path for the images the app downloads (ImageCoreCommJ): arquivos/imagem?nome=N
 * answers the bytes of the app's image N (src/main/res/drawable/N.png) as image/png, or 404.
 */
final class RotasArquivos {

    private RotasArquivos() {
    }

    static void registrar(ServidorStandIn s) {
        s.rota("arquivos/imagem", p -> {
            String nome = p.param("nome");
            Path arquivo = Paths.get("src/main/res/drawable", nome + ".png");
            if (nome == null || !nome.matches("\\w+") || !Files.isRegularFile(arquivo)) {
                return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/plain").setBody("imagem não existe");
            }
            try {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Files.readAllBytes(arquivo)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
