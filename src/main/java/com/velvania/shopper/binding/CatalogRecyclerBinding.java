/*
 * Binds a layout made of a root linear layout and two recycler views, and passes those views to
 * the base class without binding any data to them. The constructor collects the views, clears the
 * root's tag and calls invalidateAll, which sets the single dirty bit and asks for a rebind.
 * executeBindings then only clears that bit, so hasPendingBindings returns false after the first
 * pass.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

public class CatalogRecyclerBinding extends CatalogBindingBase  {

    public CatalogRecyclerBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Three slots are filled. Index 0 is the root, found by its binding tag, and indices 1 and
		// 2 are the recycler views, found through the ids mapped in sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CatalogRecyclerBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.LinearLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializers, so it replaces the all-ones start value of
        // mDirtyFlags with 0x1.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.buttonRecycler, 1);
        sViewsWithIds.put(R.id.catalogRecycler, 2);
    }

    @Override
    protected void executeBindings() {
        // There is no expression to evaluate, so the pass only clears the flags. It takes the same
        // lock that invalidateAll and hasPendingBindings use.
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
