/*
 * Keeps a login form's text fields in two-way sync with a LoginDataItem. setLoginData registers
 * the item for change notification under local field 0 and marks it dirty. Property changes arrive
 * through onFieldChange and onFieldChanged, each of which sets one dirty bit per property.
 * executeBindings takes a snapshot of mDirtyFlags, clears it and copies only the dirty properties
 * into the views. In the other direction, four InverseBindingListener objects, attached as text
 * watchers on a full pass, write each edited text back into whichever item is bound at that
 * moment.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;

public class LoginFormBinding extends LoginFormBindingBase  {

    public LoginFormBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Of the 39 slots, indices 0 to 5 are views found by binding tag and 6 to 38 are found
		// through the ids in sViewsWithIds. The order of the casts passed to the base constructor
		// must keep matching these indices, or views land in the wrong fields or fail the cast.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private LoginFormBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[4]
                , (android.widget.ScrollView) bindings[6]
                , (com.hbb20.CountryCodePicker) bindings[18]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.TextView) bindings[13]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.TextView) bindings[10]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.TextView) bindings[29]
                , (android.widget.EditText) bindings[1]
                , (android.widget.FrameLayout) bindings[15]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.RelativeLayout) bindings[30]
                , (com.facebook.login.widget.LoginButton) bindings[33]
                , (android.widget.TextView) bindings[22]
                , (android.widget.FrameLayout) bindings[38]
                , (android.widget.RelativeLayout) bindings[34]
                , (android.view.View) bindings[14]
                , (android.view.View) bindings[11]
                , (android.widget.TextView) bindings[23]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.TextView) bindings[32]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.TextView) bindings[36]
                , (android.widget.LinearLayout) bindings[24]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (android.widget.FrameLayout) bindings[19]
                , (android.widget.ImageView) bindings[20]
                , (com.google.android.material.textfield.TextInputLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.EditText) bindings[2]
                , (android.widget.RelativeLayout) bindings[37]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[25]
                , (android.widget.ImageView) bindings[5]
        );
        // The views found by tag have those tags cleared once they are captured. The root frame at
        // index 0 is held in this class rather than in the base class.
        this.activeButtonText.setTag(null);
        this.emailEditText.setTag(null);
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.passwordEditText.setTag(null);
        this.phoneEditText.setTag(null);
        this.loadingImageView.setTag(null);
        setRootTag(root);
        // This runs after the field initializers, so it replaces the all-ones start value with
        // 0x20. Because every property mask in executeBindings includes 0x20, that single bit
        // still selects every text setter as well as the one-time setup.
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a fixed slot in the bindings array. If an id is absent from the inflated
        // layout, that slot stays null and the matching field receives null.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.email_login_form, 7);
        sViewsWithIds.put(R.id.decision_bar, 8);
        sViewsWithIds.put(R.id.decision_phone_container, 9);
        sViewsWithIds.put(R.id.decision_phone, 10);
        sViewsWithIds.put(R.id.line_bottom_phone_decision, 11);
        sViewsWithIds.put(R.id.decision_email_container, 12);
        sViewsWithIds.put(R.id.decision_email, 13);
        sViewsWithIds.put(R.id.line_bottom_email_decision, 14);
        sViewsWithIds.put(R.id.email_frame_layout, 15);
        sViewsWithIds.put(R.id.email_image_view, 16);
        sViewsWithIds.put(R.id.phone_container, 17);
        sViewsWithIds.put(R.id.country_code_picker, 18);
        sViewsWithIds.put(R.id.password_frame_layout, 19);
        sViewsWithIds.put(R.id.password_image_view, 20);
        sViewsWithIds.put(R.id.password_input_layout, 21);
        sViewsWithIds.put(R.id.forgot_password, 22);
        sViewsWithIds.put(R.id.loginAlertMessageTextView, 23);
        sViewsWithIds.put(R.id.options_layout, 24);
        sViewsWithIds.put(R.id.signin, 25);
        sViewsWithIds.put(R.id.sign_up_dealer, 26);
        sViewsWithIds.put(R.id.sign_up_text_view, 27);
        sViewsWithIds.put(R.id.sign_up, 28);
        sViewsWithIds.put(R.id.desc_multi, 29);
        sViewsWithIds.put(R.id.facebook, 30);
        sViewsWithIds.put(R.id.login_facebook_icon_image_view, 31);
        sViewsWithIds.put(R.id.login_facebook_text_view, 32);
        sViewsWithIds.put(R.id.fb_button, 33);
        sViewsWithIds.put(R.id.google, 34);
        sViewsWithIds.put(R.id.login_google_icon_image_view, 35);
        sViewsWithIds.put(R.id.login_google_text_view, 36);
        sViewsWithIds.put(R.id.progressBarLayout, 37);
        sViewsWithIds.put(R.id.fragment, 38);
    }
    private final android.widget.FrameLayout mRootLayout;

    // two-way bindings: copy the edited text back into the login data
    private  androidx.databinding.InverseBindingListener mActiveButtonListener =  new  androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the view's current text as a string and pushes it into activeButtonName, but
            // only while an item is bound. If no item is bound, the edit is dropped and nothing
            // else changes.
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LoginFormBinding.this.activeButtonText);
            com.velvania.shopper.model.LoginDataItem loginData = LoginFormBinding.this.loginData;
            boolean loginDataNotNull = false;

            loginDataNotNull = (loginData) != (null);
            if (loginDataNotNull) {
                loginData.setActiveButtonName(((java.lang.String) callbackArg_0));
            }
        }
    };
    private  androidx.databinding.InverseBindingListener mEmailListener =  new  androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Follows the same write-back rule as the listener above, storing the email field's
            // text into the bound item's email.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LoginFormBinding.this.emailEditText);
            com.velvania.shopper.model.LoginDataItem loginData = LoginFormBinding.this.loginData;
            boolean loginDataNotNull = false;

            loginDataNotNull = (loginData) != (null);
            if (loginDataNotNull) {
                loginData.setEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    private  androidx.databinding.InverseBindingListener mPasswordListener =  new  androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Follows the same write-back rule, storing the text of the password input into the
            // bound item's password.
            java.lang.String callbackArg_1 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LoginFormBinding.this.passwordEditText);
            com.velvania.shopper.model.LoginDataItem loginData = LoginFormBinding.this.loginData;
            boolean loginDataNotNull = false;

            loginDataNotNull = (loginData) != (null);
            if (loginDataNotNull) {
                loginData.setPassword(((java.lang.String) callbackArg_1));
            }
        }
    };
    private  androidx.databinding.InverseBindingListener mPhoneListener =  new  androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Follows the same write-back rule, storing the text of the phone field into the bound
            // item's phone.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LoginFormBinding.this.phoneEditText);
            com.velvania.shopper.model.LoginDataItem loginData = LoginFormBinding.this.loginData;
            boolean loginDataNotNull = false;

            loginDataNotNull = (loginData) != (null);
            if (loginDataNotNull) {
                loginData.setPhone(((java.lang.String) callbackArg_0));
            }
        }
    };

    @Override
    protected void executeBindings() {
        // Works on a snapshot. The flags are copied and cleared under the lock, so a property
        // change that arrives during the pass sets a fresh bit and leads to another pass instead
        // of being lost.
        long dirtyFlags = 0;
        String androidxDatabindingViewDataBindingSafeUnboxTSPhone = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTSPassword = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTSActiveButtonName = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTSEmail = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once, so every getter below uses the same object even if setLoginData
        // replaces the field in the meantime.
        com.velvania.shopper.model.LoginDataItem loginData = this.loginData;
        // Each property mask is that property's own bit plus 0x1 (new item) plus 0x20 (full pass).
        // For example, 0x23 = 0x20 | 0x2 | 0x1, so the email is re-read when the item is replaced,
        // when its email changes or after invalidateAll. A lone phone change (0x4) skips the
        // email.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x25L) != 0) {
                // When no item is bound, the local stays null and the matching setText below
                // receives null.
                if (loginData != null) {
                        // read loginData.phone
                        androidxDatabindingViewDataBindingSafeUnboxTSPhone = loginData.getPhone();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (loginData != null) {
                        // read loginData.password
                        androidxDatabindingViewDataBindingSafeUnboxTSPassword = loginData.getPassword();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (loginData != null) {
                        // read loginData.activeButtonName
                        androidxDatabindingViewDataBindingSafeUnboxTSActiveButtonName = loginData.getActiveButtonName();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (loginData != null) {
                        // read loginData.email
                        androidxDatabindingViewDataBindingSafeUnboxTSEmail = loginData.getEmail();
                }
            }
        }

        // A view is written only when its property's mask matched above. Each setter therefore
        // gets the value just read, or null when no item is bound. TextViewBindingAdapter.setText
        // leaves the view untouched when the text is already equal.
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activeButtonText, androidxDatabindingViewDataBindingSafeUnboxTSActiveButtonName);
        }
        // Bit 0x20 is set only by invalidateAll and the all-ones start value. The watchers and the
        // loading animation are therefore attached on full passes, not on every property change.
        if ((dirtyFlags & 0x20L) != 0) {
            // Each watcher passes null for the before, on and after callbacks and supplies only
            // the inverse listener, which runs when the text changes and writes the text back into
            // the item.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activeButtonText, null, null, null, mActiveButtonListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEditText, null, null, null, mEmailListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditText, null, null, null, mPasswordListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEditText, null, null, null, mPhoneListener);
            com.velvania.shopper.util.DataBindingAdatpers.setAnimation(this.loadingImageView, "loading");
        }
        // The setters that follow use the masks built above: 0x23 for email, 0x29 for password and
        // 0x25 for phone, matching the reads earlier in the pass.
        if ((dirtyFlags & 0x23L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailEditText, androidxDatabindingViewDataBindingSafeUnboxTSEmail);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEditText, androidxDatabindingViewDataBindingSafeUnboxTSPassword);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phoneEditText, androidxDatabindingViewDataBindingSafeUnboxTSPhone);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x20, which is enough because every property mask includes it. Any
                // bits queued before this call are overwritten rather than kept.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, and again whenever a
        // setter, a field change or invalidateAll sets a bit.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a LoginDataItem property id to its dirty bit: 0 (the whole object) to 0x1, 8 to 0x2, 23
     * to 0x4, 22 to 0x8 and 1 to 0x10. These line up with the masks in executeBindings that read
     * email, phone, password and activeButtonName. Returning true tells the base class to schedule
     * a rebind; any other id returns false and leaves the views as they are.
     */
    private boolean onFieldChanged(com.velvania.shopper.model.LoginDataItem loginData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 8: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 22: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 1: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is routed on, because that is the slot setLoginData registers. The
        // cast depends on only a LoginDataItem ever being registered there.
        switch (localFieldId) {
            case 0 :
                return onFieldChanged(((com.velvania.shopper.model.LoginDataItem) object), fieldId);
        }
        return false;
    }

    @Override
    public void setLoginData(com.velvania.shopper.model.LoginDataItem loginData) {
        // Registers the item under local field 0 so its property notifications reach
        // onFieldChange. The registration replaces whatever item was held before, and a null item
        // only drops the old registration.
        updateRegistration(0, loginData); 
        this.loginData = loginData;
        synchronized(this) {
            // Bit 0x1 is part of every property mask, so a new item refreshes all four text fields
            // but does not reattach the watchers.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that loginData changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.loginData);
        super.requestRebind();
    }

    // dirty flag: 0x1 loginData, 0x2 email, 0x4 phone, 0x8 password,
    // 0x10 activeButtonName, 0x20 one-time bindings pending
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
