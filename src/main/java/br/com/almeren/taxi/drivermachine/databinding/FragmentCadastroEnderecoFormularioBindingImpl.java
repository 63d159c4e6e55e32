/*
 * Keeps seven text fields of the address form and model.endereco in step in both directions, and
 * reflects the view model's error observables and focus listeners onto those fields. Every change
 * becomes a dirty bit in mDirtyFlags. setModel, invalidateAll and onFieldChange set bits under the
 * object lock and ask for a rebind. executeBindings later takes and clears all bits at once,
 * re-reads only the values whose bits are set, and pushes them to the views. Typed text travels
 * back through the seven InverseBindingListener fields, which the text watchers call and which
 * write into whichever model is current at that moment.
 */
package br.com.almeren.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.com.almeren.taxi.drivermachine.BR;

/**
 * Written the way the data-binding compiler writes FragmentCadastroDadosPessoaisFormularioBindingImpl,
 * for the layout's expressions on model.endereco: two-way text on every field (the "email" field is
 * the complement's), focus-loss validation on CEP, street, district, city and state (state opens
 * its chooser on focus), and the errors of those five.
 */
public class FragmentCadastroEnderecoFormularioBindingImpl extends FragmentCadastroEnderecoFormularioBinding  {

    /**
     * Both null: the layout includes no other binding layouts and has no views found only by id,
     * so mapBindings works from view tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener bairroandroidTextAttrChanged = new InverseBindingListener() {
        // Called by bairro's text watcher after each edit; it reads the view's text and writes it
        // through setBairro. With no model set, or with a model returning null fields, the edit
        // stays only in the view.
        @Override
        public void onChange() {
            // Inverse of model.endereco.bairro
            //         is model.endereco.setBairro((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(bairro);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setBairro(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * CEP counterpart of the bairro listener. If setCep then notifies BR.cep,
     * onChangeModelEndereco marks 0x80 and the next pass writes the same text back, which
     * TextViewBindingAdapter.setText skips as unchanged, ending the round trip.
     */
    private InverseBindingListener cepandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.cep
            //         is model.endereco.setCep((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cep);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setCep(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * City counterpart; its echo returns under bit 0x800.
     */
    private InverseBindingListener cidadeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.cidade
            //         is model.endereco.setCidade((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cidade);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setCidade(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the view named email into setComplemento. Complemento has no dirty bit of its own, so
     * no notification from that setter comes back to this view.
     */
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.complemento
            //         is model.endereco.setComplemento((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setComplemento(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Street counterpart; its echo returns under bit 0x100.
     */
    private InverseBindingListener enderecoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.endereco
            //         is model.endereco.setEndereco((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(endereco);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setEndereco(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Also fires when a value set in code reaches the state view under bit 0x1000, since a text
     * watcher cannot tell typed text from text set by code; the second write carries the same
     * value, and the next pass's setText leaves the unchanged text alone.
     */
    private InverseBindingListener estadoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.estado
            //         is model.endereco.setEstado((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(estado);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setEstado(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Number counterpart; numero has no error observable or focus listener, only this two-way
     * text, echoed under bit 0x200.
     */
    private InverseBindingListener numeroandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.numero
            //         is model.endereco.setNumero((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(numero);
            // localize variables for thread safety
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.endereco
            br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
            if ((model) != (null)) {
                modelEndereco = model.getEndereco();
                if ((modelEndereco) != (null)) {
                    modelEndereco.setNumero(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits: 0x1 cepError, 0x2 enderecoError, 0x4 bairroError, 0x8 cidadeError, 0x10 estadoError,
     * 0x20 the fields object as a whole, 0x40 the model, 0x80 to 0x1000 cep, endereco, numero,
     * bairro, cidade and estado, and 0x2000 everything. Starting at -1 makes hasPendingBindings
     * true until the constructor's invalidateAll narrows the flags to 0x2000.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry for an already inflated root view: mapBindings collects the views, then the
     * private constructor stores them.
     */
    public FragmentCadastroEnderecoFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root plus fourteen views, seven edit texts and seven layouts, which
        // mapBindings places by index into the array handed on below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroEnderecoFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, ids 0 to 5, that updateRegistration fills and
        // onFieldChange dispatches on. Each bindings index is a view's slot in mapBindings' array,
        // and the argument order must match the base constructor's parameters, so reordering
        // either side hands the wrong view to a field.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each view, now that the views are held
        // in fields.
        this.bairro.setTag(null);
        this.cep.setTag(null);
        this.cidade.setTag(null);
        this.email.setTag(null);
        this.endereco.setTag(null);
        this.estado.setTag(null);
        // The root FrameLayout has no expression of its own; it is kept only so its tag can be
        // cleared.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numero.setTag(null);
        this.txtFieldBairro.setTag(null);
        this.txtFieldCEP.setTag(null);
        this.txtFieldCidade.setTag(null);
        this.txtFieldComplemento.setTag(null);
        this.txtFieldEnderecp.setTag(null);
        this.txtFieldEstado.setTag(null);
        this.txtFieldNumero.setTag(null);
        // Links the root view back to this binding, the lookup DataBindingUtil.getBinding relies
        // on.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, which sets every text, listener,
        // error and watcher.
        invalidateAll();
    }

    /**
     * Used by the constructor and by any caller that wants a full refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x2000 is part of every mask in executeBindings, so it
                // already covers any bits it overwrites.
                mDirtyFlags = 0x2000L;
        }
        // requestRebind schedules executeBindings instead of running it now, so a burst of changes
        // folds into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // model is the layout's only variable; any other id is refused with false and nothing
        // changes.
        if (BR.model == variableId) {
            setModel((br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x40 is in every mask except the watcher block, so a new model re-reads every text,
            // error and focus listener.
            mDirtyFlags |= 0x40L;
        }
        // Tells anything observing this binding itself that its model property changed.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 to 4 are the
        // five error observables, 5 is the fields object. A true result makes the library schedule
        // a rebind; false drops the notification.
        switch (localFieldId) {
            case 0 :
                // The casts rely on the slot numbers used in executeBindings, where slots 0 to 4
                // only ever hold the ObservableField<Integer> error fields.
                return onChangeModelEnderecoCepError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelEnderecoEnderecoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeModelEnderecoBairroError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeModelEnderecoCidadeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelEnderecoEstadoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                // Slot 5 holds the CadastroEnderecoFields object returned by model.getEndereco().
                return onChangeModelEndereco((br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEnderecoCepError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCepError, int fieldId) {
        // ObservableField.set reports its change as BR._all, so that is the only id handled; any
        // other id returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true lets the library schedule the pass that refreshes the CEP error.
            return true;
        }
        return false;
    }
    /**
     * Same as the CEP case, for enderecoError and bit 0x2.
     */
    private boolean onChangeModelEnderecoEnderecoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEnderecoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoBairroError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoBairroError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoCidadeError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCidadeError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoEstadoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEstadoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEndereco(br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields ModelEndereco, int fieldId) {
        // BR._all means any property may have changed and marks the whole object (0x20), which
        // every text and error block reads; a single property id marks only its own bit, so just
        // that view is rewritten.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.cep) {
            synchronized(this) {
                    // Bits 0x80 to 0x1000 follow the field order cep, endereco, numero, bairro,
                    // cidade, estado, each doubling the one before.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.endereco) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.numero) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.bairro) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.cidade) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.estado) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // Any other id, complemento's included, returns false and triggers no pass.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed in one locked step; a bit set by another thread after
            // this lands in the fresh mask and brings its own pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
        // model.endereco
        br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
        // model.onFocusCEP
        android.view.View.OnFocusChangeListener modelOnFocusCEP = null;
        // model.onFocusEndereco
        android.view.View.OnFocusChangeListener modelOnFocusEndereco = null;
        // model.onFocusBairro
        android.view.View.OnFocusChangeListener modelOnFocusBairro = null;
        // model.onFocusCidade
        android.view.View.OnFocusChangeListener modelOnFocusCidade = null;
        // model.onFocusEstado
        android.view.View.OnFocusChangeListener modelOnFocusEstado = null;
        // model.endereco.cepError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCepError = null;
        // model.endereco.cepError.get()
        java.lang.Integer modelEnderecoCepErrorGet = null;
        // model.endereco.cepError.get() != null
        boolean modelEnderecoCepErrorGetJavaLangObjectNull = false;
        // model.endereco.enderecoError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEnderecoError = null;
        // model.endereco.enderecoError.get()
        java.lang.Integer modelEnderecoEnderecoErrorGet = null;
        // model.endereco.enderecoError.get() != null
        boolean modelEnderecoEnderecoErrorGetJavaLangObjectNull = false;
        // model.endereco.bairroError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoBairroError = null;
        // model.endereco.bairroError.get()
        java.lang.Integer modelEnderecoBairroErrorGet = null;
        // model.endereco.bairroError.get() != null
        boolean modelEnderecoBairroErrorGetJavaLangObjectNull = false;
        // model.endereco.cidadeError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCidadeError = null;
        // model.endereco.cidadeError.get()
        java.lang.Integer modelEnderecoCidadeErrorGet = null;
        // model.endereco.cidadeError.get() != null
        boolean modelEnderecoCidadeErrorGetJavaLangObjectNull = false;
        // model.endereco.estadoError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEstadoError = null;
        // model.endereco.estadoError.get()
        java.lang.Integer modelEnderecoEstadoErrorGet = null;
        // model.endereco.estadoError.get() != null
        boolean modelEnderecoEstadoErrorGetJavaLangObjectNull = false;
        // model.endereco.cep
        java.lang.String modelEnderecoCep = null;
        // model.endereco.endereco
        java.lang.String modelEnderecoEndereco = null;
        // model.endereco.numero
        java.lang.String modelEnderecoNumero = null;
        // model.endereco.bairro
        java.lang.String modelEnderecoBairro = null;
        // model.endereco.cidade
        java.lang.String modelEnderecoCidade = null;
        // model.endereco.estado
        java.lang.String modelEnderecoEstado = null;
        // model.endereco.complemento
        java.lang.String modelEnderecoComplemento = null;

        // Focus listeners are read only for a new model or a full invalidate; if the view model
        // later hands out different listener objects, the views keep the old ones until one of
        // those happens.
        if ((dirtyFlags & 0x2040L) != 0) {
                // With a null model the five listeners stay null, and null is what the focus block
                // below passes to CustomBindings.
                if (model != null) {
                    // read model.onFocusCEP
                    modelOnFocusCEP = model.getOnFocusCEP();
                    // read model.onFocusEndereco
                    modelOnFocusEndereco = model.getOnFocusEndereco();
                    // read model.onFocusBairro
                    modelOnFocusBairro = model.getOnFocusBairro();
                    // read model.onFocusCidade
                    modelOnFocusCidade = model.getOnFocusCidade();
                    // read model.onFocusEstado
                    modelOnFocusEstado = model.getOnFocusEstado();
                }
        }
        // 0x3fff covers bits 0 to 13, so any dirty bit at all re-reads model.endereco.
        if ((dirtyFlags & 0x3fffL) != 0) {
                // read model.endereco
                modelEndereco = (model != null) ? model.getEndereco() : null;
                // Keeps slot 5 on the current fields object: a different object moves the listener
                // to it and a null one leaves the slot empty, so changes on a replaced object are
                // no longer heard.
                updateRegistration(5, modelEndereco);
                // Runs for cepError (0x1), the whole fields object (0x20), a new model (0x40) or
                // everything (0x2000); the same pattern with bits 0x2, 0x4, 0x8 and 0x10 drives
                // the four blocks that follow.
                if ((dirtyFlags & 0x2061L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.cepError
                            modelEnderecoCepError = modelEndereco.cepError;
                        }
                        // Re-registering on every pass follows the error observable if the fields
                        // object now holds a different one; slot 0 must match case 0 in
                        // onFieldChange.
                        updateRegistration(0, modelEnderecoCepError);
                        if (modelEnderecoCepError != null) {
                            // read model.endereco.cepError.get()
                            modelEnderecoCepErrorGet = modelEnderecoCepError.get();
                        }
                        // read model.endereco.cepError.get() != null
                        modelEnderecoCepErrorGetJavaLangObjectNull = (modelEnderecoCepErrorGet) != (null);
                }
                // Street error: bit 0x2 and slot 1, in the pattern of the CEP block.
                if ((dirtyFlags & 0x2062L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.enderecoError
                            modelEnderecoEnderecoError = modelEndereco.enderecoError;
                        }
                        updateRegistration(1, modelEnderecoEnderecoError);
                        if (modelEnderecoEnderecoError != null) {
                            // read model.endereco.enderecoError.get()
                            modelEnderecoEnderecoErrorGet = modelEnderecoEnderecoError.get();
                        }
                        // read model.endereco.enderecoError.get() != null
                        modelEnderecoEnderecoErrorGetJavaLangObjectNull = (modelEnderecoEnderecoErrorGet) != (null);
                }
                if ((dirtyFlags & 0x2064L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.bairroError
                            modelEnderecoBairroError = modelEndereco.bairroError;
                        }
                        updateRegistration(2, modelEnderecoBairroError);
                        if (modelEnderecoBairroError != null) {
                            // read model.endereco.bairroError.get()
                            modelEnderecoBairroErrorGet = modelEnderecoBairroError.get();
                        }
                        // read model.endereco.bairroError.get() != null
                        modelEnderecoBairroErrorGetJavaLangObjectNull = (modelEnderecoBairroErrorGet) != (null);
                }
                if ((dirtyFlags & 0x2068L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.cidadeError
                            modelEnderecoCidadeError = modelEndereco.cidadeError;
                        }
                        updateRegistration(3, modelEnderecoCidadeError);
                        if (modelEnderecoCidadeError != null) {
                            // read model.endereco.cidadeError.get()
                            modelEnderecoCidadeErrorGet = modelEnderecoCidadeError.get();
                        }
                        // read model.endereco.cidadeError.get() != null
                        modelEnderecoCidadeErrorGetJavaLangObjectNull = (modelEnderecoCidadeErrorGet) != (null);
                }
                // State error: slot 4, bit 0x10; its observable is re-read from the current fields
                // object each time this block runs.
                if ((dirtyFlags & 0x2070L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.estadoError
                            modelEnderecoEstadoError = modelEndereco.estadoError;
                        }
                        updateRegistration(4, modelEnderecoEstadoError);
                        if (modelEnderecoEstadoError != null) {
                            // read model.endereco.estadoError.get()
                            modelEnderecoEstadoErrorGet = modelEnderecoEstadoError.get();
                        }
                        // read model.endereco.estadoError.get() != null
                        modelEnderecoEstadoErrorGetJavaLangObjectNull = (modelEnderecoEstadoErrorGet) != (null);
                }
                // Typing in the CEP view ends here when setCep notifies BR.cep: bit 0x80 alone
                // passes both 0x3fff and 0x20e0, so only the CEP text is re-read and rewritten.
                if ((dirtyFlags & 0x20e0L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.cep
                            modelEnderecoCep = modelEndereco.getCep();
                        }
                }
                // 0x2160: the street text is re-read on its own bit 0x100 or on the shared 0x20,
                // 0x40 and 0x2000.
                if ((dirtyFlags & 0x2160L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.endereco
                            modelEnderecoEndereco = modelEndereco.getEndereco();
                        }
                }
                if ((dirtyFlags & 0x2260L) != 0) {
                        // numero has no error slot, so its text depends only on 0x200 and the
                        // shared bits.
                        if (modelEndereco != null) {
                            // read model.endereco.numero
                            modelEnderecoNumero = modelEndereco.getNumero();
                        }
                }
                if ((dirtyFlags & 0x2460L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.bairro
                            modelEnderecoBairro = modelEndereco.getBairro();
                        }
                }
                if ((dirtyFlags & 0x2860L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.cidade
                            modelEnderecoCidade = modelEndereco.getCidade();
                        }
                }
                // 0x3060 adds estado's own bit 0x1000 to the shared 0x2000, 0x40 and 0x20.
                if ((dirtyFlags & 0x3060L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.estado
                            modelEnderecoEstado = modelEndereco.getEstado();
                        }
                }
                // Complemento has no dirty bit: only the whole fields object, a new model or a
                // full invalidate (0x2060 with 0x2000) refreshes this view.
                if ((dirtyFlags & 0x2060L) != 0) {
                        if (modelEndereco != null) {
                            // read model.endereco.complemento
                            modelEnderecoComplemento = modelEndereco.getComplemento();
                        }
                }
        }
        // Writes happen only after all reads, each under the same mask as its read, so a value
        // left null by a skipped read is never written to a view.
        if ((dirtyFlags & 0x20e0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cep, modelEnderecoCep);
        }
        if ((dirtyFlags & 0x2160L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endereco, modelEnderecoEndereco);
        }
        if ((dirtyFlags & 0x2260L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numero, modelEnderecoNumero);
        }
        if ((dirtyFlags & 0x2460L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bairro, modelEnderecoBairro);
        }
        if ((dirtyFlags & 0x2860L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cidade, modelEnderecoCidade);
        }
        // The only path that shows a chooser pick in the view, reached when the fields object
        // notifies BR.estado or itself as a whole, since the field accepts no typing.
        if ((dirtyFlags & 0x3060L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estado, modelEnderecoEstado);
        }
        if ((dirtyFlags & 0x2060L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, modelEnderecoComplemento);
        }
        // Five focus listeners, for the fields that have errors; numero and the complement field
        // get none.
        if ((dirtyFlags & 0x2040L) != 0) {
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.bairro, modelOnFocusBairro);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cep, modelOnFocusCEP);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cidade, modelOnFocusCidade);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.endereco, modelOnFocusEndereco);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.estado, modelOnFocusEstado, true);
        }
        // Watchers are attached only on the 0x2000 pass, that is the first one and any later
        // invalidateAll; a new model needs none, since each listener reads mModel when it runs.
        if ((dirtyFlags & 0x2000L) != 0) {
            // Null before, on and after callbacks leave just the inverse listener, which runs on
            // every text change, including text set by this binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bairro, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , bairroandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cep, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , cepandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cidade, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , cidadeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.endereco, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , enderecoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estado, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , estadoandroidTextAttrChanged);
            // numero's watcher; the order of these seven calls does not matter, as each touches
            // only its own view.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numero, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , numeroandroidTextAttrChanged);
        }
        // For example, the view model setting cepError marks only 0x1: this block runs, while
        // 0x20e0 does not match, so the CEP text is not rewritten.
        if ((dirtyFlags & 0x2061L) != 0) {
            // errorEnabled is true only while cepError holds a value, so setting it back to null
            // hides the error area; the Integer itself is passed on to CustomBindings.setError.
            this.txtFieldCEP.setErrorEnabled(modelEnderecoCepErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCEP, modelEnderecoCepErrorGet);
        }
        // Street error under bit 0x2, with the same enable rule as CEP.
        if ((dirtyFlags & 0x2062L) != 0) {
            this.txtFieldEnderecp.setErrorEnabled(modelEnderecoEnderecoErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEnderecp, modelEnderecoEnderecoErrorGet);
        }
        // Bairro and cidade errors follow under bits 0x4 and 0x8.
        if ((dirtyFlags & 0x2064L) != 0) {
            this.txtFieldBairro.setErrorEnabled(modelEnderecoBairroErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldBairro, modelEnderecoBairroErrorGet);
        }
        if ((dirtyFlags & 0x2068L) != 0) {
            this.txtFieldCidade.setErrorEnabled(modelEnderecoCidadeErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCidade, modelEnderecoCidadeErrorGet);
        }
        // State error under bit 0x10; numero and complemento have no error block, so their layouts
        // never show an error from this binding.
        if ((dirtyFlags & 0x2070L) != 0) {
            this.txtFieldEstado.setErrorEnabled(modelEnderecoEstadoErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEstado, modelEnderecoEstadoErrorGet);
        }
    }
}
