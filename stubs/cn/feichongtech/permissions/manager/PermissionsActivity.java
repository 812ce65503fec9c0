/*
 * Stands in for the feichongtech permissions library's request screen
 * (cn.feichongtech.permissions.manager): an invisible activity that shows why the permissions are
 * needed, asks for them and hands the answer to PermissionsManager.
 */
package cn.feichongtech.permissions.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_EXPLANATION = "explanation";

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String explanation = getIntent().getStringExtra(EXTRA_EXPLANATION);
            if (!TextUtils.isEmpty(explanation)) {
                Toast.makeText(this, explanation, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionsManager.deliver(allGranted);
        finish();
    }
}
