/*
 * Holds the views of a layout whose root ScrollView wraps the list layItemList, with nothing to
 * bind. The public constructor has mapBindings fill a two-slot array from the root. The private
 * constructor takes its views from that array, tags the root with this binding and calls
 * invalidateAll. executeBindings then only clears mDirtyFlags, so hasPendingBindings turns false
 * after the first pass. mDirtyFlags is read and written only under synchronized(this).
 */
package br.com.almeren.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.almeren.taxi.drivermachine.R;

/**
 * Binding for the fragment_cadastro_etapa_menu layout, which has no variables: it only holds the
 * list the steps menu fills.
 */
public class FragmentCadastroEtapaMenuBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 of the bindings array is the view found by this id; slot 0 is the root.
        sViewsWithIds.put(R.id.layItemList, 1);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final LinearLayout layItemList;

    /**
     * -1L sets every bit, so the binding counts as pending from creation until executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public FragmentCadastroEtapaMenuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the array size: the root at 0 and layItemList at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroEtapaMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layItemList = (LinearLayout) bindings[1];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // no expressions in this layout
    }
}
