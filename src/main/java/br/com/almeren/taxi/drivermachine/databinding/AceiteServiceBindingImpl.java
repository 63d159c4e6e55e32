/*
 * Concrete binding for the ride-offer layout. A static table maps each view id to a slot index.
 * The public constructor has ViewDataBinding.mapBindings walk the inflated tree into a 45-slot
 * array, and the private constructor casts each slot to its field's type and hands it to
 * AceiteServiceBinding. After construction, one long of dirty bits, guarded by this object's lock,
 * records whether a rebind is pending. invalidateAll sets those bits and requests a rebind, while
 * executeBindings clears them without writing to any view. The view model can be set directly or
 * through setVariable; either way, setting it only stores the reference.
 */
package br.com.almeren.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.almeren.taxi.drivermachine.BR;
import br.com.almeren.taxi.drivermachine.R;

public class AceiteServiceBindingImpl extends AceiteServiceBinding  {

    /**
     * Null, so mapBindings handles no included layouts for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are positions in the bindings array. Slot 0 is left for the
     * root, which the constructor reads as clBackground, so the values here run from 1 to 44.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtOS, 1);
        sViewsWithIds.put(R.id.btnRejeitar, 2);
        sViewsWithIds.put(R.id.constraintLayout2, 3);
        sViewsWithIds.put(R.id.constraintLayout, 4);
        sViewsWithIds.put(R.id.txtNovaSolicitacao, 5);
        sViewsWithIds.put(R.id.txtValorGanho, 6);
        sViewsWithIds.put(R.id.clInfoValorKm, 7);
        sViewsWithIds.put(R.id.txtValorKm, 8);
        sViewsWithIds.put(R.id.clInfoTop, 9);
        sViewsWithIds.put(R.id.llEstimativaKmPassageiro, 10);
        sViewsWithIds.put(R.id.imgEstimativaKmPassageiro, 11);
        sViewsWithIds.put(R.id.txtEstimativaKmPassageiro, 12);
        sViewsWithIds.put(R.id.llAvaliacaoMedia, 13);
        sViewsWithIds.put(R.id.imgAvaliacaoMedia, 14);
        sViewsWithIds.put(R.id.txtAvaliacaoMedia, 15);
        sViewsWithIds.put(R.id.llFatorDinamica, 16);
        sViewsWithIds.put(R.id.imgFatorDinamica, 17);
        sViewsWithIds.put(R.id.txtFatorDinamica, 18);
        sViewsWithIds.put(R.id.llEstimativaKm, 19);
        sViewsWithIds.put(R.id.imgEstimativaKm, 20);
        sViewsWithIds.put(R.id.txtEstimativaKm, 21);
        sViewsWithIds.put(R.id.llParadas, 22);
        sViewsWithIds.put(R.id.imgParadas, 23);
        sViewsWithIds.put(R.id.txtParadas, 24);
        sViewsWithIds.put(R.id.viewSeparador, 25);
        sViewsWithIds.put(R.id.svRota, 26);
        sViewsWithIds.put(R.id.rvRota, 27);
        sViewsWithIds.put(R.id.rvTags, 28);
        sViewsWithIds.put(R.id.rlObservacao, 29);
        sViewsWithIds.put(R.id.imgObservacao, 30);
        sViewsWithIds.put(R.id.imgExpandir, 31);
        sViewsWithIds.put(R.id.txtObservacao, 32);
        sViewsWithIds.put(R.id.clBottomArrastavel, 33);
        sViewsWithIds.put(R.id.layRecusar, 34);
        sViewsWithIds.put(R.id.layAceitar, 35);
        sViewsWithIds.put(R.id.laySeekRejeitar, 36);
        sViewsWithIds.put(R.id.imgSeekRejeitar, 37);
        sViewsWithIds.put(R.id.laySeekAceitar, 38);
        sViewsWithIds.put(R.id.imgSeekAceitar, 39);
        sViewsWithIds.put(R.id.txtTemporizadorArrastavel, 40);
        sViewsWithIds.put(R.id.seekAceite, 41);
        sViewsWithIds.put(R.id.progressBarTemporizador, 42);
        sViewsWithIds.put(R.id.clBottomClicavel, 43);
        sViewsWithIds.put(R.id.btnAceitar, 44);
    }

    public AceiteServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 45 is the array length: the root at index 0 plus indices 1 to 44 from sViewsWithIds. An
        // index of 45 or more in the table would not fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast index must match sViewsWithIds. For example, btnAceitar is registered at 44 and
     * read from bindings[44], and btnRejeitar is at 2. Passing 0 as the local field count means no
     * observable fields are watched.
     */
    private AceiteServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[44]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ProgressBar) bindings[42]
            , (android.widget.RelativeLayout) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (br.com.almeren.taxi.drivermachine.util.NoSkipSeekBar) bindings[41]
            , (androidx.core.widget.NestedScrollView) bindings[26]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[25]
            );
        // Clears the root view's tag once mapBindings has finished reading the tree, so the tag
        // does not keep the value it held during mapping.
        this.clBackground.setTag(null);
        // setRootTag stores this binding on the root view, so a later lookup from that view
        // returns this same instance.
        setRootTag(root);
        // Runs last, after every field has been assigned, so the first rebind request sees a fully
        // built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier bits instead of combining them; any nonzero value makes
                // hasPendingBindings report true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings rather than running it inline here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so a change made on another thread is seen. A
        // freshly built binding, for example, reports true until its first executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets helpers that only know a BR id set variables. Only BR.viewmodel is accepted, returning
     * true; any other id leaves the binding unchanged and returns false. A non-null value of the
     * wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewmodel == variableId) {
            setViewmodel((br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference: it sets no dirty bit and requests no rebind.
     */
    @Override
    public void setViewmodel(@Nullable br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    /**
     * Returns false for every call, since the binding was built with a local field count of 0 and
     * watches no observable fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clearing the flags under the lock is all it does, which ends the pending state that
     * hasPendingBindings reports.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
