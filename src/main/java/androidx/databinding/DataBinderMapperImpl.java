package androidx.databinding;

import android.view.View;

/**
 * The mapper DataBindingUtil starts from, as the data-binding compiler generates it for an app:
 * it hands every lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private final DataBinderMapper appMapper = new com.velvania.burcutesettur.DataBinderMapperImpl();

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        return appMapper.getDataBinder(component, root, layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return appMapper.getLayoutId(tag);
    }
}
