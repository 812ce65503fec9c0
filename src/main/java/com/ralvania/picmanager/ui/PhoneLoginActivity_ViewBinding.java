/*
 * Assigns the phone-login activity's button and two text fields from the layout by id and clears
 * them again on unbind. It fails at construction, naming the field, if any view is missing or of
 * another class.
 */
package com.ralvania.picmanager.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  private PhoneLoginActivity target;

  /**
   * Searches the window decor view, so the activity's content view must be set first.
   */
  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target, View source) {
    this.target = target;

    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginBtn'", TextView.class);
    target.mPhoneNumberText = Utils.findRequiredViewAsType(source, R.id.login_number_text, "field 'mPhoneNumberText'", TextView.class);
    target.mVerificationText = Utils.findRequiredViewAsType(source, R.id.verification_code_text, "field 'mVerificationText'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginBtn = null;
    target.mPhoneNumberText = null;
    target.mVerificationText = null;
  }
}
