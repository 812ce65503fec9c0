/*
 * Stands in for the advert library's agreement refusal prompt (com.thl.thl_advertlibrary): a second
 * prompt that shows the agreement again or leaves the app.
 */
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class SecondAgreementHelper {

    public static void onUserRejectAgreement(final Activity activity, final ShowAgreementCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("您需要同意用户协议和隐私政策后才能使用本应用")
                .setCancelable(false)
                .setPositiveButton("查看协议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.showAgreement();
                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public interface ShowAgreementCallBack {
        void showAgreement();
    }
}
