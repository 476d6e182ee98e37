/*
 * Wraps the empty-list label so it can be inflated through data binding, though it never writes to
 * the view. The constructor maps the root, clears the tag mapBindings used to find it, registers
 * the binding on the root and marks it dirty. After that, the only work is executeBindings
 * clearing the flag again.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for empty_notification_list: one label, the layout's root. It binds no data.
 */
public class EmptyNotificationListBinding extends ViewDataBinding  {

    public EmptyNotificationListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// 1 slot: the root at 0.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private EmptyNotificationListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0);
        // Slot 0 is the root, which here is the label itself, so the label and the root are the
        // same view.
        this.mLabelView = (android.widget.TextView) bindings[0];
        this.mLabelView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x1 and schedules the first pass,
        // so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.TextView mLabelView;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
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
