package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Binding of product_detail_tag_layout: the tag layout's container (its root). */
public class TagLayoutBinding extends ViewsBinding {
    @NonNull public final ConstraintLayout tagContainer = (ConstraintLayout) getRoot();

    public TagLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
