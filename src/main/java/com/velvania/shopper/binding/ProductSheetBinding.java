/*
 * Binds a bar whose root is exposed as sheetLayout and whose favorite icon tracks a favoriteActive
 * flag. The constructor and the data binding variable both route through setFavoriteActive, which
 * hands the icon and flag to DataBindingAdatpers.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;
import com.velvania.shopper.util.DataBindingAdatpers;

/** Binding of product_detail_rich_bar: the bar (its root) and its favorite icon, bound to favoriteActive. */
public class ProductSheetBinding extends ViewsBinding {
    /**
     * Reads the root that ViewsBinding's constructor has already set.
     */
    @NonNull public final View sheetLayout = getRoot();
    @NonNull public final ImageView favoriteIcon = find(R.id.rich_bar_favorite_icon);

    public ProductSheetBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        // Runs after the field initializers, so favoriteIcon is found before it is styled. The
        // icon always starts inactive.
        setFavoriteActive(false);
    }

    public void setFavoriteActive(boolean favoriteActive) {
        DataBindingAdatpers.setToolbarFavoriteIcon(favoriteIcon, favoriteActive);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.favoriteActive == variableId) {
            // Only Boolean.TRUE activates; null or any other object sets false. The method returns
            // true only for this id.
            setFavoriteActive(Boolean.TRUE.equals(variable));
            return true;
        }
        return false;
    }
}
