/*
 * Collects the views of a variant-and-purchase sheet by id through the inherited find. These
 * include the product image, brand, title and subtitle, old and selling prices with a discount
 * percentage, and stock counts. They also include a variant list with its title and error text,
 * plus the add-to-cart, outlined and stock-alarm buttons. The fields initialize in declaration
 * order once ViewsBinding's constructor has returned.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velvania.burcutesettur.R;

/** Binding of fragment_select_color_dialog: the sheet that picks the second variant feature and buys. */
public class PriceBinding extends ViewsBinding {
    @NonNull public final MaterialButton addToCartButton = find(R.id.add_to_cart_button);
    @NonNull public final TextView brandText = find(R.id.brand_text);
    @NonNull public final TextView discountPercentText = find(R.id.discount_percent_text);
    @NonNull public final TextView lastProductCountText = find(R.id.last_product_count_text);
    @NonNull public final View lastProductCountTitle = find(R.id.last_product_count_title);
    @NonNull public final View noticeText = find(R.id.notice_text);
    /**
     * The outlined button and its label are separate ids, so text set through one field does not
     * reach the other.
     */
    @NonNull public final MaterialButton outlinedButton = find(R.id.outlined_button);
    @NonNull public final TextView outlinedButtonText = find(R.id.outlined_button_text);
    @NonNull public final TextView oldPriceText = find(R.id.old_price_text);
    @NonNull public final ImageView productImage = find(R.id.product_image);
    @NonNull public final TextView sellPriceText = find(R.id.sell_price_text);
    /**
     * find is called with this id again for buyNowButton below, so both fields come from one id.
     * Only this field is typed as a MaterialButton; buyNowButton is a plain View.
     */
    @NonNull public final MaterialButton stockAlarmButton = find(R.id.stock_alarm_button);
    @NonNull public final TextView subtitleText = find(R.id.subtitle_text);
    @NonNull public final TextView titleText = find(R.id.title_text);
    @NonNull public final View variantButton = find(R.id.variant_button);
    @NonNull public final TextView variantErrorText = find(R.id.variant_error_text);
    /** The button the code calls buy-now checks the stock alarm: it is this sheet's stock alarm button. */
    @NonNull public final View buyNowButton = find(R.id.stock_alarm_button);
    @NonNull public final View dismissLayout = find(R.id.dismiss_layout);
    @NonNull public final RecyclerView variantList = find(R.id.variant_list);
    @NonNull public final TextView variantTitle = find(R.id.variant_title);

    public PriceBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
