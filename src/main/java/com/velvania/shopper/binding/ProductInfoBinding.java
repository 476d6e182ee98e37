/*
 * Gives typed access to the product info views and the comment list, each found once by id under
 * the root when the binding is built, with no data bound.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvania.burcutesettur.R;

/** Binding of product_detail_comment_view: the product's brand, title, rating, share and wishlist, and its comments. */
public class ProductInfoBinding extends ViewsBinding {
    /**
     * Like every field here, this is read after the superclass constructor has set the root, and
     * it depends on the id being present in the inflated layout.
     */
    @NonNull public final TextView brandText = find(R.id.brand_text);
    @NonNull public final TextView commentCountText = find(R.id.comment_count_text);
    @NonNull public final RecyclerView commentRecyclerView = find(R.id.comment_recycler_view);
    @NonNull public final TextView commentTitleText = find(R.id.comment_title_text);
    @NonNull public final ImageView productImage = find(R.id.product_image);
    @NonNull public final TextView ratingText = find(R.id.rating_text);
    @NonNull public final ImageView shareIcon = find(R.id.share_icon);
    @NonNull public final TextView shareText = find(R.id.share_text);
    @NonNull public final ImageView starIcon = find(R.id.star_icon);
    @NonNull public final TextView titleText = find(R.id.title_text);
    @NonNull public final TextView wishlistText = find(R.id.wishlist_text);

    /**
     * The arguments are handed to ViewsBinding unchanged; there is nothing else to set up.
     */
    public ProductInfoBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
