/*
 * Sends the driver's position and an optional bandeiraId and receives an ObterDadosCadastroJson.
 * That reply also serves as stored state: carregar, salvar and apagar pass it or its class to
 * SetupPersistencia. Its setters let screens replace the document, vehicle and colour lists and
 * the Pix and CNPJ flags before it is saved again.
 */
package br.com.almeren.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.DefaultObj;
import br.com.almeren.taxi.drivermachine.obj.shared.SetupPersistencia;

import java.io.Serializable;

/**
 * Registration data request: the driver's position and, once chosen, the central (bandeiraId).
 * Without a central the reply holds the centrals' groups, nearest first; with one, that central's
 * documents, vehicles, colours and its Pix and CNPJ flags.
 */
public class ObterDadosCadastroObj extends DefaultObj {

    /**
     * Boxed, so a position that is not known can be left null instead of being sent as zero.
     */
    private Double latitude;
    private Double longitude;
    private String bandeiraId;
    private ObterDadosCadastroJson response;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setBandeiraId(String bandeiraId) {
        this.bandeiraId = bandeiraId;
    }

    public ObterDadosCadastroJson getResponse() {
        return response;
    }

    /** An entry of the server's lists (a centrals' group, document, vehicle or colour). */
    public static class ItemCadastro implements Serializable {
        /**
         * The id is a number here, unlike the text ids of the other request objects.
         */
        private int id;
        private String nome;

        public int getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }
    }

    /** The registration data in progress, kept between screens (carregar/salvar). */
    public static class ObterDadosCadastroJson implements Serializable {
        /**
         * Starts as an empty array, so getGrupo_bandeiras returns an empty array rather than null
         * on a constructed but unfilled object. The other three lists have no initializer and
         * start null.
         */
        private ItemCadastro[] grupo_bandeiras = new ItemCadastro[0];
        private ItemCadastro[] documentos;
        private ItemCadastro[] veiculos;
        private ItemCadastro[] veiculos_cores;
        private boolean exibirCadastroPix;
        private boolean permitirCnpjCondutor;

        public static ObterDadosCadastroJson carregar(Context ctx) {
            // Returns whatever SetupPersistencia.carregar yields; what happens when nothing has
            // been stored is decided there.
            return SetupPersistencia.carregar(ctx, ObterDadosCadastroJson.class);
        }

        public void salvar(Context ctx) {
            // Saves this instance's current state, so call it after the setters for their changes
            // to be kept.
            SetupPersistencia.salvar(ctx, this);
        }

        /**
         * Static and needs only the class, so stored data can be cleared without loading it first.
         */
        public static void apagar(Context ctx) {
            SetupPersistencia.apagar(ctx, ObterDadosCadastroJson.class);
        }

        public ItemCadastro[] getGrupo_bandeiras() {
            return grupo_bandeiras;
        }

        public ItemCadastro[] getDocumentos() {
            return documentos;
        }

        public void setDocumentos(ItemCadastro[] documentos) {
            this.documentos = documentos;
        }

        public ItemCadastro[] getVeiculos() {
            return veiculos;
        }

        public void setVeiculos(ItemCadastro[] veiculos) {
            this.veiculos = veiculos;
        }

        public ItemCadastro[] getVeiculos_cores() {
            return veiculos_cores;
        }

        public void setVeiculos_cores(ItemCadastro[] veiculos_cores) {
            this.veiculos_cores = veiculos_cores;
        }

        public boolean isExibirCadastroPix() {
            return exibirCadastroPix;
        }

        public void setExibirCadastroPix(boolean exibirCadastroPix) {
            this.exibirCadastroPix = exibirCadastroPix;
        }

        public boolean isPermitirCnpjCondutor() {
            return permitirCnpjCondutor;
        }

        public void setPermitirCnpjCondutor(boolean permitirCnpjCondutor) {
            this.permitirCnpjCondutor = permitirCnpjCondutor;
        }
    }
}
