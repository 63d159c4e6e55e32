/*
 * Keeps a personal-data form in step with a CadastroDadosPessoaisViewModel in both directions.
 * Model values flow into the edit fields, error states, enabled states and visibility when
 * executeBindings runs. Text the user types flows back into the model's dadosPessoais object
 * through one InverseBindingListener per editable field. Observable fields, LiveData and the
 * dadosPessoais object itself each own one bit in mDirtyFlags, and the onChange handlers set those
 * bits. executeBindings snapshots and clears the bits, then refreshes only the views whose masks
 * overlap the snapshot. Every access to mDirtyFlags is synchronized on the binding.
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

public class FragmentCadastroDadosPessoaisFormularioBindingImpl extends FragmentCadastroDadosPessoaisFormularioBinding  {

    /**
     * Null because the layout embeds no included layouts, so mapBindings has nothing extra to
     * resolve for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no views are looked up by id alone, so each view in the bindings array is found
     * through its binding tag.
     */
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
    private InverseBindingListener cpfandroidTextAttrChanged = new InverseBindingListener() {
        // Reads mModel into a local once, then walks model to dadosPessoais with a null check at
        // each step. If either link is null, the typed text is dropped and the model is not
        // updated.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.cpf
            //         is model.dadosPessoais.setCpf((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cpf);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setCpf(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pushes text typed into the email field back into model.dadosPessoais.email. It follows the
     * same null-guarded path as the cpf listener.
     */
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        // When mModel or its dadosPessoais is null, nothing is written. The edit then stays only
        // in the view until the next rebind overwrites it.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.email
            //         is model.dadosPessoais.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setEmail(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pushes text from the genero field into model.dadosPessoais.genero, so the model's gender
     * string mirrors whatever text the view holds.
     */
    private InverseBindingListener generoandroidTextAttrChanged = new InverseBindingListener() {
        // The getTextString result is cast to String before setGenero is called. A model or
        // dadosPessoais that is null at this moment silently skips the write.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.genero
            //         is model.dadosPessoais.setGenero((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(genero);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setGenero(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bound to the mei view, but it writes into the cnpj property through setCnpj. A change to the
     * mei field's model mapping has to touch this listener as well as the mei setText and the
     * 0x40000 dirty bit.
     */
    private InverseBindingListener meiandroidTextAttrChanged = new InverseBindingListener() {
        // Same null-guarded chain as the other inverse listeners. The value written is the mei
        // view's current text, and it lands in dadosPessoais.cnpj.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.cnpj
            //         is model.dadosPessoais.setCnpj((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mei);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setCnpj(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the nomeCompleto view's text into model.dadosPessoais.nome. The setter's property
     * notification can come back as BR.nome and set dirty bit 0x8000.
     */
    private InverseBindingListener nomeCompletoandroidTextAttrChanged = new InverseBindingListener() {
        // If setNome fires BR.nome, executeBindings will call setText on nomeCompleto with the
        // same string. Whether that round trip is harmless depends on
        // TextViewBindingAdapter.setText, which skips equal text.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.nome
            //         is model.dadosPessoais.setNome((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(nomeCompleto);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setNome(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the pix view's text into model.dadosPessoais.pix whenever the user edits it.
     */
    private InverseBindingListener pixandroidTextAttrChanged = new InverseBindingListener() {
        // Skipped without error when the model or its dadosPessoais is missing. The pix text is
        // never validated here; any string is passed on unchanged.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.pix
            //         is model.dadosPessoais.setPix((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(pix);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setPix(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the telefone view's text into model.dadosPessoais.telefoneContato. The property name
     * and the view name differ, so both must be tracked when either changes.
     */
    private InverseBindingListener telefoneandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern as the other listeners: localize mModel, null-check model and
        // dadosPessoais, then call the setter with the view's text.
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.telefoneContato
            //         is model.dadosPessoais.setTelefoneContato((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(telefone);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
            // model.dadosPessoais != null
            boolean modelDadosPessoaisJavaLangObjectNull = false;
            // model.dadosPessoais
            br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelDadosPessoais = model.getDadosPessoais();

                modelDadosPessoaisJavaLangObjectNull = (modelDadosPessoais) != (null);
                if (modelDadosPessoaisJavaLangObjectNull) {




                    modelDadosPessoais.setTelefoneContato(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's call to invalidateAll then replaces it with
     * only the full-refresh bit 0x400000.
     */
    private long mDirtyFlags = -1L;
    /**
     * Public entry point that locates 17 views under root (indexes 0 through 16) through
     * mapBindings, then hands the array to the private constructor.
     */
    public FragmentCadastroDadosPessoaisFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Index 0 of bindings is the root FrameLayout, and the other indexes are the form's edit
     * fields and their TextInputLayout wrappers. The 14 passed to super is the number of
     * observable slots, matching localFieldId 0 through 13 in onFieldChange.
     */
    private FragmentCadastroDadosPessoaisFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 14
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            );
        // Clears the tags that mapBindings used to find each view, so the tags no longer hold
        // binding markers once the views are resolved.
        this.cpf.setTag(null);
        this.dataNascimento.setTag(null);
        this.email.setTag(null);
        this.genero.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mei.setTag(null);
        this.nomeCompleto.setTag(null);
        this.pix.setTag(null);
        this.telefone.setTag(null);
        this.txtDataNascimento.setTag(null);
        this.txtFieldCPF.setTag(null);
        this.txtFieldEmail.setTag(null);
        this.txtFieldMEI.setTag(null);
        this.txtFieldNomeCompleto.setTag(null);
        this.txtFieldPix.setTag(null);
        this.txtFieldTelefone.setTag(null);
        this.txtGenero.setTag(null);
        // Associates this binding with the root view so the binding can later be retrieved from
        // that view.
        setRootTag(root);
        // Schedules the first complete bind. Without it the form would show no model data until
        // some observable changed.
        invalidateAll();
    }

    /**
     * Marks the whole binding stale and asks for a rebind. Setting only 0x400000 is enough because
     * that bit is part of every mask tested in executeBindings. For example, dirtyFlags 0x400000 &
     * 0x406001 is nonzero, so even the date-of-birth error block runs.
     */
    @Override
    public void invalidateAll() {
        // Assignment rather than OR: any bits pending at this moment are replaced, which is fine
        // because the full-refresh bit already covers them.
        synchronized(this) {
                mDirtyFlags = 0x400000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit remains, meaning a change has been recorded but
     * executeBindings has not yet consumed it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.model and casts the value to CadastroDadosPessoaisViewModel. A value of
     * another type raises ClassCastException. Any other variableId returns false, leaving the
     * binding unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model, marks bit 0x4000, notifies observers of BR.model and requests a
     * rebind. Every mask in executeBindings that reads from the model includes 0x4000, so swapping
     * models refreshes every bound value and re-registers all observers on the new model's
     * objects.
     */
    @Override
    public void setModel(@Nullable br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel Model) {
        // mModel is written outside the synchronized block, and only the dirty bit is set under
        // the lock.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Routes a change notification from observable slot localFieldId to the handler that owns its
     * dirty bit. The slot numbers must match the first argument of updateRegistration and
     * updateLiveDataRegistration in executeBindings. For example, slot 5 is registered with
     * model.isEditActive and maps to bit 0x20. Returning true tells the caller a rebind is needed,
     * and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelDadosPessoaisDataNascimentoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelDadosPessoaisMaxDate((androidx.databinding.ObservableField<java.util.Date>) object, fieldId);
            case 2 :
                return onChangeModelDadosPessoaisCpfError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeModelDadosPessoaisCnpjErro((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelDadosPessoaisGeneroError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeModelIsEditMode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelDadosPessoaisNomeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeModelIsPermitirCnpjCondutor((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeModelDadosPessoaisEmailError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeModelDadosPessoaisDataNascimento((androidx.databinding.ObservableField<java.util.Date>) object, fieldId);
            case 11 :
                return onChangeModelDadosPessoaisTelefoneContatoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeModelIsCadastroPixAllowed((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeModelDadosPessoais((br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, bit 0x1. Reacts only to BR._all, which is the id ObservableField uses for value
     * changes. Any other fieldId is ignored.
     */
    private boolean onChangeModelDadosPessoaisDataNascimentoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisDataNascimentoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2. A new maxDate value re-runs the date-click binding (mask 0x406402) but does
     * not re-read the date text.
     */
    private boolean onChangeModelDadosPessoaisMaxDate(androidx.databinding.ObservableField<java.util.Date> ModelDadosPessoaisMaxDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4, which drives the CPF error display on txtFieldCPF.
     */
    private boolean onChangeModelDadosPessoaisCpfError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisCpfError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8, which drives the error shown on txtFieldMEI from the cnpjErro field.
     */
    private boolean onChangeModelDadosPessoaisCnpjErro(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisCnpjErro, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10, feeding the error display of txtGenero.
     */
    private boolean onChangeModelDadosPessoaisGeneroError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisGeneroError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20. A new isEditActive value re-evaluates the enabled state of the date, CPF,
     * MEI, Pix and gender layouts.
     */
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40. A new isEditMode value re-evaluates the enabled state of the email, name
     * and phone layouts, which is the inverse of the flag.
     */
    private boolean onChangeModelIsEditMode(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsEditMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80, for the full-name error display.
     */
    private boolean onChangeModelDadosPessoaisNomeError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisNomeError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100. A new value re-computes whether txtFieldMEI is VISIBLE or GONE.
     */
    private boolean onChangeModelIsPermitirCnpjCondutor(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsPermitirCnpjCondutor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200, for the email error display.
     */
    private boolean onChangeModelDadosPessoaisEmailError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisEmailError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400. A new birth date re-runs both the date text binding and the date-click
     * binding.
     */
    private boolean onChangeModelDadosPessoaisDataNascimento(androidx.databinding.ObservableField<java.util.Date> ModelDadosPessoaisDataNascimento, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800, for the phone error display.
     */
    private boolean onChangeModelDadosPessoaisTelefoneContatoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisTelefoneContatoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000. A new value re-computes the visibility of txtFieldPix.
     */
    private boolean onChangeModelIsCadastroPixAllowed(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsCadastroPixAllowed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 observes the dadosPessoais object itself. BR._all (bit 0x2000) means the whole
     * object changed and refreshes every dependent view. Each named property instead sets its own
     * bit so that only the matching view is rewritten. For example, BR.email sets 0x10000, which
     * meets mask 0x416000 and updates only the email text.
     */
    private boolean onChangeModelDadosPessoais(br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields ModelDadosPessoais, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.nome) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.cpf) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == BR.cnpj) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.telefoneContato) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.genero) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == BR.pix) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        // Property ids not listed above, such as a change to an error field's container property,
        // are ignored and do not trigger a rebind.
        return false;
    }

    /**
     * Consumes the pending dirty bits and pushes current model values into the views. Values are
     * read first, and observers are re-registered on whatever objects the model now exposes. View
     * setters run last, each gated by the mask of bits that can affect it. A snapshot with no
     * matching bits leaves that view untouched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the lock. Changes arriving while this method
        // runs set fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel model = mModel;
        // model.onFocusCPF
        android.view.View.OnFocusChangeListener modelOnFocusCPF = null;
        // model.dadosPessoais.maxDate
        androidx.databinding.ObservableField<java.util.Date> modelDadosPessoaisMaxDate = null;
        // model.onFocusTelefone
        android.view.View.OnFocusChangeListener modelOnFocusTelefone = null;
        // model.dadosPessoais.telefoneContatoError.get()
        java.lang.Integer modelDadosPessoaisTelefoneContatoErrorGet = null;
        // model.dadosPessoais.telefoneContatoError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisTelefoneContatoError = null;
        // model.dadosPessoais.emailError.get()
        java.lang.Integer modelDadosPessoaisEmailErrorGet = null;
        // model.dadosPessoais.dataNascimento
        androidx.databinding.ObservableField<java.util.Date> modelDadosPessoaisDataNascimento = null;
        // model.onFocusEmail
        android.view.View.OnFocusChangeListener modelOnFocusEmail = null;
        // model.onFocusGenero
        android.view.View.OnFocusChangeListener modelOnFocusGenero = null;
        // model.dadosPessoais.generoError.get()
        java.lang.Integer modelDadosPessoaisGeneroErrorGet = null;
        // model.dadosPessoais.generoError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisGeneroError = null;
        // model.dadosPessoais.dataNascimentoError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisDataNascimentoError = null;
        // model.dadosPessoais.dataNascimentoError.get()
        java.lang.Integer modelDadosPessoaisDataNascimentoErrorGet = null;
        // model.dadosPessoais.cnpj
        java.lang.String modelDadosPessoaisCnpj = null;
        // model.dadosPessoais.dataNascimento.get()
        java.util.Date modelDadosPessoaisDataNascimentoGet = null;
        // model.dadosPessoais
        br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields modelDadosPessoais = null;
        // model.dadosPessoais.pix
        java.lang.String modelDadosPessoaisPix = null;
        // model.dadosPessoais.telefoneContato
        java.lang.String modelDadosPessoaisTelefoneContato = null;
        // model.onFocusDataNascimento
        android.view.View.OnFocusChangeListener modelOnFocusDataNascimento = null;
        // model.onFocusCNPJ
        android.view.View.OnFocusChangeListener modelOnFocusCNPJ = null;
        // model.isEditActive
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        // model.dadosPessoais.genero
        java.lang.String modelDadosPessoaisGenero = null;
        // model.dadosPessoais.cpf
        java.lang.String modelDadosPessoaisCpf = null;
        // model.dadosPessoais.cpfTextWatcherInstantiator
        br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator modelDadosPessoaisCpfTextWatcherInstantiator = null;
        // model.dadosPessoais.cnpjErro.get()
        java.lang.Integer modelDadosPessoaisCnpjErroGet = null;
        // model.dadosPessoais.cnpjTextWatcherInstantiator
        br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator modelDadosPessoaisCnpjTextWatcherInstantiator = null;
        // model.dadosPessoais.nome
        java.lang.String modelDadosPessoaisNome = null;
        // model.dadosPessoais.nomeError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisNomeError = null;
        // model.dadosPessoais.nomeError.get()
        java.lang.Integer modelDadosPessoaisNomeErrorGet = null;
        // model.onFocusNomeCompleto
        android.view.View.OnFocusChangeListener modelOnFocusNomeCompleto = null;
        // model.dadosPessoais.telefoneContatoTextWatcherInstantiator
        br.com.almeren.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator modelDadosPessoaisTelefoneContatoTextWatcherInstantiator = null;
        // model.dadosPessoais.cnpjErro
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisCnpjErro = null;
        // model.isEditMode.getValue()
        java.lang.Boolean modelIsEditModeGetValue = null;
        // model.dadosPessoais.cpfError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisCpfError = null;
        // model.dadosPessoais.cpfError.get()
        java.lang.Integer modelDadosPessoaisCpfErrorGet = null;
        // model.isCadastroPixAllowed
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsCadastroPixAllowed = null;
        // model.isPermitirCnpjCondutor
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsPermitirCnpjCondutor = null;
        // model.dadosPessoais.email
        java.lang.String modelDadosPessoaisEmail = null;
        // model.dadosPessoais.emailError
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosPessoaisEmailError = null;
        // model.isEditMode
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsEditMode = null;
        // model.dadosPessoais.dataNascimentoError.get() != null
        boolean modelDadosPessoaisDataNascimentoErrorGetJavaLangObjectNull = false;
        // model.isEditActive.getValue()
        java.lang.Boolean modelIsEditActiveGetValue = null;
        // model.dadosPessoais.cnpjErro.get() != null
        boolean modelDadosPessoaisCnpjErroGetJavaLangObjectNull = false;
        // Visibility for txtFieldMEI computed from isPermitirCnpjCondutor. It stays 0
        // (View.VISIBLE) when its block is skipped, but its setter is gated by the same mask, so
        // the default is never applied.
        int viewsUtilDadosFiscaisVISIBLEViewsUtilDadosFiscaisGONE = 0;
        // model.isCadastroPixAllowed.getValue()
        java.lang.Boolean modelIsCadastroPixAllowedGetValue = null;
        // Visibility for txtFieldPix computed from isCadastroPixAllowed, with the same gating as
        // the MEI visibility value.
        int viewsUtilVISIBLEViewsUtilGONE = 0;
        // model.dadosPessoais.cpfError.get() != null
        boolean modelDadosPessoaisCpfErrorGetJavaLangObjectNull = false;
        // model.isPermitirCnpjCondutor.getValue()
        java.lang.Boolean modelIsPermitirCnpjCondutorGetValue = null;
        // model.dadosPessoais.emailError.get() != null
        boolean modelDadosPessoaisEmailErrorGetJavaLangObjectNull = false;
        // model.isEditMode.getValue() ? false : true
        boolean modelIsEditModeGetBooleanFalseBooleanTrue = false;
        // model.dadosPessoais.nomeError.get() != null
        boolean modelDadosPessoaisNomeErrorGetJavaLangObjectNull = false;
        // model.dadosPessoais.telefoneContatoError.get() != null
        boolean modelDadosPessoaisTelefoneContatoErrorGetJavaLangObjectNull = false;
        // model.isEditActive.getValue() == true
        boolean modelIsEditActiveGetValueTrue = false;
        // model.dadosPessoais.generoError.get() != null
        boolean modelDadosPessoaisGeneroErrorGetJavaLangObjectNull = false;

        // The focus-change listeners depend only on the model reference, so they are re-read only
        // on a model swap (0x4000) or a full refresh. With a null model they stay null and are
        // passed as null to the focus adapters.
        if ((dirtyFlags & 0x404000L) != 0) {

                if (model != null) {
                    // read model.onFocusCPF
                    modelOnFocusCPF = model.getOnFocusCPF();
                    // read model.onFocusTelefone
                    modelOnFocusTelefone = model.getOnFocusTelefone();
                    // read model.onFocusEmail
                    modelOnFocusEmail = model.getOnFocusEmail();
                    // read model.onFocusGenero
                    modelOnFocusGenero = model.getOnFocusGenero();
                    // read model.onFocusCNPJ
                    modelOnFocusCNPJ = model.getOnFocusCNPJ();
                    // read model.onFocusNomeCompleto
                    modelOnFocusNomeCompleto = model.getOnFocusNomeCompleto();
                    // read model.onFocusDataNascimento
                    modelOnFocusDataNascimento = model.getOnFocusDataNascimento();
                }
        }
        // Mask 0x404020 covers isEditActive's own bit, a model swap and a full refresh.
        if ((dirtyFlags & 0x404020L) != 0) {

                // read model
                model = mModel;

                if (model != null) {
                    // read model.isEditActive
                    modelIsEditActive = model.getIsEditActive();
                }


                // Re-points slot 5 at the current LiveData so later value changes arrive as bit
                // 0x20. If the model or its LiveData is null, the slot is cleared instead.
                updateLiveDataRegistration(5, modelIsEditActive);


                if (modelIsEditActive != null) {
                    // read model.isEditActive.getValue()
                    modelIsEditActiveGetValue = modelIsEditActive.getValue();
                }


                // read model.isEditActive.getValue() == true
                modelIsEditActiveGetValueTrue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditActiveGetValue);
        }
        if ((dirtyFlags & 0x404040L) != 0) {

                // read model
                model = mModel;

                if (model != null) {
                    // read model.isEditMode
                    modelIsEditMode = model.getIsEditMode();
                }


                // Slot 6 follows the current isEditMode LiveData, and value changes come back as
                // bit 0x40.
                updateLiveDataRegistration(6, modelIsEditMode);


                if (modelIsEditMode != null) {
                    // read model.isEditMode.getValue()
                    modelIsEditModeGetValue = modelIsEditMode.getValue();
                }


                // read model.isEditMode.getValue() ? false : true
                modelIsEditModeGetBooleanFalseBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox((androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditModeGetValue)) ? (false) : (true));
        }
        if ((dirtyFlags & 0x404100L) != 0) {

                // read model
                model = mModel;

                if (model != null) {
                    // read model.isPermitirCnpjCondutor
                    modelIsPermitirCnpjCondutor = model.isPermitirCnpjCondutor();
                }


                // Slot 8 follows isPermitirCnpjCondutor, so its changes come back as bit 0x100.
                updateLiveDataRegistration(8, modelIsPermitirCnpjCondutor);


                if (modelIsPermitirCnpjCondutor != null) {
                    // read model.isPermitirCnpjCondutor.getValue()
                    modelIsPermitirCnpjCondutorGetValue = modelIsPermitirCnpjCondutor.getValue();
                }


                // Records in the local dirtyFlags copy which branch the value selects: 0x4000000
                // when true, 0x2000000 when false.
                if((dirtyFlags & 0x404100L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(modelIsPermitirCnpjCondutorGetValue)) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                // read model.isPermitirCnpjCondutor.getValue() == true ? View.VISIBLE : View.GONE
                viewsUtilDadosFiscaisVISIBLEViewsUtilDadosFiscaisGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(modelIsPermitirCnpjCondutorGetValue))? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x405000L) != 0) {

                // read model
                model = mModel;

                if (model != null) {
                    // read model.isCadastroPixAllowed
                    modelIsCadastroPixAllowed = model.isCadastroPixAllowed();
                }


                // Slot 12 follows isCadastroPixAllowed, and its changes come back as bit 0x1000.
                updateLiveDataRegistration(12, modelIsCadastroPixAllowed);


                if (modelIsCadastroPixAllowed != null) {
                    // read model.isCadastroPixAllowed.getValue()
                    modelIsCadastroPixAllowedGetValue = modelIsCadastroPixAllowed.getValue();
                }


                // Marks the branch taken in the local copy: 0x1000000 for allowed and 0x800000 for
                // not allowed.
                if((dirtyFlags & 0x405000L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(modelIsCadastroPixAllowedGetValue)) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                // read model.isCadastroPixAllowed.getValue() == true ? View.VISIBLE : View.GONE
                viewsUtilVISIBLEViewsUtilGONE = ((androidx.databinding.ViewDataBinding.safeUnbox(modelIsCadastroPixAllowedGetValue))? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x7fee9f is every bit except the four LiveData bits (0x20, 0x40, 0x100, 0x1000). A
        // LiveData-only change therefore never re-reads dadosPessoais or its fields.
        if ((dirtyFlags & 0x7fee9fL) != 0) {


                // read model.dadosPessoais
                modelDadosPessoais = (model != null) ? model.getDadosPessoais() : null;


                // Moves slot 13's listener onto the current dadosPessoais instance. A model
                // returning a different instance is then observed in place of the old one, and a
                // null value removes the observation.
                updateRegistration(13, modelDadosPessoais);


                // Mask 0x406001: date-error bit, dadosPessoais bit, model bit and full refresh.
                // The four-bit pattern repeats for each error field below with that field's own
                // bit.
                if ((dirtyFlags & 0x406001L) != 0) {



                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.dataNascimentoError
                            modelDadosPessoaisDataNascimentoError = modelDadosPessoais.dataNascimentoError;
                        }


                        // Re-registers slot 0 on the current dataNascimentoError field, so a new
                        // error value later sets bit 0x1.
                        updateRegistration(0, modelDadosPessoaisDataNascimentoError);


                        if (modelDadosPessoaisDataNascimentoError != null) {
                            // read model.dadosPessoais.dataNascimentoError.get()
                            modelDadosPessoaisDataNascimentoErrorGet = modelDadosPessoaisDataNascimentoError.get();
                        }


                        // read model.dadosPessoais.dataNascimentoError.get() != null
                        modelDadosPessoaisDataNascimentoErrorGetJavaLangObjectNull = (modelDadosPessoaisDataNascimentoErrorGet) != (null);
                }
                // maxDate and dataNascimento are read together because both feed the date-click
                // binding, which re-runs when either of their bits (0x2, 0x400) is set.
                if ((dirtyFlags & 0x406402L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.maxDate
                            modelDadosPessoaisMaxDate = modelDadosPessoais.maxDate;
                            // read model.dadosPessoais.dataNascimento
                            modelDadosPessoaisDataNascimento = modelDadosPessoais.dataNascimento;
                        }


                        updateRegistration(1, modelDadosPessoaisMaxDate);
                        updateRegistration(10, modelDadosPessoaisDataNascimento);


                        // The date value itself is only re-read when bit 0x400 or a parent bit is
                        // set. A maxDate-only change (0x2) leaves
                        // modelDadosPessoaisDataNascimentoGet null, but the text-date setter's
                        // mask 0x406400 excludes 0x2, so that null is never applied.
                        if ((dirtyFlags & 0x406400L) != 0 && modelDadosPessoaisDataNascimento != null) {
                            // read model.dadosPessoais.dataNascimento.get()
                            modelDadosPessoaisDataNascimentoGet = modelDadosPessoaisDataNascimento.get();
                        }
                }
                if ((dirtyFlags & 0x406004L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.cpfError
                            modelDadosPessoaisCpfError = modelDadosPessoais.cpfError;
                        }


                        // Slot 2 tracks cpfError, and the non-null test below controls whether
                        // txtFieldCPF shows an error.
                        updateRegistration(2, modelDadosPessoaisCpfError);


                        if (modelDadosPessoaisCpfError != null) {
                            // read model.dadosPessoais.cpfError.get()
                            modelDadosPessoaisCpfErrorGet = modelDadosPessoaisCpfError.get();
                        }


                        // read model.dadosPessoais.cpfError.get() != null
                        modelDadosPessoaisCpfErrorGetJavaLangObjectNull = (modelDadosPessoaisCpfErrorGet) != (null);
                }
                if ((dirtyFlags & 0x406008L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.cnpjErro
                            modelDadosPessoaisCnpjErro = modelDadosPessoais.cnpjErro;
                        }


                        // Slot 3 tracks cnpjErro. A non-null Integer turns on the error area of
                        // txtFieldMEI.
                        updateRegistration(3, modelDadosPessoaisCnpjErro);


                        if (modelDadosPessoaisCnpjErro != null) {
                            // read model.dadosPessoais.cnpjErro.get()
                            modelDadosPessoaisCnpjErroGet = modelDadosPessoaisCnpjErro.get();
                        }


                        // read model.dadosPessoais.cnpjErro.get() != null
                        modelDadosPessoaisCnpjErroGetJavaLangObjectNull = (modelDadosPessoaisCnpjErroGet) != (null);
                }
                if ((dirtyFlags & 0x406010L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.generoError
                            modelDadosPessoaisGeneroError = modelDadosPessoais.generoError;
                        }


                        // Slot 4 tracks generoError for txtGenero.
                        updateRegistration(4, modelDadosPessoaisGeneroError);


                        if (modelDadosPessoaisGeneroError != null) {
                            // read model.dadosPessoais.generoError.get()
                            modelDadosPessoaisGeneroErrorGet = modelDadosPessoaisGeneroError.get();
                        }


                        // read model.dadosPessoais.generoError.get() != null
                        modelDadosPessoaisGeneroErrorGetJavaLangObjectNull = (modelDadosPessoaisGeneroErrorGet) != (null);
                }
                if ((dirtyFlags & 0x406080L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.nomeError
                            modelDadosPessoaisNomeError = modelDadosPessoais.nomeError;
                        }


                        // Slot 7 tracks nomeError for txtFieldNomeCompleto.
                        updateRegistration(7, modelDadosPessoaisNomeError);


                        if (modelDadosPessoaisNomeError != null) {
                            // read model.dadosPessoais.nomeError.get()
                            modelDadosPessoaisNomeErrorGet = modelDadosPessoaisNomeError.get();
                        }


                        // read model.dadosPessoais.nomeError.get() != null
                        modelDadosPessoaisNomeErrorGetJavaLangObjectNull = (modelDadosPessoaisNomeErrorGet) != (null);
                }
                if ((dirtyFlags & 0x406200L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.emailError
                            modelDadosPessoaisEmailError = modelDadosPessoais.emailError;
                        }


                        // Slot 9 tracks emailError for txtFieldEmail.
                        updateRegistration(9, modelDadosPessoaisEmailError);


                        if (modelDadosPessoaisEmailError != null) {
                            // read model.dadosPessoais.emailError.get()
                            modelDadosPessoaisEmailErrorGet = modelDadosPessoaisEmailError.get();
                        }


                        // read model.dadosPessoais.emailError.get() != null
                        modelDadosPessoaisEmailErrorGetJavaLangObjectNull = (modelDadosPessoaisEmailErrorGet) != (null);
                }
                if ((dirtyFlags & 0x406800L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.telefoneContatoError
                            modelDadosPessoaisTelefoneContatoError = modelDadosPessoais.telefoneContatoError;
                        }


                        // Slot 11 tracks telefoneContatoError for txtFieldTelefone.
                        updateRegistration(11, modelDadosPessoaisTelefoneContatoError);


                        if (modelDadosPessoaisTelefoneContatoError != null) {
                            // read model.dadosPessoais.telefoneContatoError.get()
                            modelDadosPessoaisTelefoneContatoErrorGet = modelDadosPessoaisTelefoneContatoError.get();
                        }


                        // read model.dadosPessoais.telefoneContatoError.get() != null
                        modelDadosPessoaisTelefoneContatoErrorGetJavaLangObjectNull = (modelDadosPessoaisTelefoneContatoErrorGet) != (null);
                }

                // The plain string properties are read through getters and are not observed slots.
                // Their updates reach this method only through the BR property ids caught in
                // onChangeModelDadosPessoais; here that is 0x10000 for email.
                if ((dirtyFlags & 0x416000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.email
                            modelDadosPessoaisEmail = modelDadosPessoais.getEmail();
                        }
                }
                // The three text-watcher instantiators are re-read only when the dadosPessoais
                // object or the model is replaced, since no per-property bit covers them.
                if ((dirtyFlags & 0x406000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.cpfTextWatcherInstantiator
                            modelDadosPessoaisCpfTextWatcherInstantiator = modelDadosPessoais.cpfTextWatcherInstantiator;
                            // read model.dadosPessoais.cnpjTextWatcherInstantiator
                            modelDadosPessoaisCnpjTextWatcherInstantiator = modelDadosPessoais.cnpjTextWatcherInstantiator;
                            // read model.dadosPessoais.telefoneContatoTextWatcherInstantiator
                            modelDadosPessoaisTelefoneContatoTextWatcherInstantiator = modelDadosPessoais.telefoneContatoTextWatcherInstantiator;
                        }
                }
                // 0x40000 is the BR.cnpj bit; the value read here is later written into the mei
                // view.
                if ((dirtyFlags & 0x446000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.cnpj
                            modelDadosPessoaisCnpj = modelDadosPessoais.getCnpj();
                        }
                }
                // 0x200000 is the BR.pix bit.
                if ((dirtyFlags & 0x606000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.pix
                            modelDadosPessoaisPix = modelDadosPessoais.getPix();
                        }
                }
                // 0x8000 is the BR.nome bit, feeding nomeCompleto.
                if ((dirtyFlags & 0x40e000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.nome
                            modelDadosPessoaisNome = modelDadosPessoais.getNome();
                        }
                }
                // 0x100000 is the BR.genero bit.
                if ((dirtyFlags & 0x506000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.genero
                            modelDadosPessoaisGenero = modelDadosPessoais.getGenero();
                        }
                }
                // 0x80000 is the BR.telefoneContato bit, feeding the telefone view.
                if ((dirtyFlags & 0x486000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.telefoneContato
                            modelDadosPessoaisTelefoneContato = modelDadosPessoais.getTelefoneContato();
                        }
                }
                // 0x20000 is the BR.cpf bit.
                if ((dirtyFlags & 0x426000L) != 0) {

                        if (modelDadosPessoais != null) {
                            // read model.dadosPessoais.cpf
                            modelDadosPessoaisCpf = modelDadosPessoais.getCpf();
                        }
                }
        }

        // View writes start here. Each setter is gated by the same mask used to read its value, so
        // a value left at its null default is never pushed to a view.
        if ((dirtyFlags & 0x426000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cpf, modelDadosPessoaisCpf);
        }
        if ((dirtyFlags & 0x406000L) != 0) {

            // Hands each of the three fields a watcher built by its instantiator. The mei field
            // takes the cnpj instantiator and telefone takes the telefoneContato one.
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindTextWeakRefWatcher(this.cpf, modelDadosPessoaisCpfTextWatcherInstantiator);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindTextWeakRefWatcher(this.mei, modelDadosPessoaisCnpjTextWatcherInstantiator);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindTextWeakRefWatcher(this.telefone, modelDadosPessoaisTelefoneContatoTextWatcherInstantiator);
        }
        if ((dirtyFlags & 0x404000L) != 0) {

            // Five fields use bindFocusChange. Date of birth and gender use
            // bindFocusChangePerformClick with true as the third argument, which sets them apart
            // from the plain text fields.
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cpf, modelOnFocusCPF);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.dataNascimento, modelOnFocusDataNascimento, true);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.email, modelOnFocusEmail);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.genero, modelOnFocusGenero, true);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.mei, modelOnFocusCNPJ);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.nomeCompleto, modelOnFocusNomeCompleto);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.telefone, modelOnFocusTelefone);
        }
        // Runs only on a full refresh, so in practice the inverse text watchers are installed
        // once, during the first bind after construction. A model swap alone does not reinstall
        // them, and none is needed because each listener reads mModel when it fires.
        if ((dirtyFlags & 0x400000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cpf, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , cpfandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.genero, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , generoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mei, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , meiandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nomeCompleto, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , nomeCompletoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pix, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , pixandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.telefone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
                    , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
                    , telefoneandroidTextAttrChanged);
        }
        // Pushes the current birth date into the date view's text. The empty string is a fixed
        // argument of this adapter call.
        if ((dirtyFlags & 0x406400L) != 0) {

            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindTextViewDate(this.dataNascimento, modelDadosPessoaisDataNascimentoGet, "");
        }
        // Receives the ObservableField itself rather than its value, together with the current
        // maxDate field. The adapter can then work on the live field.
        if ((dirtyFlags & 0x406402L) != 0) {

            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.bindTextViewDateClicks(this.dataNascimento, modelDadosPessoaisDataNascimento, modelDadosPessoaisMaxDate, null, 0);
        }
        if ((dirtyFlags & 0x416000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, modelDadosPessoaisEmail);
        }
        if ((dirtyFlags & 0x506000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genero, modelDadosPessoaisGenero);
        }
        if ((dirtyFlags & 0x446000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mei, modelDadosPessoaisCnpj);
        }
        if ((dirtyFlags & 0x40e000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nomeCompleto, modelDadosPessoaisNome);
        }
        if ((dirtyFlags & 0x606000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pix, modelDadosPessoaisPix);
        }
        if ((dirtyFlags & 0x486000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.telefone, modelDadosPessoaisTelefoneContato);
        }
        // Enables the error area only when an error id is present, then passes the Integer, which
        // may be null, to CustomBindings.setError.
        if ((dirtyFlags & 0x406001L) != 0) {

            this.txtDataNascimento.setErrorEnabled(modelDadosPessoaisDataNascimentoErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtDataNascimento, modelDadosPessoaisDataNascimentoErrorGet);
        }
        // All five layouts share the isEditActive flag. Email, name and phone are excluded here
        // because they follow the inverted isEditMode flag further down.
        if ((dirtyFlags & 0x404020L) != 0) {

            this.txtDataNascimento.setEnabled(modelIsEditActiveGetValueTrue);
            this.txtFieldCPF.setEnabled(modelIsEditActiveGetValueTrue);
            this.txtFieldMEI.setEnabled(modelIsEditActiveGetValueTrue);
            this.txtFieldPix.setEnabled(modelIsEditActiveGetValueTrue);
            this.txtGenero.setEnabled(modelIsEditActiveGetValueTrue);
        }
        if ((dirtyFlags & 0x406004L) != 0) {

            this.txtFieldCPF.setErrorEnabled(modelDadosPessoaisCpfErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCPF, modelDadosPessoaisCpfErrorGet);
        }
        if ((dirtyFlags & 0x406200L) != 0) {

            this.txtFieldEmail.setErrorEnabled(modelDadosPessoaisEmailErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEmail, modelDadosPessoaisEmailErrorGet);
        }
        // With isEditMode true these three layouts become disabled; with it false or null they are
        // enabled.
        if ((dirtyFlags & 0x404040L) != 0) {

            this.txtFieldEmail.setEnabled(modelIsEditModeGetBooleanFalseBooleanTrue);
            this.txtFieldNomeCompleto.setEnabled(modelIsEditModeGetBooleanFalseBooleanTrue);
            this.txtFieldTelefone.setEnabled(modelIsEditModeGetBooleanFalseBooleanTrue);
        }
        if ((dirtyFlags & 0x406008L) != 0) {

            this.txtFieldMEI.setErrorEnabled(modelDadosPessoaisCnpjErroGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldMEI, modelDadosPessoaisCnpjErroGet);
        }
        // Only the MEI layout's visibility depends on isPermitirCnpjCondutor. Its edit field and
        // error binding stay active even while it is GONE.
        if ((dirtyFlags & 0x404100L) != 0) {

            this.txtFieldMEI.setVisibility(viewsUtilDadosFiscaisVISIBLEViewsUtilDadosFiscaisGONE);
        }
        if ((dirtyFlags & 0x406080L) != 0) {

            this.txtFieldNomeCompleto.setErrorEnabled(modelDadosPessoaisNomeErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldNomeCompleto, modelDadosPessoaisNomeErrorGet);
        }
        // Pix visibility follows isCadastroPixAllowed. Text typed earlier stays in the model while
        // the field is hidden.
        if ((dirtyFlags & 0x405000L) != 0) {

            this.txtFieldPix.setVisibility(viewsUtilVISIBLEViewsUtilGONE);
        }
        if ((dirtyFlags & 0x406800L) != 0) {

            this.txtFieldTelefone.setErrorEnabled(modelDadosPessoaisTelefoneContatoErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldTelefone, modelDadosPessoaisTelefoneContatoErrorGet);
        }
        // Gender error display is the last write, and no output here depends on the order of these
        // independent blocks.
        if ((dirtyFlags & 0x406010L) != 0) {

            this.txtGenero.setErrorEnabled(modelDadosPessoaisGeneroErrorGetJavaLangObjectNull);
            br.com.almeren.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtGenero, modelDadosPessoaisGeneroErrorGet);
        }
    }
}
