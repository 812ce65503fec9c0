/*
 * Stands in for the lib_zxing camera QR scanner (com.uuzuche.lib_zxing). No device camera is rebuilt,
 * so no code can be read: it returns at once with the library's result extras saying the scan failed
 * ("result_type" 2, an empty "result_string").
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishing here shows no camera preview, unlike the library's scanner screen.
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        bundle.putString("result_string", "");
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
