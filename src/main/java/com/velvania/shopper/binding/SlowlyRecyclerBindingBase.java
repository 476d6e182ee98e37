/*
 * Abstract base that stores the recycler view a subclass passes in. It refuses every layout
 * variable. Dirty tracking and executeBindings are left to the subclass.
 */
package com.velvania.shopper.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvania.shopper.custom_views.MySlowlyRecyclerview;

/** Views of fragment_slowly_recycler. The layout has no variables. */
public abstract class SlowlyRecyclerBindingBase extends ViewDataBinding {
  @NonNull
  public final MySlowlyRecyclerview recyclerView;

  /**
   * _localFieldCount is passed straight to ViewDataBinding and sets how many observable fields the
   * subclass may track.
   */
  protected SlowlyRecyclerBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      MySlowlyRecyclerview recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so no id is accepted.
    return false;
  }
}
