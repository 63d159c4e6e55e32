/*
 * Lists the cancel reasons, one motivo_cancelamento_row each, holding a CheckedTextView with the
 * reason's description. Only the row at the position last given to setOpcaoSelecionada is checked.
 */
package br.com.almeren.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.json.MotivoCancelamentoObj;

/**
 * The cancel reasons as single-choice rows; the chosen one is checked.
 */
public class MotivoCancelamentoAdapter extends BaseAdapter {

    private final Context ctx;
    private final MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos;
    /**
     * -1 matches no position, so no row is checked until a choice is set.
     */
    private int opcaoSelecionada = -1;

    public MotivoCancelamentoAdapter(Context ctx, MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos) {
        this.ctx = ctx;
        this.motivos = motivos;
    }

    /**
     * This only stores the position. Rows already on screen change only after the adapter is
     * notified, for example with notifyDataSetChanged.
     */
    public void setOpcaoSelecionada(int opcaoSelecionada) {
        this.opcaoSelecionada = opcaoSelecionada;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list asks for no rows and getItem is never reached.
        return motivos == null ? 0 : motivos.length;
    }

    @Override
    public Object getItem(int position) {
        return motivos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(R.layout.motivo_cancelamento_row, parent, false);
        CheckedTextView chk = row.findViewById(R.id.motivoCancelamento);
        chk.setText(motivos[position].getDescricao());
        // This is set on every bind, unchecking too, because a recycled row may still carry an
        // earlier check.
        chk.setChecked(position == opcaoSelecionada);
        return row;
    }
}
