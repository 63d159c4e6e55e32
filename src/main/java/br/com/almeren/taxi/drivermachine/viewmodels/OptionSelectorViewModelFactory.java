/*
 * Supplies OptionSelectorViewModel instances to a ViewModelProvider, passing along the item class
 * given to the factory, or OptionSelectorItem by default.
 */
package br.com.almeren.taxi.drivermachine.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

public class OptionSelectorViewModelFactory<I extends OptionSelectorItem> implements ViewModelProvider.Factory {

    private final Class<I> optionSelectorItemClass;

    public OptionSelectorViewModelFactory() {
        this.optionSelectorItemClass = (Class<I>)OptionSelectorItem.class;
    }

    public OptionSelectorViewModelFactory(Class<I> t) {
        this.optionSelectorItemClass = t;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every request returns a new OptionSelectorViewModel cast to
        // the requested type.
        return (T) new OptionSelectorViewModel(optionSelectorItemClass);
    }

}
