/*
 * Binds LoginActivity2's loginLayout field to the required ll_login view, using the window's decor
 * view when no source view is given.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class LoginActivity2_ViewBinding implements Unbinder {
  private LoginActivity2 target;

  public LoginActivity2_ViewBinding(LoginActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity2_ViewBinding(LoginActivity2 target, View source) {
    this.target = target;

    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'loginLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity2 target = this.target;
    // Unbinding twice throws; the first call clears both the target reference and the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginLayout = null;
  }
}
