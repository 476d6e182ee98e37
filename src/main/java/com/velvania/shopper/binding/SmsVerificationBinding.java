/*
 * Sets fixed typefaces on the views of an SMS code entry screen and passes its views to the base
 * class. There are no data variables. invalidateAll sets bit 0x1 and schedules a rebind, and
 * executeBindings applies the typefaces when that bit is set and then clears the flags. The scroll
 * container, title and subtitle are held here; every other view goes to the base constructor.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

public class SmsVerificationBinding extends SmsVerificationBindingBase  {

    public SmsVerificationBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Of the 16 slots, 0 to 10 are found by binding tag and 11 to 15 through the ids in
		// sViewsWithIds.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SmsVerificationBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // The casts pass slots 12, 10, 15, 13, 11, 9, then 3 to 8, then 14, in the order the base
        // constructor declares its parameters. Changing either side assigns views to the wrong
        // fields or fails a cast at runtime.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (com.google.android.material.button.MaterialButton) bindings[15]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.EditText) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (com.google.android.material.button.MaterialButton) bindings[14]
        );
        this.mScrollContainer = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mScrollContainer.setTag(null);
        this.mTitleView = (android.widget.TextView) bindings[1];
        this.mTitleView.setTag(null);
        this.mSubtitleView = (android.widget.TextView) bindings[2];
        this.mSubtitleView.setTag(null);
        // Every view from a tagged slot (0 to 10) has its tag cleared here. Slots 11 to 15 were
        // matched by id and are left untouched.
        this.infoText.setTag(null);
        this.codeEditText.setTag(null);
        this.codeDigitText1.setTag(null);
        this.codeDigitText2.setTag(null);
        this.codeDigitText3.setTag(null);
        this.codeDigitText4.setTag(null);
        this.codeDigitText5.setTag(null);
        this.codeDigitText6.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x1, so the first pass applies the typefaces.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sms_verification_linear_layout, 11);
        sViewsWithIds.put(R.id.fl_container, 12);
        sViewsWithIds.put(R.id.sms_input_error, 13);
        sViewsWithIds.put(R.id.verify_code_material_button, 14);
        sViewsWithIds.put(R.id.send_code_again_material_button, 15);
    }
    private final androidx.core.widget.NestedScrollView mScrollContainer;
    private final android.widget.TextView mTitleView;
    private final android.widget.TextView mSubtitleView;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll and the start value set this bit, so the ten typefaces are applied
        // again on each full pass: bold for the title, the info text and the six digit views, and
        // medium for the subtitle and the code input.
        if ((dirtyFlags & 0x1L) != 0) {
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.mTitleView, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.mSubtitleView, "medium");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.infoText, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeEditText, "medium");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText1, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText2, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText3, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText4, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText5, "bold");
            com.velvania.shopper.util.DataBindingAdatpers.setTypeFace(this.codeDigitText6, "bold");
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
        // Nothing is observed, so this returns false and no field change schedules a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
