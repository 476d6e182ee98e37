/*
 * Resolves the app's layouts for data binding from two tables filled once in the constructor. One
 * table maps a layout id to the constructor of its binding class; the other maps the tag a
 * layout's root carries to that layout id. getDataBinder reads the first to build a binding over
 * an inflated root, and getLayoutId reads the second to find which layout a tagged view came from.
 * androidx's DataBinderMapperImpl hands both lookups here, and after construction the tables are
 * only read.
 */
package com.velvania.burcutesettur;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvania.shopper.binding.CatalogRecyclerBinding;
import com.velvania.shopper.binding.ItemNewGetOrderBindingImpl;
import com.velvania.shopper.binding.LoginFormBinding;
import com.velvania.shopper.binding.OrderActivityBindingImpl;
import com.velvania.shopper.binding.OrderDetailItemBinding;
import com.velvania.shopper.binding.ProductReviewBindingImpl;
import com.velvania.shopper.binding.SemiBoldLabelBinding;
import com.velvania.shopper.binding.SlowlyRecyclerBinding;
import com.velvania.shopper.binding.SmsVerificationBinding;

import java.util.HashMap;

/**
 * The app's layouts and their binding classes. A layout's root carries the tag
 * "layout/<name>_0"; to bind a new layout, add one line to the constructor:
 * {@code add(R.layout.<name>, "<name>", <BindingClass>::new);}
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /** A binding class's constructor (DataBindingComponent, View root). */
    public interface Factory {
        /**
         * Each entry is a method reference to a binding class's constructor, so a class fits only
         * if it has a constructor taking exactly these two arguments in this order.
         */
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /**
     * Keyed by layout resource id and read by getDataBinder.
     */
    private final SparseArray<Factory> factories = new SparseArray<>();
    /**
     * Keyed by the full root tag, such as "layout/price_bar_0", and read by getLayoutId.
     */
    private final HashMap<String, Integer> layoutIds = new HashMap<>();

    /**
     * Registers 23 layouts. The name given has to produce the tag the layout's root really
     * carries, while the class paired with it need not share its name: fragment_select_size_dialog
     * binds through ProductDetailTopBinding.
     */
    public DataBinderMapperImpl() {
        add(R.layout.activity_new_get_orders, "activity_new_get_orders", OrderActivityBindingImpl::new);
        add(R.layout.empty_orders, "empty_orders", SemiBoldLabelBinding::new);
        add(R.layout.fragment_catalog, "fragment_catalog", CatalogRecyclerBinding::new);
        add(R.layout.fragment_login_form, "fragment_login_form", LoginFormBinding::new);
        add(R.layout.fragment_slowly_recycler, "fragment_slowly_recycler", SlowlyRecyclerBinding::new);
        add(R.layout.fragment_sms_verification, "fragment_sms_verification", SmsVerificationBinding::new);
        add(R.layout.item_new_get_order, "item_new_get_order", ItemNewGetOrderBindingImpl::new);
        add(R.layout.item_order_detail, "item_order_detail", OrderDetailItemBinding::new);
        add(R.layout.item_product_detail_comment, "item_product_detail_comment", ProductReviewBindingImpl::new);
        add(R.layout.fragment_notification_list, "fragment_notification_list", com.velvania.shopper.binding.FragmentNotificationListBinding::new);
        add(R.layout.empty_notification_list, "empty_notification_list", com.velvania.shopper.binding.EmptyNotificationListBinding::new);
        add(R.layout.activity_product_detail, "activity_product_detail", com.velvania.shopper.binding.ProductDetailFragmentBindingImpl::new);
        add(R.layout.product_detail_rich_bar, "product_detail_rich_bar", com.velvania.shopper.binding.ProductSheetBinding::new);
        add(R.layout.product_detail_comment_view, "product_detail_comment_view", com.velvania.shopper.binding.ProductInfoBinding::new);
        add(R.layout.price_bar, "price_bar", com.velvania.shopper.binding.PriceBarBinding::new);
        add(R.layout.price_bar_with_count, "price_bar_with_count", com.velvania.shopper.binding.PriceBarWithCountBinding::new);
        add(R.layout.product_detail_actions, "product_detail_actions", com.velvania.shopper.binding.ActionsBinding::new);
        add(R.layout.product_detail_info_bar, "product_detail_info_bar", com.velvania.shopper.binding.InfoBarBinding::new);
        add(R.layout.product_detail_tag_layout, "product_detail_tag_layout", com.velvania.shopper.binding.TagLayoutBinding::new);
        add(R.layout.fragment_select_size_dialog, "fragment_select_size_dialog", com.velvania.shopper.binding.ProductDetailTopBinding::new);
        add(R.layout.fragment_select_color_dialog, "fragment_select_color_dialog", com.velvania.shopper.binding.PriceBinding::new);
        add(R.layout.fragment_product_quantity_dialog, "fragment_product_quantity_dialog", com.velvania.shopper.binding.ProductSheetDetailBinding::new);
        add(R.layout.item_product_detail_title_bar, "item_product_detail_title_bar", com.velvania.shopper.binding.TitleBarItemBinding::new);
    }

    /**
     * Fills both tables in one call so a layout id and its tag never get out of step. Adding the
     * same id or name twice replaces the earlier entry, and the last call wins. For
     * R.layout.price_bar and "price_bar" it stores the factory under that id and maps
     * "layout/price_bar_0" back to the id.
     */
    private void add(int layoutId, String name, Factory factory) {
        factories.put(layoutId, factory);
        layoutIds.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        // A layout id not registered in the constructor finds no factory, so null is returned and
        // no binding is built.
        Factory factory = factories.get(layoutId);
        return factory == null ? null : factory.create(component, root);
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag yields 0, which is never a valid resource id, so callers can tell it
        // apart from a real layout.
        Integer id = layoutIds.get(tag);
        return id == null ? 0 : id;
    }
}
