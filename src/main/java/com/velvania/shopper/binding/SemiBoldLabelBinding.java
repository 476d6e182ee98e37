/*
 * Applies a semi-bold typeface to a single label inside a constraint layout root, and binds no
 * data. Both views are held privately and found only by binding tag, since sViewsWithIds is null,
 * and the base constructor receives no views. invalidateAll sets bit 0x1 and schedules a rebind.
 * executeBindings applies the typeface when that bit is set and then clears the flags.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SemiBoldLabelBinding extends EmptyOrdersBinding  {

    public SemiBoldLabelBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// There are two slots: 0 for the root and 1 for the label, both located by their binding
		// tags.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SemiBoldLabelBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0
        );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mLabelView = (android.widget.TextView) bindings[1];
        this.mLabelView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x1, so the first pass applies the typeface.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    private final android.widget.TextView mLabelView;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll and the start value set this bit, so the typeface is applied once for
        // each full pass.
        if ((dirtyFlags & 0x1L) != 0) {
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.mLabelView, "semi_bold");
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
        // Nothing is observed, so this always returns false and no rebind is scheduled.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
