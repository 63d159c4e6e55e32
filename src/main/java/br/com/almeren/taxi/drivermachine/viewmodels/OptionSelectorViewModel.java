/*
 * Holds the options for a selector and the one the user picked. The click listener handed to the
 * items stores the clicked item in optionSelected, which starts as null.
 */
package br.com.almeren.taxi.drivermachine.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.lang.reflect.Array;

@SuppressWarnings({"ConstantConditions", "unchecked"})
public class OptionSelectorViewModel<T extends OptionSelectorItem> extends ViewModel {

    private T[] options;

    private MutableLiveData<T> optionSelected = new MutableLiveData(null);


    private OptionSelectorItem.OnItemClickListener mListener = (item, index) -> {
        if (optionSelected != null) {
            // The unchecked cast assumes each clicked item is of the view model's item type.
            optionSelected.setValue((T) item);
        }
    };
    private Class<? extends OptionSelectorItem> optionSelectorItemClass;

    public OptionSelectorViewModel (){
        this.optionSelectorItemClass = OptionSelectorItem.class;
        // Array.newInstance gives the empty starting array the item class as its runtime component
        // type; the second constructor uses the class passed in.
        options = (T[]) Array.newInstance(OptionSelectorItem.class, 0);
    }

    public OptionSelectorViewModel(Class<? extends OptionSelectorItem> t) {
        this.optionSelectorItemClass = t;
        options = (T[]) Array.newInstance(t, 0);
    }

    public T[] getOptions() {
        return options;
    }

    public void setOptions(T[] options) {
        this.options = options;
    }

    public LiveData<T> getOptionSelected() {
        return optionSelected;
    }

    public OptionSelectorItem.OnItemClickListener getOnItemClickListener() {
        return mListener;
    }
}
