/*
 * Stands in for the feichongtech permissions library's manager, a Kotlin object used from Java
 * (cn.feichongtech.permissions.manager). It asks for the permissions not granted yet through
 * PermissionsActivity, which shows the explanation, and calls back on the main thread with true only
 * when all of them are granted.
 */
package cn.feichongtech.permissions.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionsManager {

    public static final PermissionsManager INSTANCE = new PermissionsManager();

    private static Function1<Boolean, Unit> sPendingResult;

    private String mExplanation;
    private final List<String> mPermissions = new ArrayList<>();
    private boolean mSdList;

    private PermissionsManager() {
    }

    public PermissionsManager init() {
        return new PermissionsManager();
    }

    public PermissionsManager setPermissionsData(String explanation, List<String> permissions) {
        mExplanation = explanation;
        mPermissions.clear();
        mPermissions.addAll(permissions);
        return this;
    }

    // Adds the storage permissions to those set with setPermissionsData.
    public PermissionsManager setPermissionsSdList(boolean sdList) {
        mSdList = sdList;
        return this;
    }

    public void request(Context context, Function1<Boolean, Unit> result) {
        List<String> all = new ArrayList<>(mPermissions);
        if (mSdList) {
            all.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            all.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> result.invoke(true));
            return;
        }
        sPendingResult = result;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionsActivity.EXTRA_EXPLANATION, mExplanation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void deliver(boolean allGranted) {
        Function1<Boolean, Unit> result = sPendingResult;
        sPendingResult = null;
        if (result != null) {
            result.invoke(allGranted);
        }
    }
}
