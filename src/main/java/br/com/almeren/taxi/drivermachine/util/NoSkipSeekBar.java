package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar whose thumb must be dragged: a touch that does not start on the thumb is ignored, so a
 * tap elsewhere on the bar does not jump the thumb there.
 */
public class NoSkipSeekBar extends AppCompatSeekBar {

    private boolean arrastando;

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect thumb = getThumb().getBounds();
            // The touch x is moved into the thumb's coordinates: padding removed and thumb offset
            // added, matching its bounds.
            float x = event.getX() - getPaddingLeft() + getThumbOffset();
            arrastando = x >= thumb.left && x <= thumb.right;
        }
        // Every event of a gesture that began off the thumb is refused, the later moves and the
        // lift included.
        if (!arrastando) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
