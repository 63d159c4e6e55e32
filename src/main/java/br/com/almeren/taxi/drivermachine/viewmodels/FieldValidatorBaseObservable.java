/*
 * Base for observable forms that check their fields and show errors through
 * ObservableField<Integer> holding string resource ids. Subclasses return one Validator per field;
 * validateFields runs them all and publishes the overall result in validFields. The static helpers
 * combine an emptiness check through Util.ehVazio with a field's own rule and decide whether to
 * show, keep or clear its error.
 */
package br.com.almeren.taxi.drivermachine.viewmodels;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.util.Util;

public abstract class FieldValidatorBaseObservable extends BaseObservable {

    private final MutableLiveData<Boolean> validFields = new MutableLiveData<>(false);

    public boolean validateFields() {
        Validator[] validators = getValidators();
        boolean fieldsValid = true;
        // Every validator runs, without stopping at the first failure, so each field's error is
        // refreshed.
        for (Validator validator : validators) {
            if (!validator.validate()) {
                fieldsValid = false;
            }
        }
        validFields.setValue(fieldsValid);

        return fieldsValid;
    }

    public abstract Validator[] getValidators();

    private static boolean isFieldNotEmpty(Object fieldValue, ObservableField<Integer> errorMessage,
                                           boolean required
    ) {
        boolean isFieldNotEmpty = !Util.ehVazio(fieldValue);
        // An empty optional field keeps whatever error it already had.
        if (isFieldNotEmpty) {
            errorMessage.set(null);
        } else {
            if (required) {
                errorMessage.set(R.string.campoEhObrigatorio);
            }
        }
        return isFieldNotEmpty;
    }

    public static boolean validateFieldRequired(Object fieldValue,
                                               ObservableField<Integer> errorMessage,
                                               boolean required,
                                               int errorString,
                                               Validator validator) {

        // An empty value fails before the field rule runs; the rule is reached only for non-empty
        // values.
        boolean isFieldNotEmpty = isFieldNotEmpty(fieldValue, errorMessage, required);
        if (isFieldNotEmpty) {
            return isFieldValid(errorMessage, required, errorString, validator);
        } else {
            return false;
        }
    }

    public static boolean isFieldValid(
            ObservableField<Integer> errorMessage,
            boolean required,
            int errorString,
            Validator validator
    ) {
        boolean isFieldValid = validator.validate();
        boolean errorMessageSet = errorMessage.get() != null;
        if (isFieldValid) {
            errorMessage.set(null);
        } else if (required || errorMessageSet) {
            errorMessage.set(errorString);
        }
        return isFieldValid;
    }

    public static boolean validateFieldNotRequired(
            Object fieldValue,
            ObservableField<Integer> errorMessage,
            boolean required, int errorString, Validator validator) {
        boolean valid;
        // An empty value is always valid here and its error is cleared.
        if (Util.ehVazio(fieldValue)) {
            valid = true;
            errorMessage.set(null);
        } else {
            valid = isFieldValid(errorMessage, required, errorString, validator);
        }
        return valid;
    }

    /**
     * Checks only emptiness; no field rule runs.
     */
    public static boolean validateFieldRequired(Object fieldValue,
                                               ObservableField<Integer> errorMessage,
                                               boolean required) {
        return isFieldNotEmpty(fieldValue, errorMessage, required);
    }

    public interface Validator {
        boolean validate();
    }

    public LiveData<Boolean> getValidFields() {
        return validFields;
    }

}
