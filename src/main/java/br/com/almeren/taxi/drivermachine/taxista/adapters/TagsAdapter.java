/*
 * Shows an array of tag strings as RecyclerView rows, one per element, with a null array giving no
 * rows. A non-empty tag is passed to Util.formatTipoPagamento with an empty string and a zero
 * amount, and the resulting text is shown in the row.
 */
package br.com.almeren.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.Util;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {
    Context ctx;
    LayoutInflater mInflater;
    private String[] arrayTags;

    public TagsAdapter(Context ctx, String[] arrayTags) {
        this.ctx = ctx;
        this.arrayTags = arrayTags;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class TagHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout cl;
        private final TextView txtTag;

        public TagHolder(View v) {
            super(v);

            cl = v.findViewById(R.id.clTag);
            txtTag = v.findViewById(R.id.txtTag);
        }
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is fixed, unlike RotaAdapter, which takes it from its constructor.
        return new TagHolder(mInflater.inflate(R.layout.tags_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, final int position) {
        String tag = arrayTags[position];

        if (!Util.ehVazio(tag)) {
            String valor = Util.formatTipoPagamento(tag, "", 0.0F, ctx);
            // When formatting yields empty text the raw tag is shown instead, so a non-empty tag
            // never shows as a blank row.
            valor = !Util.ehVazio(valor) ? valor : tag;

            holder.txtTag.setText(valor);
            holder.cl.setVisibility(View.VISIBLE);
        } else {
            // An empty tag hides its row; a non-empty one shows it again.
            holder.cl.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows instead of failing.
        if (arrayTags == null)
            return 0;
        return arrayTags.length;
    }
}
