/*
 * Declares the typed views of one order-detail row, among them a photo, a product name, three info
 * texts and an evaluate button, plus the OrderDetailItem they show. A subclass maps and passes the
 * views and implements setItem, which setVariable calls for the BR.item id.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvania.burcutesettur.BR;
import com.velvania.shopper.model.OrderDetailItem;

/** Views of item_order_detail, one line of an order, and its layout variable item. */
public abstract class OrderDetailBindingBase extends ViewDataBinding {
  @NonNull public final Button evaluateTheProduct;
  @NonNull public final TextView line;
  @NonNull public final ImageView photo;
  @NonNull public final TextView productNameText;
  @NonNull public final TextView firstInfoText;
  @NonNull public final TextView secondInfoText;
  @NonNull public final TextView thirdInfoText;

  /**
   * Only the subclass's setItem writes this field. getItem returns it unchanged, and it is null
   * before any item is set.
   */
  @Nullable
  protected OrderDetailItem item;

  protected OrderDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button evaluateTheProduct, TextView line, ImageView photo, TextView productNameText,
      TextView firstInfoText, TextView secondInfoText, TextView thirdInfoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.evaluateTheProduct = evaluateTheProduct;
    this.line = line;
    this.photo = photo;
    this.productNameText = productNameText;
    this.firstInfoText = firstInfoText;
    this.secondInfoText = secondInfoText;
    this.thirdInfoText = thirdInfoText;
  }

  public abstract void setItem(@Nullable OrderDetailItem item);

  @Nullable
  public OrderDetailItem getItem() {
    return item;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The cast fails with ClassCastException for a value that is not an OrderDetailItem, while
    // null reaches setItem. Other ids return false.
    if (BR.item == variableId) {
      setItem((OrderDetailItem) variable);
      return true;
    }
    return false;
  }
}
