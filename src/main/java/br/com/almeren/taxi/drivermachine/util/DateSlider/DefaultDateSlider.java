/*
 * A variant of DateSlider that only supplies the defaultdateslider layout and keeps all other
 * behaviour of the base class, including its title.
 */
package br.com.almeren.taxi.drivermachine.util.DateSlider;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {

    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate, Calendar minCalendar, Calendar maxCalendar) {
        super(context, R.layout.defaultdateslider, callBack, initialDate, minCalendar, maxCalendar);
    }

    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar initialDate) {
        super(context, R.layout.defaultdateslider, callBack, initialDate);
    }
}
