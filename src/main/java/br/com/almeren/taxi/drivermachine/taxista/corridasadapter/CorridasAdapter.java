package br.com.almeren.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.almeren.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.almeren.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rides of one tab of the rides list, one corrida_row each (OS, pickup, destination, value and,
 * for a pending ride, its area). getItem returns the ride object itself.
 */
public class CorridasAdapter extends BaseAdapter {

    private final Context ctx;
    private final List<? extends DetalhesCorridaJson> corridas;
    private final String siglaMoeda;

    /**
     * The currency symbol is read once, when the adapter is made. A later change to the setting
     * shows only in a new adapter.
     */
    private CorridasAdapter(Context ctx, List<? extends DetalhesCorridaJson> corridas) {
        this.ctx = ctx;
        this.corridas = corridas;
        this.siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda();
    }

    /** The available or the scheduled rides. */
    public static CorridasAdapter createAdapter(Context ctx, DetalhesCorridaJson[] corridas) {
        // Arrays.asList gives a fixed-size view of the array. Its rows follow the array's
        // contents, but it cannot grow or shrink.
        return new CorridasAdapter(ctx, Arrays.asList(corridas));
    }

    /**
     * Reads the list itself: a caller that clears and refills it only has to notify the adapter.
     */
    public static CorridasAdapter createAdapter(Context ctx, ArrayList<CorridasPendentesObj.CorridaPendenteJson> corridas) {
        // The list is kept by reference, not copied.
        return new CorridasAdapter(ctx, corridas);
    }

    /**
     * The id of a ride of any of the three lists.
     */
    public static String getIdCorrida(Object corrida) {
        // Anything neither available nor pending must be a scheduled ride. Another type throws
        // ClassCastException.
        if (corrida instanceof CorridasDisponiveisObj.CorridaJson) {
            return ((CorridasDisponiveisObj.CorridaJson) corrida).getId();
        } else if (corrida instanceof CorridasPendentesObj.CorridaPendenteJson) {
            return ((CorridasPendentesObj.CorridaPendenteJson) corrida).getId();
        }
        return ((CorridasProgramadasObj.CorridaProgramadaJson) corrida).getId();
    }

    /**
     * The ride's value in the central's currency: "25.00" and "R$" give "R$ 25,00"; none gives "".
     */
    public static String getValor(DetalhesCorridaJson corrida, String siglaMoeda) {
        // A non-empty value that is not a number throws NumberFormatException.
        return Util.ehVazio(corrida.getValor_corrida()) ? ""
                : Util.formatarMoeda(Float.valueOf(corrida.getValor_corrida()), siglaMoeda);
    }

    @Override
    public int getCount() {
        return corridas.size();
    }

    @Override
    public Object getItem(int position) {
        return corridas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the ride's id, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts, so every field below is set on each call.
        View v = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.corrida_row, parent, false);
        DetalhesCorridaJson corrida = corridas.get(position);

        ((TextView) v.findViewById(R.id.txtCorridaOS)).setText(ctx.getString(R.string.corrida_os, getIdCorrida(corrida)));
        ((TextView) v.findViewById(R.id.txtCorridaPartida)).setText(corrida.getEndereco().getFormatedEnderecoPartida());
        ((TextView) v.findViewById(R.id.txtCorridaDestino)).setText(corrida.getEndereco().getFormatedEnderecoDesejado());
        ((TextView) v.findViewById(R.id.txtCorridaValor)).setText(getValor(corrida, siglaMoeda));

        TextView txtArea = v.findViewById(R.id.txtCorridaArea);
        String area = corrida instanceof CorridasPendentesObj.CorridaPendenteJson ? ((CorridasPendentesObj.CorridaPendenteJson) corrida).getArea_nome() : null;
        // Set even when null, so a recycled row does not keep another ride's area. Only pending
        // rides have one.
        txtArea.setText(area);
        txtArea.setVisibility(Util.ehVazio(area) ? View.GONE : View.VISIBLE);
        return v;
    }
}
