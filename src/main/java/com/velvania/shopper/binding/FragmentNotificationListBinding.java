/*
 * Exposes the notification RecyclerView of a FrameLayout-rooted screen without binding any data.
 * mapBindings fills two slots, the root through its binding tag and the list through
 * sViewsWithIds. The constructor then keeps the list public and the frame private, tags the root
 * and schedules one rebind, which has nothing to write.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.R;

/**
 * Binding for fragment_notification_list: a list in a FrameLayout. It binds no data.
 */
public class FragmentNotificationListBinding extends ViewDataBinding  {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public FragmentNotificationListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// 2 slots: the root at 0, and the list at 1, found by R.id.recycler_view.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentNotificationListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        super(bindingComponent, root, 0);
        // Slot 1 is filled through the recycler_view entry of sViewsWithIds rather than through a
        // binding tag, so unlike the root its tag is left as it is.
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps a view id to its slot in the array that mapBindings returns. The index must stay
        // below the slot count of 2 passed in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    private final android.widget.FrameLayout mRootLayout;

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
            // After construction this is true, because invalidateAll leaves 0x1 set. It stays true
            // until the next executeBindings zeroes the flags.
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
