/*
 * Base for the private-space home screen. onCreate first lets the subclass set up password data,
 * then runs the base setup, then checks the permissions the subclass lists and requests only the
 * missing ones. The result arrives as onGranted when all are granted, or onDenied with the refused
 * names. Back presses go through checkExit, which needs two presses within two seconds to finish.
 */
package com.ralvania.picmanager.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the private space's home: asks for the permissions it lists, sets up the password state
 * (initPassWordViewData) before the number lock, and handles leaving with back.
 */
public abstract class RootSecretActivity extends BasePwdActivity {

    private static final int REQUEST_PERMISSIONS = 1001;
    private static final long EXIT_INTERVAL = 2000;
    private long mLastBackTime;

    /**
     * Redeclared abstract so each home screen binds its own views.
     */
    @Override
    protected abstract void bindButterKnife();

    protected abstract List<String> initPermissionList();

    protected abstract void onDenied(List<String> permissionList);

    /**
     * Called before super.onCreate, so no layout or views exist yet.
     */
    protected abstract void initPassWordViewData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPassWordViewData();
        super.onCreate(savedInstanceState);
        // After super.onCreate, so the screen is built before any system dialog appears.
        requestPermissions();
    }

    private void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : initPermissionList()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every listed permission is already granted, no dialog is shown and onGranted runs
        // at once.
        if (missing.isEmpty()) {
            onGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of other requests are left to the subclass.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onGranted();
        } else {
            onDenied(denied);
        }
    }

    /**
     * Empty by default; subclasses override it to start work that needs the permissions.
     */
    protected void onGranted() {
    }

    /** Back twice within two seconds leaves. */
    protected void checkExit() {
        long now = System.currentTimeMillis();
        // mLastBackTime starts at 0, so the first press only toasts; a second press 1.5 s later
        // finishes, one 2.5 s later toasts again and restarts the window.
        if (now - mLastBackTime > EXIT_INTERVAL) {
            mLastBackTime = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /** The quit ad of users who are not VIP; the ad library shows none, so it is the plain exit. */
    protected void showQuitAdv() {
        checkExit();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void initQuitAdv() {
    }
}
