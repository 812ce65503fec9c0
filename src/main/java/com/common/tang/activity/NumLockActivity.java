/*
 * Shows a numeric lock panel that works in one of two modes, chosen by the "isSetting" intent
 * extra. In setting mode the user enters a code twice: a matching second entry is saved through
 * MyUtils and the screen finishes. Otherwise the entry is compared with the stored "cipher_number"
 * preference, and the screen finishes only on a match. initializeView must read the extra before
 * the listener runs, because each entry is routed by isSetting and by whether passwordStr already
 * holds a first entry.
 */
package com.common.tang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.common.tang.custom.NumLockPanel;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;

public class NumLockActivity extends MyBaseAppActivity {

    boolean isSetting; // n 用于设置页面
    /**
     * Holds the first entry in setting mode; while it is empty the next entry counts as the first.
     * The listener's parameter has the same name, so the field is reached through
     * NumLockActivity.this.
     */
    String passwordStr;


    @Override
    public void initializeView() {
        super.initializeView();
        getArgumentsFromBundle();
        NumLockPanel mNumLockPanel = (NumLockPanel) findViewById(R.id.num_lock);
        TextView inputState = (TextView) findViewById(R.id.tv_input_state);
        isNumberLockShowForCur = false; // n 当前窗口没有调用密码锁界面
        // 密码输入完成的监听
        mNumLockPanel.setInputListener(new NumLockPanel.InputListener() {
            @Override
            public void inputFinish(String passwordStr) {
                if (isFirstSetPassword()) {
                    NumLockActivity.this.passwordStr = passwordStr;
                    mNumLockPanel.resetResult();
                    inputState.setText("请再次输入密码");
                } else if (isSecondSetPassword()) {
                    // A mismatch keeps the stored first entry, so the next entry is compared with
                    // it again. For example, 1234 then 1243 shows the error, and a further 1234
                    // succeeds.
                    if (NumLockActivity.this.passwordStr.equals(passwordStr)) {
                        MyUtils.setNumLockPassword(passwordStr);
                        Toast.makeText(NumLockActivity.this, "密码设置成功！（长按DEL键可以查看密码）", Toast.LENGTH_LONG).show();
                        successToBack();
                    } else {
                        inputState.setText("密码设置不一致！");
                        mNumLockPanel.resetResult();
                        mNumLockPanel.showErrorStatus(NumLockActivity.this);
                    }
                } else {
                    // In checking mode the stored value is read again for each entry, and a wrong
                    // entry leaves the panel on its error state.
                    String cipher_number = PreferenceConfig.getKeyValue("cipher_number", String.class);
                    if (!cipher_number.equals(passwordStr)) { // n 输入的密码不匹配
                        inputState.setText("你的密码输入不正确，请重试！");
                        mNumLockPanel.showErrorStatus(NumLockActivity.this);
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    private void successToBack() {
        // Sets the open-lock flag through MyUtils before closing, and only after a new code has
        // been saved.
        MyUtils.setOpenNumLockWindow(true);
        finish();
    }

    private boolean isSecondSetPassword() {
        return isSetting && !TextUtils.isEmpty(passwordStr);
    }

    private boolean isFirstSetPassword() {
        return isSetting && TextUtils.isEmpty(passwordStr);
    }

    private void getArgumentsFromBundle() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, isSetting stays false and the screen runs in checking mode.
        if (bundle == null) {
            return;
        }
        isSetting = bundle.getBoolean("isSetting");
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_num_lock;
    }

    @Override
    public void onBackPressed() {
        // Back only works in setting mode, so the checking screen can be left only by entering the
        // right code.
        if (isSetting) super.onBackPressed();
    }
}
