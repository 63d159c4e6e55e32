/*
 * A variant of DateSlider built on the creditcarddateslider layout, whose title shows only the
 * month and year of the selected date.
 */
package br.com.almeren.taxi.drivermachine.util.DateSlider;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;

import java.util.Calendar;

public class CreditCardDateSlider extends DateSlider {

    public CreditCardDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate, Calendar minCalendar, Calendar maxCalendar) {
        super(context, R.layout.creditcarddateslider, callBack, initialDate, minCalendar, maxCalendar);
    }

    public CreditCardDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate) {
        super(context, R.layout.creditcarddateslider, callBack, initialDate);
    }

    /**
     * The title is the dateSliderTitle string followed by the full month name and four-digit year,
     * e.g. ": March 2027". It is skipped when the layout has no title view.
     */
    @Override
    protected void setTitle() {
        if (mTitleText != null){
            Calendar calendar = getTime();
            mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %tB %tY", calendar, calendar));
        }
    }
}
