/*
 * Gathers the price bar's views by id, each through the inherited find, in field order once
 * ViewsBinding's constructor has run. The class carries two WebViews, numericPriceWebView and
 * webView, next to the plain price and discount texts. It also exposes the add-to-cart layout and
 * its label as separate fields.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvania.burcutesettur.R;

/** Binding of price_bar: the price bar with the add-to-cart button. */
public class PriceBarBinding extends ViewsBinding {
    @NonNull public final LinearLayout addToCartLayout = find(R.id.add_to_cart_layout);
    @NonNull public final TextView addToCartText = find(R.id.add_to_cart_text);
    @NonNull public final TextView discountText = find(R.id.discount_text);
    @NonNull public final TextView discountText2 = find(R.id.discount_text2);
    @NonNull public final View numericPriceLayout = find(R.id.numeric_price_layout);
    @NonNull public final WebView numericPriceWebView = find(R.id.numeric_price_web_view);
    @NonNull public final TextView priceText = find(R.id.price_text);
    @NonNull public final WebView webView = find(R.id.web_view);

    public PriceBarBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
