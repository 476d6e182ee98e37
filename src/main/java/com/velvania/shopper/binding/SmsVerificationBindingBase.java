/*
 * Abstract base that keeps the thirteen views of an SMS code screen, handed in by a subclass.
 * These are a code input, six digit texts, the error and info texts, and the send-again and verify
 * buttons. It binds no variables; dirty tracking and executeBindings belong to the subclass.
 */
package com.velvania.shopper.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/** Views of fragment_sms_verification. The layout has no variables. */
public abstract class SmsVerificationBindingBase extends ViewDataBinding {
  @NonNull public final FrameLayout flContainer;
  @NonNull public final TextView infoText;
  @NonNull public final MaterialButton sendCodeAgainMaterialButton;
  @NonNull public final TextView smsInputError;
  @NonNull public final LinearLayout smsVerificationLinearLayout;
  /**
   * codeEditText and the six TextViews below are separate views; nothing in this class links the
   * typed code to the digit texts.
   */
  @NonNull public final EditText codeEditText;
  @NonNull public final TextView codeDigitText1;
  @NonNull public final TextView codeDigitText2;
  @NonNull public final TextView codeDigitText3;
  @NonNull public final TextView codeDigitText4;
  @NonNull public final TextView codeDigitText5;
  @NonNull public final TextView codeDigitText6;
  @NonNull public final MaterialButton verifyCodeMaterialButton;

  /**
   * Arguments are stored by position. Many share the TextView type, so a subclass passing them out
   * of order still compiles but fills the wrong fields.
   */
  protected SmsVerificationBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, TextView infoText, MaterialButton sendCodeAgainMaterialButton,
      TextView smsInputError, LinearLayout smsVerificationLinearLayout, EditText codeEditText,
      TextView codeDigitText1, TextView codeDigitText2, TextView codeDigitText3,
      TextView codeDigitText4, TextView codeDigitText5, TextView codeDigitText6,
      MaterialButton verifyCodeMaterialButton) {
    // The ViewDataBinding state is set up before the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.infoText = infoText;
    this.sendCodeAgainMaterialButton = sendCodeAgainMaterialButton;
    this.smsInputError = smsInputError;
    this.smsVerificationLinearLayout = smsVerificationLinearLayout;
    this.codeEditText = codeEditText;
    this.codeDigitText1 = codeDigitText1;
    this.codeDigitText2 = codeDigitText2;
    this.codeDigitText3 = codeDigitText3;
    this.codeDigitText4 = codeDigitText4;
    this.codeDigitText5 = codeDigitText5;
    this.codeDigitText6 = codeDigitText6;
    this.verifyCodeMaterialButton = verifyCodeMaterialButton;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout has no variables, so every id is refused with false.
    return false;
  }
}
