/*
 * Maps the orders layout into five slots, hands the four named views to OrderActivityBinding and
 * keeps the FrameLayout root privately. It binds no data: invalidateAll sets one flag and
 * schedules a pass, and executeBindings only clears that flag.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

/** Binding of activity_new_get_orders: its views only, nothing is bound. */
public class OrderActivityBindingImpl extends OrderActivityBinding  {

    public OrderActivityBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // There are five slots: the root at 0 and the four ids of sViewsWithIds at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OrderActivityBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // Slots are passed in the base constructor's order, so slot 3 goes first as
        // filterCloseButton and slot 1 goes third as ordersRecyclerView.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.Spinner) bindings[4]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root's tag is cleared. The other four views come through their sViewsWithIds
        // entries rather than binding tags.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.orders_recycler_view, 1);
        sViewsWithIds.put(R.id.filter_panel, 2);
        sViewsWithIds.put(R.id.filter_close_button, 3);
        sViewsWithIds.put(R.id.time_filter_view, 4);
    }
    private final android.widget.FrameLayout mboundView0;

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
            // This is true from construction until the first executeBindings, because
            // invalidateAll leaves 0x1 set.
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

    // dirty flag: 0x1 one-time bindings pending (there are none)
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
