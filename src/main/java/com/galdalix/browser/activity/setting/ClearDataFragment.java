/*
 * Shows four checkboxes whose state lives in mChecked. Confirming clears each checked kind of data
 * and shows a toast, while cancelling clears nothing. The index constants tie each checkbox
 * position to its clearing step, so the order of the dialog items must match them.
 */
package com.galdalix.browser.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.galdalix.browser.db.DataController;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

/**
 * Clears the chosen kinds of browsing data: history, search history, the web cache, cookies and
 * site storage.
 */
public class ClearDataFragment extends DialogFragment {
    static final int HISTORY = 0;
    static final int SEARCH = 1;
    static final int CACHE = 2;
    static final int COOKIES = 3;

    /**
     * History, searches and cache start checked and cookies unchecked; the listener writes every
     * later tick into this array.
     */
    private final boolean[] mChecked = {true, true, true, false};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = CustomAlertDialog.create(getActivity());
        builder.setTitle(R.string.clear_data_title);
        builder.setMultiChoiceItems(new CharSequence[]{
                getString(R.string.clear_data_history),
                getString(R.string.clear_data_search),
                getString(R.string.clear_data_cache),
                getString(R.string.clear_data_cookies)}, mChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        mChecked[which] = isChecked;
                    }
                });
        builder.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = getActivity();
                clear(context);
                Toast.makeText(context, R.string.clear_data_done, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.setting_cancel, null);
        return builder.create();
    }

    private void clear(Context context) {
        DataController dataController = DataController.getInstance();
        // Each step runs only if its item is checked, in the order of the constants.
        if (mChecked[HISTORY]) {
            dataController.deleteAllHistory(context);
        }
        if (mChecked[SEARCH]) {
            dataController.clearSearchHistory(context);
        }
        if (mChecked[CACHE]) {
            // A temporary WebView gives access to clearCache, whose cache is shared by all the
            // app's WebViews; true also removes the files on disk.
            new WebView(context).clearCache(true);
        }
        if (mChecked[COOKIES]) {
            // The cookies item also deletes the web storage of every site; the null callback means
            // no result is reported.
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
        }
    }
}
