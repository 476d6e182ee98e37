/*
 * Gives an orders screen typed handles to its order list and to a filter panel with a close button
 * and a time-filter Spinner. The subclass supplies the mapped views, and the constructor stores
 * them unchanged.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of activity_new_get_orders: the order list and the filter panel. No variables. */
public abstract class OrderActivityBinding extends ViewDataBinding {
  @NonNull public final TextView filterCloseButton;
  @NonNull public final LinearLayout filterPanel;
  @NonNull public final RecyclerView ordersRecyclerView;
  @NonNull public final Spinner timeFilterView;

  /**
   * Parameter order, not slot order, decides which view lands in which field.
   */
  protected OrderActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView filterCloseButton, LinearLayout filterPanel, RecyclerView ordersRecyclerView,
      Spinner timeFilterView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterCloseButton = filterCloseButton;
    this.filterPanel = filterPanel;
    this.ordersRecyclerView = ordersRecyclerView;
    this.timeFilterView = timeFilterView;
  }

  /**
   * This layout has no variables, so every id is refused with false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }
}
