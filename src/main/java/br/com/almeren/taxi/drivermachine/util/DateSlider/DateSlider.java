/*
 * Shows a day-picking dialog whose SeekBar position counts days from the lower limit. The
 * constructor fixes both limits and clamps the starting date between them, and onCreate builds the
 * slider from those. Each move rebuilds the chosen date from the lower limit and updates the
 * title, and OK passes the current date to the listener before closing.
 */
package br.com.almeren.taxi.drivermachine.util.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.almeren.taxi.drivermachine.R;

import java.util.Calendar;

/**
 * A dialog whose slider moves a day a step between the limits (without limits, 20 years either
 * side of the initial date); OK hands the chosen date to the OnDateSetListener. The layout has
 * dateSliderTitleText, dateSliderContainer (the slider goes in it) and the OK and cancel buttons.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    private static final int ANOS_SEM_LIMITE = 20;
    private static final double MS_DIA = 24 * 60 * 60 * 1000.0;

    protected TextView mTitleText;
    private final int layout;
    private final OnDateSetListener onDateSetListener;
    private final Calendar minTime;
    private final Calendar maxTime;
    private Calendar mTime;

    public DateSlider(Context context, int layout, OnDateSetListener callBack, Calendar initialTime) {
        this(context, layout, callBack, initialTime, null, null);
    }

    public DateSlider(Context context, int layout, OnDateSetListener callBack, Calendar initialTime,
                      Calendar minTime, Calendar maxTime) {
        super(context);
        this.layout = layout;
        this.onDateSetListener = callBack;
        // The limits are cloned, so if the caller changes its Calendars later, nothing here moves.
        this.minTime = minTime != null ? (Calendar) minTime.clone() : somarAnos(initialTime, -ANOS_SEM_LIMITE);
        this.maxTime = maxTime != null ? (Calendar) maxTime.clone() : somarAnos(initialTime, ANOS_SEM_LIMITE);
        mTime = (Calendar) initialTime.clone();
        // Clamping keeps the start inside the range, so its slider position lies between 0 and the
        // maximum.
        if (mTime.before(this.minTime)) {
            mTime = (Calendar) this.minTime.clone();
        } else if (mTime.after(this.maxTime)) {
            mTime = (Calendar) this.maxTime.clone();
        }
    }

    private static Calendar somarAnos(Calendar c, int anos) {
        Calendar r = (Calendar) c.clone();
        r.add(Calendar.YEAR, anos);
        return r;
    }

    private int diasDesdeMin(Calendar c) {
        // Dividing by a 24-hour day and rounding absorbs days of 23 or 25 hours around clock
        // changes. For example, 47 days of which one is 23 hours gives 46.96, which rounds to 47.
        return (int) Math.round((c.getTimeInMillis() - minTime.getTimeInMillis()) / MS_DIA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView, as the Android window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        mTitleText = findViewById(R.id.dateSliderTitleText);

        SeekBar slider = new SeekBar(getContext());
        // Without limits this comes to about 14,600 steps, covering 40 years.
        slider.setMax(diasDesdeMin(maxTime));
        slider.setProgress(diasDesdeMin(mTime));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rebuilding from the lower limit by calendar days, rather than moving the
                // previous date, keeps each position tied to one day.
                mTime = (Calendar) minTime.clone();
                mTime.add(Calendar.DAY_OF_MONTH, progress);
                setTitle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((ViewGroup) findViewById(R.id.dateSliderContainer)).addView(slider,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.dateSliderOkButton).setOnClickListener(v -> {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(this, getTime());
            }
            dismiss();
        });
        findViewById(R.id.dateSliderCancelButton).setOnClickListener(v -> dismiss());
        // Sets the first title for the start date, since the listener fires only on a move.
        setTitle();
    }

    public Calendar getTime() {
        return mTime;
    }

    /** The title: dateSliderTitle and the chosen day. */
    protected void setTitle() {
        // The title view is found only in onCreate, so before that nothing is shown.
        if (mTitleText != null) {
            mTitleText.setText(getContext().getString(R.string.dateSliderTitle)
                    + String.format(": %1$td/%1$tm/%1$tY", mTime));
        }
    }
}
