/*
 * Holds screen flags as LiveData, each starting false: isEditAllowed, isEditMode,
 * isCadastroPixAllowed and permitirCnpjCondutor. isEditActive is derived from the first two and
 * recomputes whenever either of them changes while it is observed. Setters write with setValue, so
 * they are meant for the main thread.
 */
package br.com.almeren.taxi.drivermachine.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

public class CadastroBaseViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> isEditAllowed;
    private final MutableLiveData<Boolean> isEditMode;
    private final MutableLiveData<Boolean> isCadastroPixAllowed;
    private final MediatorLiveData<Boolean> isEditActive;
    private final MutableLiveData<Boolean> permitirCnpjCondutor;

    public CadastroBaseViewModel(@NonNull Application application) {
        super(application);
        isEditAllowed = new MutableLiveData<>(false);
        isEditMode = new MutableLiveData<>(false);
        isCadastroPixAllowed = new MutableLiveData<>(false);
        isEditActive = new MediatorLiveData<>();
        permitirCnpjCondutor = new MutableLiveData<>(false);

        // isEditActive is true outside edit mode, and in edit mode only when isEditAllowed is
        // true; a null isEditAllowed counts as false. Example: editMode true and allowed false
        // gives false, while editMode false gives true whatever allowed is.
        isEditActive.addSource(isEditMode, editMode -> isEditActive.setValue(
                !editMode || isEditAllowed.getValue() != null && isEditAllowed.getValue())
        );
        // The same rule from the other source, so the result stays right whichever flag changes
        // last; a null isEditMode counts as false.
        isEditActive.addSource(isEditAllowed, editAllowed -> {
            boolean _isEditMode = isEditMode.getValue() != null ? isEditMode.getValue() : false;
            isEditActive.setValue(!_isEditMode || editAllowed);

        });
    }

    public LiveData<Boolean> getIsEditMode() {
        return isEditMode;
    }

    public void setIsEditMode(Boolean b) {
        if(isEditMode != null)
            isEditMode.setValue(b);
    }

    public LiveData<Boolean> getIsEditAllowed() {
        return isEditAllowed;
    }

    public void setIsEditAllowed(Boolean b) {
        if(isEditAllowed != null)
            isEditAllowed.setValue(b);
    }

    /**
     * Exposed as MediatorLiveData, but its value is set by the two sources added in the
     * constructor.
     */
    public MediatorLiveData<Boolean> getIsEditActive() {
        return isEditActive;
    }

    public void setIsExibirCadastroPix(boolean isCadastroPixAllowed) {
        if(this.isCadastroPixAllowed != null)
            this.isCadastroPixAllowed.setValue(isCadastroPixAllowed);
    }

    public LiveData<Boolean> isCadastroPixAllowed() {
        return isCadastroPixAllowed;
    }

    public LiveData<Boolean> isPermitirCnpjCondutor() {
        return permitirCnpjCondutor;
    }

    public void setIsPermitirCnpjCondutor(boolean permitirCnpjCondutor) {
        if(this.permitirCnpjCondutor != null)
            this.permitirCnpjCondutor.setValue(permitirCnpjCondutor);
    }
}
