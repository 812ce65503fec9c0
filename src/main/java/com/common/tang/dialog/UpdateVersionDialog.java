/*
 * Version-update dialog on MyDialog; each factory call returns a new instance. It reuses the
 * generic keys: the version name goes under "title", the mandatory flag under "imageId" and the
 * tips under "content".
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.solverio.search.R;

public class UpdateVersionDialog extends MyDialog {

    public static UpdateVersionDialog newInstance(String versionName, int isMandatory, String dialogTips) {

        Bundle bundle = new Bundle();

        bundle.putString("title", versionName);

        bundle.putInt("imageId", isMandatory);

        bundle.putString("content", dialogTips);

        UpdateVersionDialog dialog = new UpdateVersionDialog();

        dialog.setArguments(bundle);

        return dialog;

    }

    /**
     * Stores no "title" key.
     */
    public static UpdateVersionDialog newInstance(int isMandatory, String dialogTips) {

        Bundle bundle = new Bundle();

        bundle.putString("content", dialogTips);

        bundle.putInt("imageId", isMandatory);

        UpdateVersionDialog dialog = new UpdateVersionDialog();

        dialog.setArguments(bundle);

        return dialog;

    }

    @Override

    public int intLayoutId() {

        return R.layout.dialog_update;

    }

}
