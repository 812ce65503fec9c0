/*
 * Stands in for the lib_zxing QR scanner library's set-up (com.uuzuche.lib_zxing). The real one keeps
 * the screen size for its camera preview; with no camera scanner here there is nothing to set up.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
