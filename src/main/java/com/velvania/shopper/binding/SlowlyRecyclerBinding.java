/*
 * Holds a linear layout root and a custom recycler view for a layout that binds no data. The
 * recycler is found by id and passed to the base class, while the root is kept here. The single
 * dirty bit only records that a first pass is pending. executeBindings has nothing to write and
 * just clears it, after which hasPendingBindings returns false.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

public class SlowlyRecyclerBinding extends SlowlyRecyclerBindingBase  {

    public SlowlyRecyclerBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Slot 0 is the root, found by its binding tag, and slot 1 is the recycler, found through
		// sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SlowlyRecyclerBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0
                , (com.velvania.shopper.custom_views.MySlowlyRecyclerview) bindings[1]
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x1 and schedules the one pass.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    private final android.widget.LinearLayout mRootLayout;

    @Override
    protected void executeBindings() {
        // There is nothing to evaluate, so the pass only clears the flags under the shared lock.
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
        // Nothing is observed, so no field change ever leads to a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
