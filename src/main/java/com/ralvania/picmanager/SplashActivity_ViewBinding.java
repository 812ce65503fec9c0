/*
 * Finds the four calculator-screen views of a `SplashActivity` by id under a root view and stores
 * them in its fields. `Utils.findRequiredViewAsType` checks each one for presence and type.
 * `unbind` clears those fields again.
 */
package com.ralvania.picmanager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvania.picmanager.widget.password.CalculatorView;
import com.solverio.search.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // Without an explicit root, the search starts from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.itCalculator = Utils.findRequiredViewAsType(source, R.id.it_calculator, "field 'itCalculator'", RelativeLayout.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.calculatorRoot = Utils.findRequiredViewAsType(source, R.id.calculator_root, "field 'calculatorRoot'", CalculatorView.class);
        target.asIvBask = Utils.findRequiredViewAsType(source, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Calling `unbind` a second time throws, because `target` was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itCalculator = null;
        target.etInput = null;
        target.calculatorRoot = null;
        target.asIvBask = null;
    }
}
