/*
 * Same layout as its parent; the inherited factories return UpDownButtonDialog's shared instance,
 * not this type.
 */
package com.common.tang.dialog;

import com.solverio.search.R;

public class UpDownButtonDialogForZhangjing extends UpDownButtonDialog {

    @Override
    public int intLayoutId() {

        return R.layout.dialog_agreement_zhangjing;

    }

}
