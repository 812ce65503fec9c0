/*
 * Asks for storage access on behalf of an activity and, when access is missing or denied, shows
 * dialogs that send the user to system settings. isAllSdPermissions picks the path by SDK level.
 * On Android 11 (API 30) and above, all-files access must already be held before the runtime
 * read/write request through RxPermissions runs; below that level, the runtime request runs
 * directly. Only a granted runtime request reaches the callback, with true. A denial opens the
 * app-details guide instead, and the all-files dialog path gives the caller no result at all.
 */
package com.solverio.search.permsions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 描述：存储权限申请及引导设置弹窗
 **/

public class NewPermissions {
    private final Activity activity;

    public NewPermissions(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("CheckResult")
    public void isAllSdPermissions(TFInterface tfInterface) {
        // If all-files access is missing, only the dialog is shown; the runtime request is not
        // attempted until a later call finds the access granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android11 新逻辑
            if (!Environment.isExternalStorageManager()) {
                toastDialog();
            }else {
                //具有权限
                getSdPermissions(tfInterface);
            }
        }else { //android 11 以下逻辑
            getSdPermissions(tfInterface);
        }

    }


    /**
     * Both buttons dismiss the dialog, while setCancelable(false) and the outside-touch setting
     * stop back presses and outside taps from doing so, so the user has to choose.
     */
    public void toastDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("我们需要管理设备上的所有文件权限才能为您服务哦");
        builder.setPositiveButton("设置", (dialogInterface, i) -> {
            // The settings action exists only from API 30, and this public method can be called
            // directly on older devices, where the button just dismisses.
            if (Build.VERSION.SDK_INT >= 30) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package URI opens this app's own all-files access page rather than the list
                // of all apps.
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            }
            dialogInterface.dismiss();
        });

        builder.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }




    @SuppressLint("CheckResult")
    private void getSdPermissions(TFInterface tfInterface) {
        // RxPermissions is bound to this activity; with several permissions, request emits a
        // single true only when every one of them is granted.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {

                tfInterface.tfChoose(true);
            } else {
                guide();
            }
        });
    }

    /**
     * Sends the user to this app's details page in system settings to grant the denied permissions
     * by hand; nothing here retries the request afterwards.
     */
    private void guide() {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage("需要开启权限才能使用此功能,设置权限之后需要重启当前界面即可使用哦！")
                .setPositiveButton("设置", (dialogInterface, i) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    dialogInterface.dismiss();
                })
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
