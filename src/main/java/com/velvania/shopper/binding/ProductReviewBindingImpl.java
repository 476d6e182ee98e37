/*
 * Builds a review item binding from a seven-slot array that ViewDataBinding.mapBindings fills by
 * walking the root. The id table maps each view id to its slot, and the private constructor casts
 * those slots into the superclass fields. One dirty flag tracks whether a rebind is pending.
 * Because the layout has no variables or observables, a rebind only clears that flag.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

/**
 * Binding of item_product_detail_comment, one product review. It binds no data; its views are
 * found by id.
 */
public class ProductReviewBindingImpl extends ProductReviewBinding  {

    public ProductReviewBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// 7 slots: the root at 0, and the six views at 1 to 6, found by id.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * The field initializer for mDirtyFlags runs after this super call, setting all bits, and
     * invalidateAll below then replaces that with 1.
     */
    private ProductReviewBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // The slots must follow ProductReviewBinding's parameter order: author (2), reply button
        // (6), content (5), date (3), rating bar (4), title (1). A slot that holds a different
        // view type fails at its cast.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.RatingBar) bindings[4]
                , (android.widget.TextView) bindings[1]
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is cleared once its slot is read.
        this.mRootLayout.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // Marks one pending pass and asks for a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }
    /**
     * Null here means the layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers must match the indices the private constructor reads; slot 0 is left
        // for the root.
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.author_view, 2);
        sViewsWithIds.put(R.id.date_view, 3);
        sViewsWithIds.put(R.id.rating_bar, 4);
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.reply_button, 6);
    }
    private final android.widget.LinearLayout mRootLayout;

    @Override
    protected void executeBindings() {
        // Nothing to apply. Clearing the flag is what makes hasPendingBindings false after the
        // first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Locked on this, like executeBindings, so setting and clearing the flag cannot
                // interleave.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts as pending, including the all-ones start value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist for this layout, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
