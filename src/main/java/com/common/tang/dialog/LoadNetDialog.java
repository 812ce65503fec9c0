/*
 * ProgressDialog whose window shows a custom loading layout without dimming what lies behind it.
 */
package com.common.tang.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solverio.search.R;

public class LoadNetDialog extends ProgressDialog {



    public LoadNetDialog(Context context) {
        super(context);
    }

    public LoadNetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom layout is set after super.onCreate so it replaces the content that
        // ProgressDialog builds there.
        super.onCreate(savedInstanceState);
        // 设置自身的样式,显示的布局文件
        setContentView(R.layout.load_net_layout);
        // 获取对话框所在的窗体
        Window dialogWindow = getWindow();
        // 设置Window的样式
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.0f;// 背景不变暗
        dialogWindow.setAttributes(lp);
    }

}
