/*
 * Holds the close control, quantity list and stock unit text of a quantity sheet, each found by id
 * under the root when built.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvania.burcutesettur.R;

/** Binding of fragment_product_quantity_dialog: the sheet that picks a quantity. */
public class ProductSheetDetailBinding extends ViewsBinding {
    @NonNull public final View closeLayout = find(R.id.close_layout);
    @NonNull public final RecyclerView recyclerView = find(R.id.recycler_view);
    @NonNull public final TextView stockUnitSheetText = find(R.id.stock_unit_sheet_text);

    /**
     * Both arguments go to ViewsBinding, which runs before the lookups above.
     */
    public ProductSheetDetailBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
