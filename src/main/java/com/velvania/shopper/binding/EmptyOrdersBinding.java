package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** empty_orders: the view shown when there are no orders. No public views, no variables. */
public abstract class EmptyOrdersBinding extends ViewDataBinding {
  protected EmptyOrdersBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }
}
