/*
 * Fills one order row from its OrderItem: the first order detail's image URL, the order code and
 * the order timestamp. setItem and invalidateAll set dirty bits and request a rebind.
 * executeBindings then takes and clears those bits under the lock, reads the item and pushes the
 * three values to views the layout left unnamed. The five named views are only handed to the base
 * class.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;

/** Binds an OrderItem to one order row: the first product's photo, the order code and its date. */
public class ItemNewGetOrderBindingImpl extends ItemNewGetOrderBinding  {

    public ItemNewGetOrderBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // There are nine slots. Slots 0 to 3 hold the root and the three bound views, and slots 4
        // to 8 hold the named views listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemNewGetOrderBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // The arguments follow the base constructor's order, not slot order. For example,
        // circlePhotoFront is slot 5 but is passed first.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slots 1 to 3 have no entry in sViewsWithIds, so mapBindings can only have reached them
        // through their binding tags. These setTag(null) calls remove those tags.
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiple_products_view, 4);
        sViewsWithIds.put(R.id.circle_photo_front, 5);
        sViewsWithIds.put(R.id.extra_product_count, 6);
        sViewsWithIds.put(R.id.product_summary, 7);
        sViewsWithIds.put(R.id.reorder_button, 8);
    }
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ImageView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means that a setItem landing during
            // this pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemOrderCode = null;
        Long itemOrderDateTimeStamp = null;
        String itemOrderDetailsGet0ImageUrl = "";
        com.velvania.shopper.model.OrderItem item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                        // read item.orderCode, item.orderDateTimeStamp, item.orderDetails[0].imageUrl
                        itemOrderCode = item.getOrderCode();
                        itemOrderDateTimeStamp = item.getOrderDateTimeStamp();
                        java.util.ArrayList<com.velvania.shopper.model.OrderDetailItem> itemOrderDetails = item.getOrderDetails();
                        // Only the first detail is read. A null list, an empty list or a null URL
                        // on that detail all leave the empty-string default.
                        if (itemOrderDetails != null && !itemOrderDetails.isEmpty() && itemOrderDetails.get(0).getImageUrl() != null) {
                                itemOrderDetailsGet0ImageUrl = itemOrderDetails.get(0).getImageUrl();
                        }
                }
        }

        // Example: the constructor leaves 0x2, setItem ORs in 0x1 to give 0x3, and the pass writes
        // all three views. Zero flags skip the writes entirely.
        if ((dirtyFlags & 0x3L) != 0) {
            com.velvania.shopper.util.ViewHelpersKt.loadUrl(this.mboundView1, itemOrderDetailsGet0ImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemOrderCode);
            com.velvania.shopper.util.ViewHelpersKt.setEpochSeconds(this.mboundView3, itemOrderDateTimeStamp);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so it replaces a pending 0x1 with 0x2. Either bit
                // passes the 0x3 test, so the current item is still bound.
                mDirtyFlags = 0x2L;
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

    @Override
    public void setItem(com.velvania.shopper.model.OrderItem item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    // dirty flag: 0x1 item changed, 0x2 one-time bindings pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
