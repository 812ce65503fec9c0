/*
 * View helpers: one hides the soft keyboard through the view's window token, the other moves a
 * view to sit right after a sibling.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class AndroidTools {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Moves v into parent, right after the child after.
     */
    public static void insertAfter(ViewGroup parent, View v, View after) {
        ViewGroup old = (ViewGroup) v.getParent();
        // The view has to leave its old parent first, because addView throws for a view that
        // already has one.
        if (old != null) {
            old.removeView(v);
        }
        // If after is not a child of parent, indexOfChild gives -1 and the view goes to index 0,
        // the front.
        parent.addView(v, parent.indexOfChild(after) + 1);
    }
}
