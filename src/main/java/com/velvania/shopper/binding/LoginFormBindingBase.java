/*
 * Holds typed, final handles to every named view of a login form, plus the LoginDataItem variable.
 * The views cover email, phone and password input, social sign-in, sign-up links and a progress
 * layout. A subclass maps the views, passes them to the constructor in the declared order and
 * implements setLoginData, which setVariable calls for the loginData id. This class itself reads
 * nothing from loginData and changes no view.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.velvania.burcutesettur.BR;
import com.velvania.shopper.model.LoginDataItem;

/**
 * Views of fragment_login_form and its layout variable loginData. The views come in alphabetical
 * order, but loadingImageView last.
 */
public abstract class LoginFormBindingBase extends ViewDataBinding {
  /**
   * Each field is public and final and is set once in the constructor. Callers get the view object
   * itself, so changes made through a field act directly on the inflated layout.
   */
  @NonNull public final TextView activeButtonText;
  @NonNull public final ScrollView container;
  /**
   * A country picker from the com.hbb20 library. It is typed as that class so callers can use its
   * own API instead of a plain View.
   */
  @NonNull public final CountryCodePicker countryCodePicker;
  @NonNull public final LinearLayout decisionBar;
  @NonNull public final TextView decisionEmail;
  @NonNull public final RelativeLayout decisionEmailContainer;
  @NonNull public final TextView decisionPhone;
  @NonNull public final RelativeLayout decisionPhoneContainer;
  @NonNull public final TextView descMulti;
  /**
   * The email and phone inputs are plain EditText views. The password input is a material
   * TextInputEditText and has its own TextInputLayout field.
   */
  @NonNull public final EditText emailEditText;
  @NonNull public final FrameLayout emailFrameLayout;
  @NonNull public final ImageView emailImageView;
  @NonNull public final LinearLayout emailLoginForm;
  @NonNull public final RelativeLayout facebook;
  /**
   * Typed as the Facebook SDK's LoginButton. It is a different view from the facebook
   * RelativeLayout field above it.
   */
  @NonNull public final LoginButton fbButton;
  @NonNull public final TextView forgotPassword;
  @NonNull public final FrameLayout fragment;
  @NonNull public final RelativeLayout google;
  @NonNull public final View lineBottomEmailDecision;
  @NonNull public final View lineBottomPhoneDecision;
  @NonNull public final TextView loginAlertMessageTextView;
  @NonNull public final ImageView loginFacebookIconImageView;
  @NonNull public final TextView loginFacebookTextView;
  @NonNull public final ImageView loginGoogleIconImageView;
  @NonNull public final TextView loginGoogleTextView;
  @NonNull public final LinearLayout optionsLayout;
  @NonNull public final TextInputEditText passwordEditText;
  @NonNull public final FrameLayout passwordFrameLayout;
  @NonNull public final ImageView passwordImageView;
  @NonNull public final TextInputLayout passwordInputLayout;
  @NonNull public final LinearLayout phoneContainer;
  @NonNull public final EditText phoneEditText;
  @NonNull public final RelativeLayout progressBarLayout;
  @NonNull public final TextView signUp;
  @NonNull public final TextView signUpDealer;
  @NonNull public final TextView signUpTextView;
  @NonNull public final TextView signin;
  /**
   * It is last in both the field list and the parameter list, so a subclass must pass it as the
   * final constructor argument.
   */
  @NonNull public final ImageView loadingImageView;

  /**
   * The base class only returns this field; the subclass's setLoginData is what writes it.
   */
  @Nullable
  protected LoginDataItem loginData;

  /**
   * Takes 38 views after the three ViewDataBinding arguments. The arguments are positional, so
   * swapping two views of the same type, such as two TextViews, would still compile and put each
   * view in the other's field.
   */
  protected LoginFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeButtonText, ScrollView container, CountryCodePicker countryCodePicker,
      LinearLayout decisionBar, TextView decisionEmail, RelativeLayout decisionEmailContainer,
      TextView decisionPhone, RelativeLayout decisionPhoneContainer, TextView descMulti,
      EditText emailEditText, FrameLayout emailFrameLayout, ImageView emailImageView,
      LinearLayout emailLoginForm, RelativeLayout facebook, LoginButton fbButton,
      TextView forgotPassword, FrameLayout fragment, RelativeLayout google,
      View lineBottomEmailDecision, View lineBottomPhoneDecision, TextView loginAlertMessageTextView,
      ImageView loginFacebookIconImageView, TextView loginFacebookTextView,
      ImageView loginGoogleIconImageView, TextView loginGoogleTextView, LinearLayout optionsLayout,
      TextInputEditText passwordEditText, FrameLayout passwordFrameLayout, ImageView passwordImageView,
      TextInputLayout passwordInputLayout, LinearLayout phoneContainer, EditText phoneEditText,
      RelativeLayout progressBarLayout, TextView signUp, TextView signUpDealer, TextView signUpTextView,
      TextView signin, ImageView loadingImageView) {
    // ViewDataBinding sizes its table of observed fields from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.activeButtonText = activeButtonText;
    this.container = container;
    this.countryCodePicker = countryCodePicker;
    this.decisionBar = decisionBar;
    this.decisionEmail = decisionEmail;
    this.decisionEmailContainer = decisionEmailContainer;
    this.decisionPhone = decisionPhone;
    this.decisionPhoneContainer = decisionPhoneContainer;
    this.descMulti = descMulti;
    this.emailEditText = emailEditText;
    this.emailFrameLayout = emailFrameLayout;
    this.emailImageView = emailImageView;
    this.emailLoginForm = emailLoginForm;
    this.facebook = facebook;
    this.fbButton = fbButton;
    this.forgotPassword = forgotPassword;
    this.fragment = fragment;
    this.google = google;
    this.lineBottomEmailDecision = lineBottomEmailDecision;
    this.lineBottomPhoneDecision = lineBottomPhoneDecision;
    this.loginAlertMessageTextView = loginAlertMessageTextView;
    this.loginFacebookIconImageView = loginFacebookIconImageView;
    this.loginFacebookTextView = loginFacebookTextView;
    this.loginGoogleIconImageView = loginGoogleIconImageView;
    this.loginGoogleTextView = loginGoogleTextView;
    this.optionsLayout = optionsLayout;
    this.passwordEditText = passwordEditText;
    this.passwordFrameLayout = passwordFrameLayout;
    this.passwordImageView = passwordImageView;
    this.passwordInputLayout = passwordInputLayout;
    this.phoneContainer = phoneContainer;
    this.phoneEditText = phoneEditText;
    this.progressBarLayout = progressBarLayout;
    this.signUp = signUp;
    this.signUpDealer = signUpDealer;
    this.signUpTextView = signUpTextView;
    this.signin = signin;
    this.loadingImageView = loadingImageView;
  }

  /**
   * Implementations store the value in loginData. setVariable passes on whatever the data binding
   * runtime supplied, null included.
   */
  public abstract void setLoginData(@Nullable LoginDataItem loginData);

  @Nullable
  public LoginDataItem getLoginData() {
    return loginData;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // A value of any type other than LoginDataItem under this id fails the cast with
    // ClassCastException, while null is passed on unchanged. Other ids return false, which tells
    // the caller the variable is not used here.
    if (BR.loginData == variableId) {
      setLoginData((LoginDataItem) variable);
      return true;
    }
    return false;
  }
}
