// Stand-in for the data-binding runtime (not served): maps a layout to its binding class.
// The app's androidx.databinding.DataBinderMapperImpl extends it; DataBindingUtil uses that one.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** A new binding of the inflated layout {@code layoutId} at {@code root}; null if unknown. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId);

    /** The layout id of a root tag "layout/<name>_0"; 0 if unknown. */
    public abstract int getLayoutId(String tag);
}
