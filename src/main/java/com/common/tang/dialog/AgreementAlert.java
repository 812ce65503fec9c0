/*
 * Shows the blocking user-agreement dialog on a splash activity. It formats the HTML agreement
 * text with the app name, turns the two policy phrases into clickable links and wires the two
 * buttons. Agreeing calls the activity's confirm. Refusing hands control to SecondAgreementHelper,
 * which may ask for the dialog to be shown again.
 */
package com.common.tang.dialog;

import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;

import com.common.tang.custom.ClickText;
import com.tang.project.R;
import com.tang.project.bean.MySpannableString;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_BaseSplashActivity;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.thl_advertlibrary.helper.SecondAgreementHelper;

public class AgreementAlert {


    public static void showAlertForXia(Fhad_BaseSplashActivity baseSplashActivity){
        String string= String.format(baseSplashActivity.getString(R.string.fhad_app_agreement), AdvertConfig.appName);
        MySpannableString mySpannableString = new MySpannableString(Html.fromHtml(string));
        // Only the first occurrence of each phrase becomes a link, spanning its four characters.
        // The formatted string must contain both phrases, because indexOf returns -1 otherwise and
        // setSpan rejects a negative start.
        mySpannableString.setSpan(new ClickText(baseSplashActivity,AppConfig.url_agreement,"用户协议", MyUtils.getColor(baseSplashActivity,com.tang.v.R.color.colorPrimary)),
                mySpannableString.toString().indexOf("用户协议"),
                mySpannableString.toString().indexOf("用户协议")+4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannableString.setSpan(new ClickText(baseSplashActivity, AppConfig.url_private,"隐私政策", MyUtils.getColor(baseSplashActivity,com.tang.v.R.color.colorPrimary)),
                mySpannableString.toString().indexOf("隐私政策"),
                mySpannableString.toString().indexOf("隐私政策")+4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AgreementXia.newInstance("",0,mySpannableString).setOutCancel(false).setGravity(Gravity.CENTER).setCancel("不同意", new OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                SecondAgreementHelper.onUserRejectAgreement(baseSplashActivity, new SecondAgreementHelper.ShowAgreementCallBack() {
                    @Override
                    public void showAgreement() {
                        // Re-entering this method builds a fresh dialog, so the refusal path can
                        // repeat until the user agrees or the helper stops calling back.
                        showAlertForXia(baseSplashActivity);
                    }
                });

            }
        }).setConfirm("同意并继续", new OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                baseSplashActivity.confirm();
            }
        }).show(baseSplashActivity.getSupportFragmentManager());
    }
}
