/*
 * Holds the product-detail screen's views and its ProductItem variable for a subclass that maps
 * the layout. The constructor works in three stages. First it stores the views and bindings the
 * subclass passes in. Then it points extra fields at some of those same objects, so one view can
 * answer to two or three names. Finally it looks the remaining views up by id under _root and
 * binds three included parts. setItem is left to the subclass, and setVariable routes the item id
 * to it.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.velvania.burcutesettur.BR;
import com.velvania.burcutesettur.R;
import com.velvania.shopper.model.ProductItem;

/**
 * Views of activity_product_detail and its layout variable item. The constructor takes the views
 * in the order ProductDetailFragmentBindingImpl passes them; the fields it names keep its names,
 * the others carry the names the screen reads. The screen's other views (and a few second names
 * of the same view) are found by id under the root, the included parts without a slot of
 * their own (actions, info bar and tag layout) bound through DataBindingUtil.
 */
public abstract class ProductDetailBinding extends ViewDataBinding {
  /**
   * Also stored as contentFrame, so both fields hold this one NestedScrollView; scrolling or
   * hiding it through either name affects the same view.
   */
  @NonNull public final NestedScrollView allScreen;
  @NonNull public final ImageView backButton;
  @NonNull public final Button productDescriptionButton;
  @NonNull public final Button productDocumentButton;
  /**
   * Also exposed as showAllFeaturesText, so text set through either name lands on the same
   * TextView.
   */
  @NonNull public final TextView chevronTextView;
  @NonNull public final Button paymentMethodsButton;
  /**
   * This is a binding object for an included part rather than a view. Like the two price-bar
   * bindings and productRichBarId, it is passed in ready-made.
   */
  @NonNull public final ProductInfoBinding commentViewId;
  @NonNull public final LinearLayout containerLinear;
  @NonNull public final TextView textView13;
  @NonNull public final MaterialTextView deliveryTimeText;
  @NonNull public final RelativeLayout errorLayout;
  /**
   * Also published as detailHtmlLayout, and webView below is also published as detailHtmlWebView.
   * Each pair is one view with two names.
   */
  @NonNull public final LinearLayout webViewContainer;
  @NonNull public final WebView webView;
  @NonNull public final ImageView toolbarFavoriteIcon;
  @NonNull public final RelativeLayout variantLayout;
  @NonNull public final View variantDivider;
  @NonNull public final RecyclerView variantRecyclerView;
  @NonNull public final TextView textView23;
  @NonNull public final RelativeLayout feature2Layout;
  @NonNull public final View feature2Divider;
  @NonNull public final RecyclerView feature2List;
  @NonNull public final TextView textView25;
  @NonNull public final LinearLayout featuresContainer;
  @NonNull public final TextView textView9;
  @NonNull public final LinearLayout hidePriceDescriptionContainer;
  @NonNull public final TextView textView15;
  @NonNull public final ImageView panelIcon;
  @NonNull public final LinearLayout checkboxContainer;
  @NonNull public final Button commentsButton;
  @NonNull public final MaterialButton quantityMinusButton;
  @NonNull public final TextView textView17;
  @NonNull public final LinearLayout dealMissedLayout;
  @NonNull public final TextView textView21;
  @NonNull public final TextView newTagTextView;
  @NonNull public final LinearLayout dealCountdownLayout;
  @NonNull public final LinearLayout dealLayout;
  @NonNull public final TextView textView12;
  /**
   * A WormDotsIndicator from the com.tbuonomo library. It is a separate view from imagePager, and
   * this class makes no link between them.
   */
  @NonNull public final WormDotsIndicator dotsIndicator;
  @NonNull public final LinearLayout personalizationContainer;
  @NonNull public final RecyclerView personalizationRecyclerView;
  /**
   * Also published as imageContainer.
   */
  @NonNull public final ConstraintLayout pictureContainer;
  @NonNull public final MaterialButton quantityPlusButton;
  /**
   * Both price-bar bindings are passed in, so the screen holds a PriceBarBinding and a
   * PriceBarWithCountBinding at the same time. Each has its own addToCartLayout and priceText,
   * separate from this class's priceText field.
   */
  @NonNull public final PriceBarBinding productPriceBarId;
  @NonNull public final LinearLayout priceBarContainer;
  @NonNull public final View priceBarContainerLine;
  @NonNull public final PriceBarWithCountBinding productPriceBarWithCountId;
  @NonNull public final RelativeLayout contentLayout;
  @NonNull public final ImageView quantityIcon;
  @NonNull public final TextView textView29;
  @NonNull public final TextView quantityText;
  @NonNull public final TextView textView28;
  @NonNull public final LinearLayout lowStockLayout;
  @NonNull public final TextView textView7;
  @NonNull public final LinearLayout productTitleBar;
  @NonNull public final View productUnitView;
  @NonNull public final LinearLayout quantityCustomizationLinearLayout;
  @NonNull public final RecyclerView featureRecyclerView;
  /**
   * The same ProductSheetBinding object is also stored as productSheet.
   */
  @NonNull public final ProductSheetBinding productRichBarId;
  @NonNull public final LinearLayout richBarContainer;
  @NonNull public final LinearLayout panelLayout;
  @NonNull public final RecyclerView authorRecyclerView;
  /**
   * The four s-numbered tag texts arrive as constructor arguments, while tagLabel1 to tagLabel5
   * are looked up by id. The two groups reach this class by different routes and are separate
   * fields.
   */
  @NonNull public final TextView s1TagTextView;
  @NonNull public final TextView s2TagTextView;
  @NonNull public final TextView s3TagTextView;
  @NonNull public final TextView s4TagTextView;
  @NonNull public final ImageView sadIcon;
  @NonNull public final TextView textView19;
  @NonNull public final RelativeLayout quantityLayout;
  @NonNull public final LinearLayout quantityCounterLayout;
  @NonNull public final LinearLayout selectProductQuantityLinearLayout;
  @NonNull public final TextView textView24;
  @NonNull public final TextView textView26;
  /**
   * In the parameter list the second variant's icon comes before the first's. secondTabIcon and
   * firstTabIcon are aliases of these two.
   */
  @NonNull public final ImageView secondVariantIcon;
  @NonNull public final ImageView firstVariantIcon;
  /**
   * Stored under three names: firstVariantLayout, firstTabLayout and variantContainer.
   * secondVariantLayout likewise also serves as secondTabLayout and feature2Container.
   */
  @NonNull public final LinearLayout firstVariantLayout;
  @NonNull public final LinearLayout secondVariantLayout;
  @NonNull public final ImageView shareIcon;
  @NonNull public final RecyclerView showcaseRecyclerView;
  @NonNull public final View divider;
  @NonNull public final LinearLayout showcaseContainer;
  @NonNull public final TextView countView;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final TextView textView22;
  @NonNull public final TextView textView6;
  @NonNull public final MaterialTextView stockText;
  @NonNull public final RelativeLayout toolbarLayout;
  @NonNull public final LinearLayout tryInRoomContainer;
  @NonNull public final MaterialButton tryInYourRoom;
  /**
   * Also stored as panelText.
   */
  @NonNull public final TextView checkboxLabel;
  @NonNull public final TextView personalizationLabel;
  @NonNull public final TextView textView8;
  @NonNull public final ConstraintLayout descriptionLayout;
  @NonNull public final ViewPager2 imagePager;
  /**
   * This is the last constructor parameter; every field after it is set in the constructor body
   * instead of being passed in.
   */
  @NonNull public final View checkboxDivider;

  /**
   * The fields from here to the end are one of three kinds: aliases of views passed in, views
   * found by id under _root, or bindings created with DataBindingUtil.
   */
  @NonNull public final LinearLayout firstTabLayout;
  @NonNull public final LinearLayout secondTabLayout;
  @NonNull public final ImageView firstTabIcon;
  @NonNull public final ImageView secondTabIcon;
  @NonNull public final LinearLayout variantContainer;
  @NonNull public final LinearLayout feature2Container;
  @NonNull public final ConstraintLayout imageContainer;
  @NonNull public final ProductSheetBinding productSheet;
  @NonNull public final NestedScrollView contentFrame;
  @NonNull public final TextView panelText;
  @NonNull public final TextView showAllFeaturesText;
  @NonNull public final TextView firstVariantText;
  @NonNull public final TextView variantSelectionTitle;
  @NonNull public final TextView secondVariantText;
  @NonNull public final ImageView actionButton;
  @NonNull public final TextView badgeText;
  @NonNull public final TextView dealMissedText;
  @NonNull public final View dealView;
  @NonNull public final TextView descriptionDetailText;
  @NonNull public final LinearLayout detailHtmlLayout;
  @NonNull public final WebView detailHtmlWebView;
  @NonNull public final TextView explanationText;
  /**
   * Three names share this TextView: feature1Value, firstVariantText and variantSelectionTitle.
   * Setting the variant selection title therefore also changes what firstVariantText shows.
   */
  @NonNull public final TextView feature1Value;
  @NonNull public final TextView feature2Title;
  /**
   * Also stored as secondVariantText.
   */
  @NonNull public final TextView feature2Value;
  @NonNull public final RecyclerView installmentRecyclerView;
  @NonNull public final View loadingLayout;
  @NonNull public final Button makeFirstCommentButton;
  @NonNull public final TextView minOrderCountText;
  @NonNull public final LinearLayout personalizationSection;
  @NonNull public final View placeholderLayout;
  /**
   * Looked up by the detail_price_text id, so it is a separate field from the priceText of either
   * price-bar binding.
   */
  @NonNull public final TextView priceText;
  @NonNull public final LinearLayout rootLayout;
  @NonNull public final TextView selectedOptionText;
  @NonNull public final LinearLayout showcaseLayout;
  @NonNull public final TextView stockStatusView;
  @NonNull public final TextView stockUnitText;
  @NonNull public final TextView subtitleText;
  /**
   * tagContainer is found by id under _root, while tagLayout below is a binding built from the
   * tag_layout view. The two are separate objects.
   */
  @NonNull public final ConstraintLayout tagContainer;
  @NonNull public final TagLayoutBinding tagLayout;
  @NonNull public final TextView tagLabel1;
  @NonNull public final TextView tagLabel2;
  @NonNull public final TextView tagLabel3;
  @NonNull public final TextView tagLabel4;
  @NonNull public final TextView tagLabel5;
  /**
   * titleBarContainer and titleView are looked up by id, while productTitleBar is passed in.
   * Nothing in this class ties those fields together.
   */
  @NonNull public final LinearLayout titleBarContainer;
  @NonNull public final TextView titleView;
  @NonNull public final ImageView toolbarButton;
  @NonNull public final TextView totalText;
  @NonNull public final TextView variantTitleView;
  /**
   * actionsBinding, infoBar and tagLayout are filled by the constructor's last three statements,
   * after every view field has been set.
   */
  @NonNull public final ActionsBinding actionsBinding;
  @NonNull public final InfoBarBinding infoBar;

  /**
   * Only the subclass's setItem writes this field. getItem returns it unchanged, so it is null
   * until an item is set.
   */
  @Nullable
  protected ProductItem mItem;

  /**
   * Takes 94 views and bindings after the three ViewDataBinding arguments. All are positional, so
   * swapping two neighbours of the same type, such as secondVariantIcon and firstVariantIcon,
   * would still compile and put each in the other's field.
   */
  protected ProductDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView allScreen, ImageView backButton, Button productDescriptionButton,
      Button productDocumentButton, TextView chevronTextView, Button paymentMethodsButton,
      ProductInfoBinding commentViewId, LinearLayout containerLinear, TextView textView13,
      MaterialTextView deliveryTimeText, RelativeLayout errorLayout, LinearLayout webViewContainer,
      WebView webView, ImageView toolbarFavoriteIcon, RelativeLayout variantLayout,
      View variantDivider, RecyclerView variantRecyclerView, TextView textView23,
      RelativeLayout feature2Layout, View feature2Divider, RecyclerView feature2List,
      TextView textView25, LinearLayout featuresContainer, TextView textView9,
      LinearLayout hidePriceDescriptionContainer, TextView textView15, ImageView panelIcon,
      LinearLayout checkboxContainer, Button commentsButton, MaterialButton quantityMinusButton,
      TextView textView17, LinearLayout dealMissedLayout, TextView textView21,
      TextView newTagTextView, LinearLayout dealCountdownLayout, LinearLayout dealLayout,
      TextView textView12, WormDotsIndicator dotsIndicator, LinearLayout personalizationContainer,
      RecyclerView personalizationRecyclerView, ConstraintLayout pictureContainer,
      MaterialButton quantityPlusButton, PriceBarBinding productPriceBarId,
      LinearLayout priceBarContainer, View priceBarContainerLine,
      PriceBarWithCountBinding productPriceBarWithCountId, RelativeLayout contentLayout,
      ImageView quantityIcon, TextView textView29, TextView quantityText, TextView textView28,
      LinearLayout lowStockLayout, TextView textView7, LinearLayout productTitleBar,
      View productUnitView, LinearLayout quantityCustomizationLinearLayout,
      RecyclerView featureRecyclerView, ProductSheetBinding productRichBarId,
      LinearLayout richBarContainer, LinearLayout panelLayout, RecyclerView authorRecyclerView,
      TextView s1TagTextView, TextView s2TagTextView, TextView s3TagTextView,
      TextView s4TagTextView, ImageView sadIcon, TextView textView19,
      RelativeLayout quantityLayout, LinearLayout quantityCounterLayout,
      LinearLayout selectProductQuantityLinearLayout, TextView textView24, TextView textView26,
      ImageView secondVariantIcon, ImageView firstVariantIcon, LinearLayout firstVariantLayout,
      LinearLayout secondVariantLayout, ImageView shareIcon, RecyclerView showcaseRecyclerView,
      View divider, LinearLayout showcaseContainer, TextView countView, RecyclerView recyclerView,
      TextView textView22, TextView textView6, MaterialTextView stockText,
      RelativeLayout toolbarLayout, LinearLayout tryInRoomContainer, MaterialButton tryInYourRoom,
      TextView checkboxLabel, TextView personalizationLabel, TextView textView8,
      ConstraintLayout descriptionLayout, ViewPager2 imagePager, View checkboxDivider) {
    // ViewDataBinding sizes its table of observed fields from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.allScreen = allScreen;
    this.backButton = backButton;
    this.productDescriptionButton = productDescriptionButton;
    this.productDocumentButton = productDocumentButton;
    this.chevronTextView = chevronTextView;
    this.paymentMethodsButton = paymentMethodsButton;
    this.commentViewId = commentViewId;
    this.containerLinear = containerLinear;
    this.textView13 = textView13;
    this.deliveryTimeText = deliveryTimeText;
    this.errorLayout = errorLayout;
    this.webViewContainer = webViewContainer;
    this.webView = webView;
    this.toolbarFavoriteIcon = toolbarFavoriteIcon;
    this.variantLayout = variantLayout;
    this.variantDivider = variantDivider;
    this.variantRecyclerView = variantRecyclerView;
    this.textView23 = textView23;
    this.feature2Layout = feature2Layout;
    this.feature2Divider = feature2Divider;
    this.feature2List = feature2List;
    this.textView25 = textView25;
    this.featuresContainer = featuresContainer;
    this.textView9 = textView9;
    this.hidePriceDescriptionContainer = hidePriceDescriptionContainer;
    this.textView15 = textView15;
    this.panelIcon = panelIcon;
    this.checkboxContainer = checkboxContainer;
    this.commentsButton = commentsButton;
    this.quantityMinusButton = quantityMinusButton;
    this.textView17 = textView17;
    this.dealMissedLayout = dealMissedLayout;
    this.textView21 = textView21;
    this.newTagTextView = newTagTextView;
    this.dealCountdownLayout = dealCountdownLayout;
    this.dealLayout = dealLayout;
    this.textView12 = textView12;
    this.dotsIndicator = dotsIndicator;
    this.personalizationContainer = personalizationContainer;
    this.personalizationRecyclerView = personalizationRecyclerView;
    this.pictureContainer = pictureContainer;
    this.quantityPlusButton = quantityPlusButton;
    this.productPriceBarId = productPriceBarId;
    this.priceBarContainer = priceBarContainer;
    this.priceBarContainerLine = priceBarContainerLine;
    this.productPriceBarWithCountId = productPriceBarWithCountId;
    this.contentLayout = contentLayout;
    this.quantityIcon = quantityIcon;
    this.textView29 = textView29;
    this.quantityText = quantityText;
    this.textView28 = textView28;
    this.lowStockLayout = lowStockLayout;
    this.textView7 = textView7;
    this.productTitleBar = productTitleBar;
    this.productUnitView = productUnitView;
    this.quantityCustomizationLinearLayout = quantityCustomizationLinearLayout;
    this.featureRecyclerView = featureRecyclerView;
    this.productRichBarId = productRichBarId;
    this.richBarContainer = richBarContainer;
    this.panelLayout = panelLayout;
    this.authorRecyclerView = authorRecyclerView;
    this.s1TagTextView = s1TagTextView;
    this.s2TagTextView = s2TagTextView;
    this.s3TagTextView = s3TagTextView;
    this.s4TagTextView = s4TagTextView;
    this.sadIcon = sadIcon;
    this.textView19 = textView19;
    this.quantityLayout = quantityLayout;
    this.quantityCounterLayout = quantityCounterLayout;
    this.selectProductQuantityLinearLayout = selectProductQuantityLinearLayout;
    this.textView24 = textView24;
    this.textView26 = textView26;
    this.secondVariantIcon = secondVariantIcon;
    this.firstVariantIcon = firstVariantIcon;
    this.firstVariantLayout = firstVariantLayout;
    this.secondVariantLayout = secondVariantLayout;
    this.shareIcon = shareIcon;
    this.showcaseRecyclerView = showcaseRecyclerView;
    this.divider = divider;
    this.showcaseContainer = showcaseContainer;
    this.countView = countView;
    this.recyclerView = recyclerView;
    this.textView22 = textView22;
    this.textView6 = textView6;
    this.stockText = stockText;
    this.toolbarLayout = toolbarLayout;
    this.tryInRoomContainer = tryInRoomContainer;
    this.tryInYourRoom = tryInYourRoom;
    this.checkboxLabel = checkboxLabel;
    this.personalizationLabel = personalizationLabel;
    this.textView8 = textView8;
    this.descriptionLayout = descriptionLayout;
    this.imagePager = imagePager;
    this.checkboxDivider = checkboxDivider;
    // In these aliases the right-hand names are constructor parameters, which shadow the fields of
    // the same name, so each alias gets exactly the object passed in. For example, firstTabLayout
    // and variantContainer both receive the firstVariantLayout argument.
    this.firstTabLayout = firstVariantLayout;
    this.secondTabLayout = secondVariantLayout;
    this.firstTabIcon = firstVariantIcon;
    this.secondTabIcon = secondVariantIcon;
    this.variantContainer = firstVariantLayout;
    this.feature2Container = secondVariantLayout;
    this.imageContainer = pictureContainer;
    this.productSheet = productRichBarId;
    this.contentFrame = allScreen;
    this.panelText = checkboxLabel;
    this.showAllFeaturesText = chevronTextView;
    // Each findViewById searches the whole tree under _root, included parts too. It returns the
    // first view with that id, or null when no view has it. The result is cast to the field's
    // type, so a view of another type under one of these ids throws ClassCastException here.
    this.actionButton = _root.findViewById(R.id.action_button);
    this.badgeText = _root.findViewById(R.id.badge_text);
    this.dealMissedText = _root.findViewById(R.id.deal_missed_text);
    this.dealView = _root.findViewById(R.id.deal_view);
    this.descriptionDetailText = _root.findViewById(R.id.description_detail_text);
    // The detail HTML's container and web view are the ones the JavaScript resize shows and hides.
    this.detailHtmlLayout = webViewContainer;
    // Reuses the webView parameter, so the detail HTML fields are aliases rather than lookups.
    this.detailHtmlWebView = webView;
    this.explanationText = _root.findViewById(R.id.explanation_text);
    this.feature1Value = _root.findViewById(R.id.feature1_value);
    this.feature2Title = _root.findViewById(R.id.feature2_title);
    this.feature2Value = _root.findViewById(R.id.feature2_value);
    this.installmentRecyclerView = _root.findViewById(R.id.installment_recycler_view);
    this.loadingLayout = _root.findViewById(R.id.loading_layout);
    this.makeFirstCommentButton = _root.findViewById(R.id.make_first_comment_button);
    this.minOrderCountText = _root.findViewById(R.id.min_order_count_text);
    this.personalizationSection = _root.findViewById(R.id.personalization_section);
    this.placeholderLayout = _root.findViewById(R.id.placeholder_layout);
    this.priceText = _root.findViewById(R.id.detail_price_text);
    this.rootLayout = _root.findViewById(R.id.root_layout);
    this.selectedOptionText = _root.findViewById(R.id.selected_option_text);
    this.showcaseLayout = _root.findViewById(R.id.showcase_layout);
    this.stockStatusView = _root.findViewById(R.id.stock_status_view);
    this.stockUnitText = _root.findViewById(R.id.stock_unit_text);
    // Because the search covers included parts as well, an id used more than once under _root
    // resolves to whichever match the search reaches first.
    this.subtitleText = _root.findViewById(R.id.subtitle_text);
    this.tagContainer = _root.findViewById(R.id.tag_container);
    this.tagLabel1 = _root.findViewById(R.id.tag_label_1);
    this.tagLabel2 = _root.findViewById(R.id.tag_label_2);
    this.tagLabel3 = _root.findViewById(R.id.tag_label_3);
    this.tagLabel4 = _root.findViewById(R.id.tag_label_4);
    this.tagLabel5 = _root.findViewById(R.id.tag_label_5);
    this.titleBarContainer = _root.findViewById(R.id.title_bar_container);
    this.titleView = _root.findViewById(R.id.title_view);
    this.toolbarButton = _root.findViewById(R.id.toolbar_button);
    this.totalText = _root.findViewById(R.id.total_text);
    this.variantTitleView = _root.findViewById(R.id.variant_title_view);
    // These read the fields feature1Value and feature2Value, not parameters, so they must come
    // after the lookups that set them. Java rejects reading a blank final field before it is
    // definitely assigned.
    this.firstVariantText = feature1Value;
    this.variantSelectionTitle = feature1Value;
    this.secondVariantText = feature2Value;
    // DataBindingUtil.bind returns the binding already attached to the view, or creates one if
    // none exists. The result is cast to each field's type, so a view bound to a different binding
    // class would throw ClassCastException here.
    this.actionsBinding = DataBindingUtil.bind(_root.findViewById(R.id.actions_binding));
    this.infoBar = DataBindingUtil.bind(_root.findViewById(R.id.info_bar));
    this.tagLayout = DataBindingUtil.bind(_root.findViewById(R.id.tag_layout));
  }

  /**
   * Implementations store the value in mItem. setVariable passes on whatever the runtime gives,
   * null included.
   */
  public abstract void setItem(@Nullable ProductItem item);

  @Nullable
  public ProductItem getItem() {
    return mItem;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the BR.item id is handled. A value that is not a ProductItem fails the cast with
    // ClassCastException, null reaches setItem unchanged, and any other id returns false.
    if (BR.item == variableId) {
      setItem((ProductItem) variable);
      return true;
    }
    return false;
  }
}
