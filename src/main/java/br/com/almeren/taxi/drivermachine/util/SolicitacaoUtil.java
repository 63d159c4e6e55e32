/*
 * Builds the ordered list of route entries for a ride request, shown as start address, then stops,
 * then destination. formatarRota calls one formatter for each section and leaves out any section
 * whose source data is empty. Each formatter joins a nickname, street, complement and
 * neighbourhood with separators and tags the entry with an EnderecoRota type. Long stop lists can
 * be collapsed into a single placeholder entry.
 */
package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.EnderecoRota;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;

import java.util.ArrayList;

public class SolicitacaoUtil {

    /**
     * Stop count above which the stops collapse into one placeholder unless the caller asks to
     * show them all: 9 stops are listed, 10 are collapsed.
     */
    private static final int MIN_QTD_PARADAS_PARA_ESCONDER = 9;

    /**
     * Entries are added in route order, so callers can rely on the start entry coming first and
     * the destination entry last when they are present.
     */
    public static ArrayList<EnderecoRota> formatarRota(Context context, EnderecoSolicitacaoSetupObj endereco, DetalhesCorridaJson.SolicitacaoParada[] paradas, boolean exibirTodasParadas){
        ArrayList<EnderecoRota> rota = new ArrayList<>();

        //ENDERECO DE PARTIDA
        if (!Util.ehVazio(endereco.getEndereco())) rota.add(formatarEnderecoPartida(context, endereco));

        //PARADAS
        if (!Util.ehVazio(paradas)) rota.addAll(formatarParadas(paradas, exibirTodasParadas));

        //ENDERECO DE DESTINO
        if (!Util.ehVazio(endereco.getEnderecoDesejado())) rota.add(formatarEnderecoDesejado(endereco));

        return rota;
    }

    /**
     * Loads the driver configuration on each call so that the city can be compared with the
     * configured city name.
     */
    private static EnderecoRota formatarEnderecoPartida(Context context, EnderecoSolicitacaoSetupObj endereco){
        EnderecoRota enderecoRota = new EnderecoRota();
        ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);

        // The nickname, when present, goes in front, e.g. "Casa, Rua A, 10, Apto 2 - Centro".
        String enderecoFormatado = (!Util.ehVazio(endereco.getApelido_partida()) ? endereco.getApelido_partida() + ", " : "") +
                endereco.getEndereco();

        if (!Util.ehVazio(endereco.getComplemento())){
            enderecoFormatado += (Util.ehVazio(enderecoFormatado) ? "" : ", ") + endereco.getComplemento();
        }

        if (!Util.ehVazio(endereco.getBairro())){
            enderecoFormatado += (!Util.ehVazio(enderecoFormatado) ? " - " : "") + endereco.getBairro();
        }

        // The city is appended only when it differs, ignoring case, from the configured city name.
        // A start in another city reads "..., Centro, Niterói", while a start in the configured
        // city omits the city.
        enderecoFormatado += (!Util.ehVazio(endereco.getCidade()) && !endereco.getCidade().equalsIgnoreCase(configuracaoTaxistaSetupObj.getNomeCidadeBandeira())) ? ", " + endereco.getCidade() : "";

        enderecoRota.setEndereco(enderecoFormatado);
        // Only the start entry is marked as highlighted. Stop and destination entries leave this
        // flag unset.
        enderecoRota.setDestaque(true);
        enderecoRota.setTipo(EnderecoRota.ENDERECO_PARTIDA);

        return enderecoRota;
    }

    private static ArrayList<EnderecoRota> formatarParadas(DetalhesCorridaJson.SolicitacaoParada[] paradas, boolean exibirTodasParadas) {
        ArrayList<EnderecoRota> rotas = new ArrayList<>();
        // This first instance is used only by the collapsed branch. In the listing branch each
        // stop gets a fresh object.
        EnderecoRota rotaParadaItem = new EnderecoRota();

        if (exibirTodasParadas || paradas.length <= MIN_QTD_PARADAS_PARA_ESCONDER) {
            for (DetalhesCorridaJson.SolicitacaoParada parada : paradas) {
                rotaParadaItem = new EnderecoRota();

                String enderecoFormatado = (!Util.ehVazio(parada.getApelido_endereco()) ? parada.getApelido_endereco() + ", " : "") +
                        parada.getEndereco();

                if (!Util.ehVazio(parada.getComplemento())) {
                    enderecoFormatado += (Util.ehVazio(enderecoFormatado) ? "" : ", ") + parada.getComplemento();
                }

                if (!Util.ehVazio(parada.getBairro())) {
                    enderecoFormatado += (!Util.ehVazio(enderecoFormatado) ? " - " : "") + parada.getBairro();
                }

                rotaParadaItem.setEndereco(enderecoFormatado);
                // The stop's external id is carried over so the entry can be matched back to its
                // stop. Start and destination entries get no id.
                rotaParadaItem.setIdExterno(parada.getIdExterno());
                rotaParadaItem.setTipo(EnderecoRota.ENDERECO_PARADA);

                rotas.add(rotaParadaItem);
            }
        }else{
            // The placeholder has a type but no address text, so whatever renders it must supply
            // its own label.
            rotaParadaItem.setTipo(EnderecoRota.ENDERECO_PARADA_ESCONDIDO);
            rotas.add(rotaParadaItem);
        }

        return rotas;
    }

    /**
     * Unlike the start address, the destination includes only the nickname, street and
     * neighbourhood, with no complement or city.
     */
    private static EnderecoRota formatarEnderecoDesejado(EnderecoSolicitacaoSetupObj endereco){
        EnderecoRota enderecoRota = new EnderecoRota();

        String enderecoFormatado = (!Util.ehVazio(endereco.getApelido_desejado()) ? endereco.getApelido_desejado() + ", " : "") +
                endereco.getEnderecoDesejado();

        if (!Util.ehVazio(endereco.getBairroDesejado())){
            enderecoFormatado += (!Util.ehVazio(enderecoFormatado) ? " - " : "") + endereco.getBairroDesejado();
        }

        enderecoRota.setEndereco(enderecoFormatado);
        enderecoRota.setTipo(EnderecoRota.ENDERECO_DESTINO);

        return enderecoRota;
    }
}
