/*
 * Declares the typed views of one order row and the OrderItem the row shows. A subclass supplies
 * the views through the constructor and implements setItem; setVariable calls setItem when data
 * binding sets the item variable by id.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.shopper.model.OrderItem;

/** Views of item_new_get_order, one order of the list, and its layout variable item. */
public abstract class ItemNewGetOrderBinding extends ViewDataBinding {
  @NonNull public final ImageView circlePhotoFront;
  @NonNull public final TextView extraProductCount;
  @NonNull public final FrameLayout multipleProductsView;
  @NonNull public final TextView productSummary;
  @NonNull public final TextView reorderButton;

  /**
   * Only the subclass's setItem writes this field. getItem returns it as it is, so it stays null
   * until an item is set.
   */
  @Nullable
  protected OrderItem item;

  protected ItemNewGetOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView circlePhotoFront, TextView extraProductCount, FrameLayout multipleProductsView,
      TextView productSummary, TextView reorderButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circlePhotoFront = circlePhotoFront;
    this.extraProductCount = extraProductCount;
    this.multipleProductsView = multipleProductsView;
    this.productSummary = productSummary;
    this.reorderButton = reorderButton;
  }

  public abstract void setItem(@Nullable OrderItem item);

  @Nullable
  public OrderItem getItem() {
    return item;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.item is accepted here. A value that is not an OrderItem fails the cast with
    // ClassCastException, while null passes through to setItem. Any other id returns false.
    if (BR.item == variableId) {
      setItem((OrderItem) variable);
      return true;
    }
    return false;
  }
}
