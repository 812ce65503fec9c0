/*
 * Requests the customer-service QQ number and opens a chat with it through a mqqwpa URI. A missing
 * or empty number shows the invalid-response toast. When no installed app handles the URI, the
 * number itself is shown in a toast instead. The same context is given to the observer and used to
 * start the chat.
 */
package com.common.tang.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;

/**
 * Customer service: asks the app server for the service QQ and opens a chat with it in QQ; without
 * QQ on the device the number is shown.
 */
public class ContactServerHelper {

    public static void getServerQQ(final Context context) {
        MethodsRequest.getServerQQ(new BaseObserver<BaseEntity<ConfigCsdSerVo>>(context) {
            @Override
            public void onNext(BaseEntity<ConfigCsdSerVo> result) {
                // Null when the call failed, carried no data or had no number, so the single
                // isEmpty check below covers every failure case.
                String qq = result.isSuccess() && result.getData() != null ? result.getData().getQq() : null;
                if (TextUtils.isEmpty(qq)) {
                    MyUtils.showToast(context, context.getString(R.string.net_response_invalid));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
                // Starting an activity from a non-Activity context, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // resolveActivity returns null when no app handles the URI; checking first avoids
                // an ActivityNotFoundException from startActivity.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    MyUtils.showToast(context, "客服QQ：" + qq);
                }
            }
        });
    }
}
