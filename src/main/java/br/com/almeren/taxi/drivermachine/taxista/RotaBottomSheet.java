/*
 * Bottom sheet dialog that shows a list through the RotaAdapter passed to the constructor. Each
 * call to show() sets the layout, attaches the adapter to a vertical RecyclerView and wires the
 * close icon to dismiss.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RotaBottomSheet extends BottomSheetDialog {
    private final Context ctx;
        
    private final RotaAdapter rotaAdapter;

    @Override
    public void show() {
        // The content is set inside show() rather than in the constructor. Each call therefore
        // rebuilds the views and binds the same adapter again before super.show() displays them.
        setContentView(R.layout.rota_bottom_sheet);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        
        RecyclerView rvRota = findViewById(R.id.rvRota);
        
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.ctx);
            
        rvRota.setLayoutManager(mLinearLayoutManager);

        rvRota.setAdapter(rotaAdapter);


        findViewById(R.id.imgFechar).setOnClickListener((view) -> dismiss());

        super.show();
    }



    public RotaBottomSheet(Context context, RotaAdapter mAdapter) {
        super(context);

        this.rotaAdapter = mAdapter;

        this.ctx = context;
        
    }
}
