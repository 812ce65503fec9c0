/*
 * Supplies the layout for the advert library's closing dialog and binds the base class's view
 * fields to it.
 */
package com.common.tang.dialog;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solverio.search.R;
import com.thl.thl_advertlibrary.dialog.BaseClosedAdvertDialog;

public class ClosedAdvertDialog extends BaseClosedAdvertDialog{

    public ClosedAdvertDialog(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * 绑定布局
     */
    @Override
    public void initView() {
        // The content view must be set before the lookups. The ids come from com.tang.project.R,
        // so the layout needs views with those ids or the fields are left null.
        setContentView(R.layout.dialog_interaction_ad);
        rl_content = (RelativeLayout) findViewById(com.tang.project.R.id.rl_content);
        fl_content = (FrameLayout) findViewById(com.tang.project.R.id.fl_content);
        rl_content1 = (RelativeLayout) findViewById(com.tang.project.R.id.rl_content1);
        bt_cancel = (Button) findViewById(com.tang.project.R.id.bt_cancel);
        bt_confirm = (Button) findViewById(com.tang.project.R.id.bt_confirm);
    }


}
