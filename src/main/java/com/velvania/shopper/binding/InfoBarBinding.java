package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.velvania.burcutesettur.R;

/** Binding of product_detail_info_bar: the action, rich bar and secondary info parts under the title. */
public class InfoBarBinding extends ViewsBinding {
    @NonNull public final View actionLayout = find(R.id.action_layout);
    @NonNull public final View richBarLayout = find(R.id.rich_bar_layout);
    @NonNull public final View secondaryInfoLayout = find(R.id.secondary_info_layout);

    public InfoBarBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
