/*
 * Binds a ProductItem to the product detail screen. The constructor maps the inflated layout into
 * a 101-slot array, passes most views to ProductDetailBinding and links four included child
 * bindings. Changes arrive through setItem or through observer callbacks routed by onFieldChange,
 * and each one sets a bit in mDirtyFlags. executeBindings later takes a snapshot of those bits and
 * updates only the views whose masks they hit: item flags drive the visibility of four buttons and
 * the features container plus the favorite state, while a one-off pass under bit 0x800 applies
 * fonts, end drawables and tags. Each pass ends by running the child bindings.
 */
package com.velvania.shopper.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;
import com.velvania.shopper.model.ProductItem;
import com.velvania.shopper.util.DataBindingAdatpers;

/**
 * Holds the views that get styling but have no field in ProductDetailBinding, and keeps the
 * dirty-bit state that links observer callbacks to executeBindings.
 */
public class ProductDetailFragmentBindingImpl extends ProductDetailBinding  {

    /**
     * Tells mapBindings which slots of the view array are included layouts, so those become child
     * bindings instead of plain views; it is built once in the static block and shared by every
     * instance.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to slots 43 to 100 for views that are reached only by ID and carry no binding
     * expression; slots 0 to 42 are the root, the views with bound attributes and the child
     * bindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root LinearLayout of the layout, taken from slot 0 of the mapped array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // views for binding
    @NonNull
    private final LinearLayout commentView;
    /**
     * This TextView and the four below receive only a typeface in the 0x800 pass, so they are
     * looked up here from their slots.
     */
    @NonNull
    private final TextView textView14;
    @NonNull
    private final TextView textView16;
    @NonNull
    private final TextView textView18;
    @NonNull
    private final TextView textView20;
    @NonNull
    private final TextView textView27;

    static {
        // 101 equals the slot count given to mapBindings. Each setIncludes call names the
        // container slot, the include tag, the slot where the child binding lands and its layout,
        // e.g. container 30 holds the rich bar, whose binding lands in slot 39.
        sIncludes = new ViewDataBinding.IncludedLayouts(101);
        sIncludes.setIncludes(30, new String[]{"product_detail_rich_bar"}, new int[]{39}, new int[]{R.layout.product_detail_rich_bar});
        sIncludes.setIncludes(31, new String[]{"product_detail_comment_view"}, new int[]{40}, new int[]{R.layout.product_detail_comment_view});
        // Container slot 38 holds two includes at once, a plain price bar in slot 41 and a counted
        // variant in slot 42, so both child bindings always exist together.
        sIncludes.setIncludes(38, new String[]{"price_bar", "price_bar_with_count"}, new int[]{41, 42}, new int[]{R.layout.price_bar, R.layout.price_bar_with_count});
        sViewsWithIds = new SparseIntArray();
        // Each put pairs a view ID with its slot; a slot number must not repeat and must stay
        // below 101, or mapBindings would place two views in one entry or index past the array.
        sViewsWithIds.put(R.id.product_content_layout, 43);
        sViewsWithIds.put(R.id.all_screen, 44);
        sViewsWithIds.put(R.id.container_linear, 45);
        sViewsWithIds.put(R.id.picture_container, 46);
        sViewsWithIds.put(R.id.view_pager, 47);
        sViewsWithIds.put(R.id.pagerIndicator, 48);
        sViewsWithIds.put(R.id.rv_product_artist_title, 49);
        sViewsWithIds.put(R.id.product_title_bar, 50);
        sViewsWithIds.put(R.id.product_running_out_linear_layout, 51);
        sViewsWithIds.put(R.id.view_more_constraint, 52);
        sViewsWithIds.put(R.id.delivery_time_textview, 53);
        sViewsWithIds.put(R.id.stockCount, 54);
        sViewsWithIds.put(R.id.extra_webview_container, 55);
        sViewsWithIds.put(R.id.extra_webview_row, 56);
        sViewsWithIds.put(R.id.hide_price_description_container, 57);
        sViewsWithIds.put(R.id.recycler_view_product_filter, 58);
        sViewsWithIds.put(R.id.opportunity_counter_parent_layout, 59);
        sViewsWithIds.put(R.id.opportunity_counter_layout, 60);
        sViewsWithIds.put(R.id.missed_the_opportunity_layout, 61);
        sViewsWithIds.put(R.id.showcase_variant_container, 62);
        sViewsWithIds.put(R.id.showcase_variant_count, 63);
        sViewsWithIds.put(R.id.showcase_variant_color_line, 64);
        sViewsWithIds.put(R.id.showcase_variant_recyclerview, 65);
        sViewsWithIds.put(R.id.feature1_container, 66);
        sViewsWithIds.put(R.id.feature1_line, 67);
        sViewsWithIds.put(R.id.select_size_layout, 68);
        sViewsWithIds.put(R.id.select_size_arrow, 69);
        sViewsWithIds.put(R.id.feature1_recyclerview, 70);
        sViewsWithIds.put(R.id.feature2_container, 71);
        sViewsWithIds.put(R.id.feature2_line, 72);
        sViewsWithIds.put(R.id.select_size_layout2, 73);
        sViewsWithIds.put(R.id.select_size2_arrow, 74);
        sViewsWithIds.put(R.id.feature2_recyclerview, 75);
        sViewsWithIds.put(R.id.select_product_quantity_customization_container_two, 76);
        sViewsWithIds.put(R.id.quantity_customization_linear_layout, 77);
        sViewsWithIds.put(R.id.minus_button_detail_two, 78);
        sViewsWithIds.put(R.id.product_quantity_text_view_detail, 79);
        sViewsWithIds.put(R.id.plus_button_detail_two, 80);
        sViewsWithIds.put(R.id.select_product_quantity_customization_container, 81);
        sViewsWithIds.put(R.id.product_unit_view, 82);
        sViewsWithIds.put(R.id.select_product_quantity_linear_layout, 83);
        sViewsWithIds.put(R.id.product_quantity_arrow_image_view, 84);
        sViewsWithIds.put(R.id.personalization_layout, 85);
        sViewsWithIds.put(R.id.ll_container, 86);
        sViewsWithIds.put(R.id.tv_click_view, 87);
        sViewsWithIds.put(R.id.iv_click_view, 88);
        sViewsWithIds.put(R.id.rv_personalization, 89);
        sViewsWithIds.put(R.id.view_personalization, 90);
        sViewsWithIds.put(R.id.tv_personalization, 91);
        sViewsWithIds.put(R.id.personalization_recyclerview, 92);
        sViewsWithIds.put(R.id.showcase_recycler_view, 93);
        sViewsWithIds.put(R.id.empty_layout, 94);
        sViewsWithIds.put(R.id.sad_icon, 95);
        sViewsWithIds.put(R.id.tool_bar_detail, 96);
        sViewsWithIds.put(R.id.back_button, 97);
        sViewsWithIds.put(R.id.try_in_room_container, 98);
        sViewsWithIds.put(R.id.try_in_your_room, 99);
        sViewsWithIds.put(R.id.price_bar_container_line, 100);
    }

    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll narrows it to 0x800. Bits 0x1 to 0x400 record which observed object or item
     * property changed, and 0x800 asks for a full pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point for an inflated root: mapBindings walks the view tree once and returns
     * 101 entries, views or child bindings, indexed by slot.
     */
    public ProductDetailFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View indicator) {
        this(bindingComponent, indicator, ViewDataBinding.mapBindings(bindingComponent, indicator, 101, sIncludes, sViewsWithIds));
    }

    /**
     * The 5 given to super is the number of observed local fields, ids 0 to 4, matching the cases
     * in onFieldChange. Each cast by slot must agree with the layout and the static tables: slot
     * 39 is the rich bar, 40 the comment view, 41 and 42 the two price bars.
     */
    private ProductDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (androidx.core.widget.NestedScrollView) bindings[44]
                , (android.widget.ImageView) bindings[97]
                , (android.widget.Button) bindings[32]
                , (android.widget.Button) bindings[33]
                , (android.widget.TextView) bindings[11]
                , (android.widget.Button) bindings[34]
                , (com.velvania.shopper.binding.ProductInfoBinding) bindings[40]
                , (android.widget.LinearLayout) bindings[45]
                , (android.widget.TextView) bindings[13]
                , (com.google.android.material.textview.MaterialTextView) bindings[53]
                , (android.widget.RelativeLayout) bindings[94]
                , (android.widget.LinearLayout) bindings[55]
                , (android.webkit.WebView) bindings[56]
                , (android.widget.ImageView) bindings[37]
                , (android.widget.RelativeLayout) bindings[66]
                , (android.view.View) bindings[67]
                , (androidx.recyclerview.widget.RecyclerView) bindings[70]
                , (android.widget.TextView) bindings[23]
                , (android.widget.RelativeLayout) bindings[71]
                , (android.view.View) bindings[72]
                , (androidx.recyclerview.widget.RecyclerView) bindings[75]
                , (android.widget.TextView) bindings[25]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.LinearLayout) bindings[57]
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[88]
                , (android.widget.LinearLayout) bindings[86]
                , (android.widget.Button) bindings[35]
                , (com.google.android.material.button.MaterialButton) bindings[78]
                , (android.widget.TextView) bindings[17]
                , (android.widget.LinearLayout) bindings[61]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[60]
                , (android.widget.LinearLayout) bindings[59]
                , (android.widget.TextView) bindings[12]
                , (com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator) bindings[48]
                , (android.widget.LinearLayout) bindings[85]
                , (androidx.recyclerview.widget.RecyclerView) bindings[92]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
                , (com.google.android.material.button.MaterialButton) bindings[80]
                , (com.velvania.shopper.binding.PriceBarBinding) bindings[41]
                , (android.widget.LinearLayout) bindings[38]
                , (android.view.View) bindings[100]
                , (com.velvania.shopper.binding.PriceBarWithCountBinding) bindings[42]
                , (android.widget.RelativeLayout) bindings[43]
                , (android.widget.ImageView) bindings[84]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[79]
                , (android.widget.TextView) bindings[28]
                , (android.widget.LinearLayout) bindings[51]
                , (android.widget.TextView) bindings[7]
                , (android.widget.LinearLayout) bindings[50]
                , (android.view.View) bindings[82]
                , (android.widget.LinearLayout) bindings[77]
                , (androidx.recyclerview.widget.RecyclerView) bindings[58]
                , (com.velvania.shopper.binding.ProductSheetBinding) bindings[39]
                , (android.widget.LinearLayout) bindings[30]
                , (android.widget.LinearLayout) bindings[89]
                , (androidx.recyclerview.widget.RecyclerView) bindings[49]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[95]
                , (android.widget.TextView) bindings[19]
                , (android.widget.RelativeLayout) bindings[81]
                , (android.widget.LinearLayout) bindings[76]
                , (android.widget.LinearLayout) bindings[83]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[26]
                , (android.widget.ImageView) bindings[74]
                , (android.widget.ImageView) bindings[69]
                , (android.widget.LinearLayout) bindings[68]
                , (android.widget.LinearLayout) bindings[73]
                , (android.widget.ImageView) bindings[36]
                , (androidx.recyclerview.widget.RecyclerView) bindings[93]
                , (android.view.View) bindings[64]
                , (android.widget.LinearLayout) bindings[62]
                , (android.widget.TextView) bindings[63]
                , (androidx.recyclerview.widget.RecyclerView) bindings[65]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[6]
                , (com.google.android.material.textview.MaterialTextView) bindings[54]
                , (android.widget.RelativeLayout) bindings[96]
                , (android.widget.LinearLayout) bindings[98]
                , (com.google.android.material.button.MaterialButton) bindings[99]
                , (android.widget.TextView) bindings[87]
                , (android.widget.TextView) bindings[91]
                , (android.widget.TextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[52]
                , (androidx.viewpager2.widget.ViewPager2) bindings[47]
                , (android.view.View) bindings[90]
        );

        // Clearing a tag removes the marker that let mapBindings find the view, leaving the view's
        // tag free for other code.
        this.productDescriptionButton.setTag(null);
        this.productDocumentButton.setTag(null);
        this.chevronTextView.setTag(null);
        this.paymentMethodsButton.setTag(null);
        // Links the included binding to this one, so that the child's rebind requests go through
        // this binding's scheduling.
        setContainedBinding(this.commentViewId);

        this.textView13.setTag(null);
        this.toolbarFavoriteIcon.setTag(null);
        this.textView23.setTag(null);
        this.textView25.setTag(null);
        this.featuresContainer.setTag(null);
        this.textView9.setTag(null);
        this.textView15.setTag(null);
        this.commentsButton.setTag(null);
        // The root and the styling-only views are stored in fields of this class, because
        // ProductDetailBinding has none for them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView14 = (android.widget.TextView) bindings[14];
        this.textView14.setTag(null);
        this.textView16 = (android.widget.TextView) bindings[16];
        this.textView16.setTag(null);
        this.textView18 = (android.widget.TextView) bindings[18];
        this.textView18.setTag(null);
        this.textView20 = (android.widget.TextView) bindings[20];
        this.textView20.setTag(null);
        this.textView27 = (android.widget.TextView) bindings[27];
        this.textView27.setTag(null);
        // Holds the container for the included comment view; the child binding itself is the one
        // from slot 40.
        this.commentView = (android.widget.LinearLayout) bindings[31];
        this.commentView.setTag(null);
        this.textView17.setTag(null);
        this.textView21.setTag(null);
        this.newTagTextView.setTag(null);
        this.textView12.setTag(null);
        setContainedBinding(this.productPriceBarId);
        this.priceBarContainer.setTag(null);
        setContainedBinding(this.productPriceBarWithCountId);
        this.textView29.setTag(null);
        this.textView28.setTag(null);
        this.textView7.setTag(null);
        setContainedBinding(this.productRichBarId);
        this.richBarContainer.setTag(null);
        this.s1TagTextView.setTag(null);
        this.s2TagTextView.setTag(null);
        this.s3TagTextView.setTag(null);
        this.s4TagTextView.setTag(null);
        this.textView19.setTag(null);
        this.textView24.setTag(null);
        this.textView26.setTag(null);
        this.shareIcon.setTag(null);
        this.textView22.setTag(null);
        this.textView6.setTag(null);
        this.textView8.setTag(null);

        // Associates this binding with the root view so that it can be looked up from that view
        // later.
        setRootTag(root);
        // Marks a full pass as pending, so the first executeBindings applies the static styling
        // and every item-driven visibility together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 is part of every mask in executeBindings, so everything is re-applied
            mDirtyFlags = 0x800L;
        }
        // The child bindings are invalidated too, so the next pass, which calls executeBindingsOn
        // for all four, re-applies their views as well.
        this.productRichBarId.invalidateAll();
        this.commentViewId.invalidateAll();
        this.productPriceBarId.invalidateAll();
        this.productPriceBarWithCountId.invalidateAll();
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame end in a single pass.
        requestRebind();
    }

    /**
     * Returns true if this binding or any of its four children has changes not yet applied; its
     * own flags are read under the same lock that every writer uses.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Each child is checked in turn, and the first one with pending work ends the check early.
        if (this.productRichBarId.hasPendingBindings()) {
            return true;
        }
        if (this.commentViewId.hasPendingBindings()) {
            return true;
        }
        if (this.productPriceBarId.hasPendingBindings()) {
            return true;
        }
        if (this.productPriceBarWithCountId.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Field id 0 means the whole child binding changed. It sets bit 0x1, which none of
     * executeBindings' masks test, so its effect is the rebind that a true result requests, in
     * which executeBindingsOn refreshes that child.
     */
    private boolean onProductPriceBarWithCountChanged(com.velvania.shopper.binding.PriceBarWithCountBinding productPriceBarWithCountId, int indicator) {
        switch (indicator) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the rich bar binding at local field 1, using bit 0x2.
     */
    private boolean onProductRichBarChanged(com.velvania.shopper.binding.ProductSheetBinding productRichBarId, int indicator) {
        switch (indicator) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the plain price bar binding at local field 2, using bit 0x4.
     */
    private boolean onProductPriceBarChanged(com.velvania.shopper.binding.PriceBarBinding productPriceBarId, int indicator) {
        switch (indicator) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Maps each ProductItem property id to one dirty bit. Id 0 means the whole item changed and
     * sets 0x8, which every item mask includes, so all item views are recomputed. Example: if only
     * favoriteActive changes, id 12 sets 0x40; 0x40 & 0x848 is nonzero while 0x40 & 0x828 is zero,
     * so only the favorite icon and the rich bar are refreshed.
     */
    private boolean onProductItemChanged(ProductItem item, int indicator) {
        switch (indicator) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 14: {
                // featuresContainerActive
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 12: {
                // favoriteActive
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 20: {
                // openProductDescriptionButtonActive
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 21: {
                // openProductDocumentButtonActive
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 19: {
                // openPaymentMethodsButtonActive
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 18: {
                // openCommentsButtonActive
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        // Any other property id returns false, and no rebind is requested for it.
        return false;
    }
    /**
     * Same pattern for the comment view binding at local field 4, using bit 0x10.
     */
    private boolean onCommentViewChanged(com.velvania.shopper.binding.ProductInfoBinding commentViewId, int indicator) {
        switch (indicator) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the bound item. A null item is accepted and binds as if every flag were false.
     */
    @Override
    public void setItem(@Nullable ProductItem item) {
        // Subscribes to the new item's property changes under local id 3 and drops the listener on
        // any previous item, so later notifications reach onProductItemChanged.
        updateRegistration(3, item);
        this.mItem = item;
        synchronized (this) {
            // Bit 0x8 is part of every item mask, so a new item recomputes every item-driven view
            // on the next pass.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding that its item variable changed.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Called when an observed object notifies. localFieldId is the registration slot, 0 to 4, and
     * fieldId is the changed property; a true result makes the caller request a rebind, and an
     * unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onProductPriceBarWithCountChanged((com.velvania.shopper.binding.PriceBarWithCountBinding) object, fieldId);
            case 1 :
                return onProductRichBarChanged((com.velvania.shopper.binding.ProductSheetBinding) object, fieldId);
            case 2 :
                return onProductPriceBarChanged((com.velvania.shopper.binding.PriceBarBinding) object, fieldId);
            case 3 :
                return onProductItemChanged((ProductItem) object, fieldId);
            case 4 :
                return onCommentViewChanged((com.velvania.shopper.binding.ProductInfoBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Each group reads one item getter only when its mask hits the snapshot and turns the result
     * into VISIBLE or GONE. The view is written later under the same mask, so a value is written
     * only in a pass that computed it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock; a change that arrives
        // while views are being set writes new bits into mDirtyFlags and schedules another pass
        // instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean openCommentsButtonActive = false;
        int openCommentsButtonActiveopenCommentsButtonWrappingVISIBLEopenCommentsButtonWrappingGONE = 0;
        int openProductDescriptionButtonActiveopenProductDescriptionButtonWrappingVISIBLEopenProductDescriptionButtonWrappingGONE = 0;
        int openProductDocumentButtonActiveopenProductDocumentButtonWrappingVISIBLEopenProductDocumentButtonWrappingGONE = 0;
        boolean favoriteActive = false;
        int openPaymentMethodsButtonActiveopenPaymentMethodsButtonWrappingVISIBLEopenPaymentMethodsButtonWrappingGONE = 0;
        boolean itemFeaturesContainerActive = false;
        boolean itemOpenProductDescriptionButtonActive = false;
        // Read once into a local so that the whole pass uses one item. If it is null, every getter
        // is skipped and the defaults above remain, so all gated views become GONE and favorite is
        // false.
        ProductItem item = this.mItem;
        boolean itemOpenPaymentMethodsButtonActive = false;
        int featureActiveViewVISIBLEfeatureActiveViewGONE = 0;
        boolean itemOpenProductDocumentButtonActive = false;

        // 0xfe8 combines item bit 0x8, the six property bits and 0x800; a change only in a child
        // binding (0x1, 0x2, 0x4, 0x10) skips every item read.
        if ((dirtyFlags & 0xfe8L) != 0) {


            // Example: after setItem the snapshot is 0x8, which passes 0x828; if the getter
            // returns false the value is View.GONE, and the matching write below hides
            // featuresContainer.
            if ((dirtyFlags & 0x828L) != 0) {
                if (item != null) {
                    itemFeaturesContainerActive = item.getFeaturesContainerActive();
                }
                if ((dirtyFlags & 0x828L) != 0) {
                    if (itemFeaturesContainerActive) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }

                featureActiveViewVISIBLEfeatureActiveViewGONE = (itemFeaturesContainerActive) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x888L) != 0) {
                if (item != null) {
                    itemOpenProductDescriptionButtonActive = item.getOpenProductDescriptionButtonActive();
                }
                if ((dirtyFlags & 0x888L) != 0) {
                    if (itemOpenProductDescriptionButtonActive) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                openProductDescriptionButtonActiveopenProductDescriptionButtonWrappingVISIBLEopenProductDescriptionButtonWrappingGONE = (itemOpenProductDescriptionButtonActive) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                if (item != null) {
                    openCommentsButtonActive = item.getOpenCommentsButtonActive();
                }
                if ((dirtyFlags & 0xc08L) != 0) {
                    if (openCommentsButtonActive) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }

                openCommentsButtonActiveopenCommentsButtonWrappingVISIBLEopenCommentsButtonWrappingGONE = (openCommentsButtonActive) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x908L) != 0) {
                if (item != null) {
                    itemOpenProductDocumentButtonActive = item.getOpenProductDocumentButtonActive();
                }
                if ((dirtyFlags & 0x908L) != 0) {
                    if (itemOpenProductDocumentButtonActive) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }

                openProductDocumentButtonActiveopenProductDocumentButtonWrappingVISIBLEopenProductDocumentButtonWrappingGONE = (itemOpenProductDocumentButtonActive) ? View.VISIBLE : View.GONE;
            }
            // Favorite needs no conversion to visibility; the boolean itself is passed on below.
            if ((dirtyFlags & 0x848L) != 0) {

                if (item != null) {
                    favoriteActive = item.getFavoriteActive();
                }
            }
            if ((dirtyFlags & 0xa08L) != 0) {
                if (item != null) {
                    itemOpenPaymentMethodsButtonActive = item.getOpenPaymentMethodsButtonActive();
                }
                if ((dirtyFlags & 0xa08L) != 0) {
                    if (itemOpenPaymentMethodsButtonActive) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }

                openPaymentMethodsButtonActiveopenPaymentMethodsButtonWrappingVISIBLEopenPaymentMethodsButtonWrappingGONE = (itemOpenPaymentMethodsButtonActive) ? View.VISIBLE : View.GONE;
            }
        }

        // Static styling runs only when 0x800 is set, and only invalidateAll sets it, so an item
        // change never re-applies fonts, drawables or tags.
        if ((dirtyFlags & 0x800L) != 0) {
            // The end drawable is loaded through AppCompatResources, which can load vector
            // drawables on older API levels as well.
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.productDescriptionButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(productDescriptionButton.getContext(), R.drawable.ic_arrow_right_24));
            DataBindingAdatpers.setTypeFace(this.productDescriptionButton, "semi_bold");
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.productDocumentButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(productDocumentButton.getContext(), R.drawable.ic_arrow_right_24));
            DataBindingAdatpers.setTypeFace(this.productDocumentButton, "semi_bold");
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.chevronTextView, androidx.appcompat.content.res.AppCompatResources.getDrawable(chevronTextView.getContext(), R.drawable.ic_chevron_right_grey_24));
            DataBindingAdatpers.setTypeFace(this.chevronTextView, "bold");
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.paymentMethodsButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(paymentMethodsButton.getContext(), R.drawable.ic_arrow_right_24));
            DataBindingAdatpers.setTypeFace(this.paymentMethodsButton, "semi_bold");
            DataBindingAdatpers.setTypeFace(this.textView13, "medium");
            DataBindingAdatpers.setTypeFace(this.textView23, "bold");
            DataBindingAdatpers.setTypeFace(this.textView25, "bold");
            DataBindingAdatpers.setTypeFace(this.textView9, "bold");
            DataBindingAdatpers.setTypeFace(this.textView15, "medium");
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.commentsButton, androidx.appcompat.content.res.AppCompatResources.getDrawable(commentsButton.getContext(), R.drawable.ic_arrow_right_24));
            DataBindingAdatpers.setTypeFace(this.commentsButton, "semi_bold");
            DataBindingAdatpers.setTypeFace(this.textView14, "medium");
            DataBindingAdatpers.setTypeFace(this.textView16, "medium");
            DataBindingAdatpers.setTypeFace(this.textView18, "medium");
            DataBindingAdatpers.setTypeFace(this.textView20, "medium");
            DataBindingAdatpers.setTypeFace(this.textView27, "bold");
            DataBindingAdatpers.setTypeFace(this.textView17, "medium");
            DataBindingAdatpers.setTypeFace(this.textView21, "medium");
            // The tag setters always get a fixed 0 here rather than a value from the item.
            DataBindingAdatpers.setNewTag(this.newTagTextView, 0);
            DataBindingAdatpers.setTypeFace(this.newTagTextView, "bold");
            DataBindingAdatpers.setTypeFace(this.textView12, "medium");
            DataBindingAdatpers.setTypeFace(this.textView29, "bold");
            DataBindingAdatpers.setTypeFace(this.textView28, "bold");
            DataBindingAdatpers.setTypeFace(this.textView7, "medium");
            DataBindingAdatpers.setS1Tag(this.s1TagTextView, 0);
            DataBindingAdatpers.setTypeFace(this.s1TagTextView, "bold");
            DataBindingAdatpers.setS2Tag(this.s2TagTextView, 0);
            DataBindingAdatpers.setTypeFace(this.s2TagTextView, "bold");
            DataBindingAdatpers.setS3Tag(this.s3TagTextView, 0);
            DataBindingAdatpers.setTypeFace(this.s3TagTextView, "bold");
            DataBindingAdatpers.setS4Tag(this.s4TagTextView, 0);
            DataBindingAdatpers.setTypeFace(this.s4TagTextView, "bold");
            DataBindingAdatpers.setTypeFace(this.textView19, "medium");
            DataBindingAdatpers.setTypeFace(this.textView24, "bold");
            DataBindingAdatpers.setTypeFace(this.textView26, "bold");
            DataBindingAdatpers.setTagCustomIcon(this.shareIcon, "share");
            DataBindingAdatpers.setTypeFace(this.textView22, "bold");
            DataBindingAdatpers.setTypeFace(this.textView6, "bold");
            DataBindingAdatpers.setTypeFace(this.textView8, "semi_bold");
        }
        // Each visibility write uses the same mask as the group that computed its value; with a
        // different mask, a view could receive the local default 0 (VISIBLE) from a pass that
        // never read the item.
        if ((dirtyFlags & 0x888L) != 0) {
            this.productDescriptionButton.setVisibility(openProductDescriptionButtonActiveopenProductDescriptionButtonWrappingVISIBLEopenProductDescriptionButtonWrappingGONE);
        }
        if ((dirtyFlags & 0x908L) != 0) {
            this.productDocumentButton.setVisibility(openProductDocumentButtonActiveopenProductDocumentButtonWrappingVISIBLEopenProductDocumentButtonWrappingGONE);
        }
        if ((dirtyFlags & 0xa08L) != 0) {
            this.paymentMethodsButton.setVisibility(openPaymentMethodsButtonActiveopenPaymentMethodsButtonWrappingVISIBLEopenPaymentMethodsButtonWrappingGONE);
        }
        if ((dirtyFlags & 0x848L) != 0) {
            DataBindingAdatpers.setToolbarFavoriteIcon(this.toolbarFavoriteIcon, favoriteActive);
            // Passes the favorite state into the rich bar child binding; that child's views update
            // in executeBindingsOn below, within the same pass.
            this.productRichBarId.setFavoriteActive(favoriteActive);
        }
        if ((dirtyFlags & 0x828L) != 0) {

            this.featuresContainer.setVisibility(featureActiveViewVISIBLEfeatureActiveViewGONE);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            this.commentsButton.setVisibility(openCommentsButtonActiveopenCommentsButtonWrappingVISIBLEopenCommentsButtonWrappingGONE);
        }
        // Children run last, after the parent has passed values into them, and each one does work
        // only if it has pending changes.
        executeBindingsOn(this.productRichBarId);
        executeBindingsOn(this.commentViewId);
        executeBindingsOn(this.productPriceBarId);
        executeBindingsOn(this.productPriceBarWithCountId);
    }
}
