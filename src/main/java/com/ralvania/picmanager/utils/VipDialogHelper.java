/*
 * Shows a VIP prompt through the given FragmentManager, using an icon and a fixed message.
 * Touching outside the dialog cancels it, and the confirm button opens VipUpdateActivity2 through
 * MyUtils.startActivity.
 */
package com.ralvania.picmanager.utils;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.dialog.VipDialog;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;

public class VipDialogHelper {


    public static void showVipDialog(Context context, FragmentManager fragmentManager) {
        VipDialog.newInstance(R.mipmap.mine_vip, "当前功能VIP专用功能\n是否加入VIP，开启您\n的数据隐私保护？")
                .setOutCancel(true)
                .setConfirm("立即加入", new OnDialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the context captured from the showVipDialog call, so the activity
                        // launches from the same screen that showed the dialog.
                        MyUtils.startActivity(context, VipUpdateActivity2.class);
                    }
                }).show(fragmentManager);
    }

}
