/*
 * Static data-binding helpers for EditText, TextView and TextInputLayout covering error text,
 * focus listeners, input filters, text watchers and date selection. bindTextViewDateClicks opens a
 * DatePickerDialog built by selectDate, which writes the chosen day into an ObservableField<Date>.
 * bindTextViewDate then shows that date in the view. The open dialog is kept in the view's tag
 * until it is dismissed.
 */
package br.com.almeren.taxi.drivermachine.viewmodels;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("ALL")
public class CustomBindings {

    /**
     * An Integer is read as a string resource id, a String is shown as given, and anything else,
     * null included, sets an empty error.
     */
    public static void setError(TextInputLayout textInputLayout, Object error) {
        if (error instanceof Integer) {
            textInputLayout.setError(textInputLayout.getContext().getString(((int) error)));
        }
        else if (error instanceof String) {
            textInputLayout.setError((String) error);
        }
        else {
            textInputLayout.setError("");
        }
    }

    public static void bindFocusChange(EditText editText,
                                       View.OnFocusChangeListener listener){
        // Skipping an identical listener avoids replacing it on every rebind.
        if(editText.getOnFocusChangeListener() != listener){
            editText.setOnFocusChangeListener(listener);
        }
    }

    /**
     * Wraps the listener so that gaining focus also fires the view's click handler when
     * performClick is true; with a null listener only the click part remains.
     */
    public static void bindFocusChangePerformClick(EditText editText, View.OnFocusChangeListener listener, boolean performClick){
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if(performClick && hasFocus){
                v.callOnClick();
            }
            if(listener != null){
                listener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * When performClick is false, the view's current focus listener is left as it is.
     */
    public static void bindFocusChangePerformClick(EditText editText, boolean performClick){
        if(performClick){
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if(hasFocus){
                    v.callOnClick();
                }
            });
        }
    }

    @BindingAdapter("filter")
    public static void setFilter(EditText editText, InputFilter inputFilter) {
        // The filter replaces every filter already on the view; null leaves them untouched.
        if(inputFilter != null){
            editText.setFilters(new InputFilter[]{inputFilter});
        }
    }

    @BindingAdapter("bindTextWatcher")
    public static void bindTextWatcher(EditText editText, TextWatcher watcher) {
        // Adds without removing earlier watchers, so each call attaches one more.
        editText.addTextChangedListener(watcher);
    }

    @BindingAdapter("bindTextWeakRefWatcher")
    public static void bindTextWeakRefWatcher(EditText editText, WeakEditTextWatcherInstantiator...instantiators) {
        // Each instantiator receives the EditText only through a new weak reference and returns
        // the watcher that is attached.
        for(WeakEditTextWatcherInstantiator instantiator : instantiators){
            editText.addTextChangedListener(instantiator.instantiate(new WeakReference<>(editText)));
        }
    }

    @BindingAdapter("bindTextWeakRefWatcher")
    public static void bindTextWeakRefWatcher(EditText editText, WeakEditTextWatcherInstantiator instantiator) {
        editText.addTextChangedListener(instantiator.instantiate(new WeakReference<>(editText)));
    }

    @BindingAdapter(value = {"dateSelected", "maxDate", "minDate", "dialogTheme"})
    public static void bindTextViewDateClicks(TextView textView, ObservableField<Date> dateField, ObservableField<Date> maxDateField, ObservableField<Date> minDateField, int dialogTheme) {
        textView.setOnClickListener(v -> {
            // The tag holds the dialog while it is open, so clicks during that time open no second
            // dialog.
            if(!(textView.getTag() instanceof DatePickerDialog)){
                DatePickerDialog datePickerDialog = (DatePickerDialog) textView.getTag();
                DatePickerDialog dialog = selectDate(textView.getContext(), textView, dateField, maxDateField, minDateField, dialogTheme);
                textView.setTag(dialog);
                dialog.show();
                // Set after selectDate, this listener replaces the one set there; it also clears
                // the tag so the next click opens a new dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        textView.setTag(null);
                        textView.clearFocus();
                    }
                });
            }
        });
    }

    @BindingAdapter(value = {"dateSelected", "selectStringResIfNull"}, requireAll = false)
    public static void bindTextViewDate(TextView textView, Date dateField, String stringRes) {
        // Uses the device's medium date format; with no date and no stringRes the text is left
        // unchanged.
        if(dateField != null){
            textView.setText(DateFormat.getMediumDateFormat(textView.getContext()).format(dateField));
        }else if(stringRes != null){
            textView.setText(stringRes);
        }
    }

    public static DatePickerDialog selectDate(Context context, TextView textView, ObservableField<Date> dateField, ObservableField<Date> maxDateField, ObservableField<Date> minDateField, int theme) {
        Calendar calendar = Calendar.getInstance();
        // The dialog starts on the field's date or, when there is none, on today.
        if(dateField != null && dateField.get() != null){
            calendar.setTime(dateField.get());
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog (context,
                theme > 0 ? theme : DatePickerDialog.THEME_HOLO_LIGHT,
                (view, year, month, dayOfMonth) -> {
                    Calendar selected = Calendar.getInstance();
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, month);
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateField.set(selected.getTime());
                    // notifyChange makes observers run even when set received an equal value.
                    dateField.notifyChange();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setOnDismissListener(dialog -> {
            textView.clearFocus();
        });
        // Bounds are set in milliseconds from the optional min and max fields.
        if (minDateField != null && minDateField.get() != null){
            datePickerDialog.getDatePicker().setMinDate(minDateField.get().getTime());
        }
        if (maxDateField != null && maxDateField.get() != null){
            datePickerDialog.getDatePicker().setMaxDate(maxDateField.get().getTime());
        }
        return datePickerDialog;
    }
}
