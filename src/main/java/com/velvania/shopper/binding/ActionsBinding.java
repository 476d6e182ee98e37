/*
 * Holds the six action views of a product's action bar, each looked up once by id through the
 * inherited find. Java runs these field initializers in declaration order after super(...)
 * returns, so every find call sees whatever the ViewsBinding constructor set up from root.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.velvania.burcutesettur.R;

/** Binding of product_detail_actions: the product's action buttons. */
public class ActionsBinding extends ViewsBinding {
    @NonNull public final View favoriteLayout = find(R.id.favorite_layout);
    @NonNull public final View priceAlarmLayout = find(R.id.price_alarm_layout);
    @NonNull public final View primaryActionLayout = find(R.id.primary_action_layout);
    @NonNull public final View refreshLayout = find(R.id.refresh_layout);
    @NonNull public final View secondaryActionLayout = find(R.id.secondary_action_layout);
    @NonNull public final View shareLayout = find(R.id.share_layout);

    public ActionsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
