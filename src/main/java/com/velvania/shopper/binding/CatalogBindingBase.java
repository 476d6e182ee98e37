/*
 * Gives a catalog screen typed, final handles to its two RecyclerViews and its root LinearLayout.
 * A concrete subclass maps the views and passes them to the constructor, which stores each one
 * unchanged.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of fragment_catalog. The layout has no variables. */
public abstract class CatalogBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView buttonRecycler;

  @NonNull
  public final RecyclerView catalogRecycler;

  @NonNull
  public final LinearLayout rootLayout;

  protected CatalogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView buttonRecycler, RecyclerView catalogRecycler, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRecycler = buttonRecycler;
    this.catalogRecycler = catalogRecycler;
    this.rootLayout = rootLayout;
  }

  /**
   * The layout declares no variables, so every id is refused with false and nothing is stored.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }
}
