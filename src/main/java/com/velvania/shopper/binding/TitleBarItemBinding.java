package com.velvania.shopper.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvania.burcutesettur.R;

/** Binding of item_product_detail_title_bar: one title bar line under the product title. */
public class TitleBarItemBinding extends ViewsBinding {
    @NonNull public final TextView titleTextView = find(R.id.title_text_view);

    public TitleBarItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
