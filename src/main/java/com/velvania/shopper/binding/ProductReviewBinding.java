/*
 * Declares a data-binding base class that holds six views of a product review layout (author,
 * title, content, date, rating and reply button), set once by its constructor.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ProductReviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final MaterialButton replyButton;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView titleView;

  /**
   * The parameter order (author, reply, content, date, rating, title) differs from the field
   * order; a subclass passing two TextViews in swapped places would still compile but bind the
   * wrong views.
   */
  protected ProductReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView authorView, MaterialButton replyButton, TextView contentView, TextView dateView,
      RatingBar ratingBar, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorView = authorView;
    this.replyButton = replyButton;
    this.contentView = contentView;
    this.dateView = dateView;
    this.ratingBar = ratingBar;
    this.titleView = titleView;
  }
}
