package br.com.almeren.taxi.drivermachine.taxista;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RatingBar;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.IDoubleCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Rating of the passenger at the end of a ride: stars (1 to 5) and whether to block the
 * passenger; the send button closes the sheet and hands both to the callback.
 */
public class AvaliarPassageiroBottomSheet extends BottomSheetDialog {

    public AvaliarPassageiroBottomSheet(Context context, IDoubleCallback<Integer, Boolean> callback) {
        super(context);
        setContentView(R.layout.avaliar_passageiro_bottom_sheet);
        RatingBar rating = findViewById(R.id.ratingPassageiro);
        CheckBox chkBloquear = findViewById(R.id.chkBloquearPassageiro);
        findViewById(R.id.btnEnviarAvaliacao).setOnClickListener(v -> {
            // Dismissed first, so the callback runs with the sheet already closing.
            dismiss();
            // The cast drops any fraction: a rating of 3.5 gives 3.
            callback.callback((int) rating.getRating(), chkBloquear.isChecked());
        });
    }
}
