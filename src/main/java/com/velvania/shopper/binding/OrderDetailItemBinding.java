/*
 * Shows an order detail item's product name and applies a bold typeface to four text views.
 * setItem stores the item and sets bit 0x1, and invalidateAll sets bit 0x2. executeBindings takes
 * a snapshot of the flags, clears them, writes the name when either bit is set and applies the
 * typefaces only when 0x2 is set. The item is never registered for change notification and
 * onFieldChange always returns false. Later changes inside the item therefore show only after
 * setItem or invalidateAll is called again.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;

public class OrderDetailItemBinding extends OrderDetailBindingBase  {

    public OrderDetailItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Of the eight slots, indices 0 to 4 come from binding tags and 5 to 7 come from the ids
		// in sViewsWithIds. The root and the four text views at the tagged indices have their tags
		// cleared below.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private OrderDetailItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.productNameText.setTag(null);
        this.firstInfoText.setTag(null);
        this.secondInfoText.setTag(null);
        this.thirdInfoText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2. Mask 0x3 still matches that value, so the
        // first pass fills in both the name and the typefaces.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.photo, 5);
        sViewsWithIds.put(R.id.evaluate_the_product, 6);
        sViewsWithIds.put(R.id.line, 7);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String androidxDatabindingViewDataBindingSafeUnboxTSProductName = null;
        com.velvania.shopper.model.OrderDetailItem item = this.item;

        // Mask 0x3 covers a new item (0x1) and a full pass (0x2). If the item is null, the name
        // stays null and setText receives null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                        // read item.productName
                        androidxDatabindingViewDataBindingSafeUnboxTSProductName = item.getProductName();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productNameText, androidxDatabindingViewDataBindingSafeUnboxTSProductName);
        }
        // The typefaces depend on no data, so they are applied only on a full pass and not on
        // every setItem. Example: setItem alone leaves dirtyFlags at 0x1, so 0x1 & 0x2 is 0 and
        // this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.productNameText, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.firstInfoText, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.secondInfoText, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.thirdInfoText, "bold");
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Nothing is registered for observation, so no field change ever leads to a rebind.
        return false;
    }

    @Override
    public void setItem(com.velvania.shopper.model.OrderDetailItem item) {
        // The field is assigned without updateRegistration, so this object is not observed.
        this.item = item;
        synchronized(this) {
            // Bit 0x1 selects only the name read and write, not the typefaces.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    // dirty flag: 0x1 item changed, 0x2 one-time bindings pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
