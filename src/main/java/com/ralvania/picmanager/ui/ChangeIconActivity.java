/*
 * Lets the user turn one alternate launcher alias (mode value 4) on or off with a single checkbox,
 * through DisguiseMode.setAlias. initData reads the persisted "is_disguise" mode to preset the
 * box. A click while the alias is active returns to mode 0 at once. Otherwise a confirmation
 * dialog must be accepted before mode 4 is applied. mIsChecked records which mode was last
 * applied, separate from the box's own checked state, so a cancelled dialog has to untick the box
 * by hand.
 */
package com.ralvania.picmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_update.utils.DisguiseMode;

import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

public class ChangeIconActivity extends BasePwdActivity {

    private static final String TAG = ChangeIconActivity.class.getSimpleName();

    private Context mContext;
    private CheckBox mCheckBox;
    private ImageView abBack;
    /**
     * The click handler branches on this rather than on mCheckBox.isChecked(), because a CheckBox
     * flips its own state before its OnClickListener runs.
     */
    private boolean mIsChecked = false;
    private int mode;
    /**
     * Keeps the alias confirmation dialog so onDestroy can dismiss it if the activity goes away
     * while the dialog is still showing.
     */
    private AlertDialog dialogs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mContext = this;
        mCheckBox = findViewById(R.id.cb_change_icon);
        abBack = findViewById(R.id.as_iv_bask);
        setImmersionBar();
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when nothing is stored; the cast assumes the value was saved as an
        // Integer.
        mode = (int) SPUtils.get(mContext, "is_disguise", 0);
        // Only mode 4 counts as ticked; any other stored mode leaves the box and mIsChecked false.
        if (mode == 4) {
            mCheckBox.setChecked(true);
            mIsChecked = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {
        abBack.setOnClickListener(v -> finish());
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off needs no confirmation: alias 0 is applied immediately and the box
                // has already unticked itself.
                if (mIsChecked) {
                    Toast.makeText(mContext, "退出", Toast.LENGTH_SHORT).show();
                    DisguiseMode.setAlias(mContext, 0);
                    mIsChecked = false;
                } else {
                    showAliasDialog();
                }
            }
        });
    }

    /**
     * On OK it opens VipActivity and closes this screen; on cancel it unticks the box, as the
     * alias dialog does.
     */
    private void showVipDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setMessage("此功能为会员功能，开通会员，尊享更多会员特权～");
        AlertDialog alertDialog = DialogHelper.getInstance().createVipWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                readyGo(VipActivity.class);
                finish();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                mCheckBox.setChecked(false);
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }

    private void showAliasDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("提示");
        builder.setMessage("确定更换为计算器模式吗？\n注：更改图标后，进入App计算器界面输入密码后按%确认");
        builder.setShowMessage(true);
        builder.setCancelText("暂不更换");
        builder.setOkText("确定更换");
        AlertDialog alertDialog = DialogHelper.getInstance().createWarningDialog(mContext, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                Toast.makeText(mContext, "更换模式大约需要耗时15秒左右，请稍后~", Toast.LENGTH_SHORT).show();
                // mIsChecked is set only after the user confirms, so dismissing the dialog any
                // other way leaves the stored state at "off".
                DisguiseMode.setAlias(mContext, 4);
                mIsChecked = true;
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                // The click has already ticked the box, so cancelling must untick it to keep it in
                // step with mIsChecked.
                mCheckBox.setChecked(false);
                dialog.dismiss();
            }
        });
        alertDialog.show();
        dialogs = alertDialog;
        SizeUtil.setDialog(alertDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog outliving its window; clearing the field makes a repeat
        // call harmless.
        if (dialogs != null) {
            dialogs.dismiss();
            dialogs = null;
        }
    }
}
