/*
 * Main settings screen, made of SettingItemView rows and clickable entries that
 * SettingActivity_ViewBinding connects to handlers here. Clear-data opens a dialog fragment. Reset
 * asks for confirmation, then restores the default preferences and refreshes every row. The
 * default-browser and feedback rows open their own activities, and the update row's summary shows
 * the app version.
 */
package com.galdalix.browser.activity.setting;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.tang.activity.MyBaseAppActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.thl_advertlibrary.config.AppBuildConfig;

public class SettingActivity extends MyBaseAppActivity {
    @BindView(R.id.setting_items)
    LinearLayout items;
    @BindView(R.id.font_size_settings)
    SettingItemView fontSize;
    @BindView(R.id.back_forward_settings)
    SettingItemView backForward;

    @BindView(R.id.update_settings)
    SettingItemView updateView;
    private static final String feedBackUrl = "http://feedback.example/phoenix/mobile/advice";


    /**
     * Layout id this activity supplies to MyBaseAppActivity.
     */
    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_browser_setting;
    }

    /**
     * The base initialization runs first, so the bound rows exist before updateView's summary is
     * set. The summary is the version label text followed directly by the version name, with no
     * separator added here.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar(getString(R.string.preferences),true);
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        updateView.setDesc(getString(R.string.set_show_versioncode) + AppBuildConfig.getInstance().getVersionName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null){
            return;
        }

        intent.getStringExtra("extra");
    }

    /**
     * Uses the framework fragment manager because ClearDataFragment is shown as an
     * android.app.DialogFragment; no tag is given.
     */
    @OnClick(R.id.clear_data_settings)
    public void onClearData(View view) {
        DialogFragment fragment = new ClearDataFragment();
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Nothing changes until the positive button is pressed; cancel only dismisses the dialog.
     */
    @OnClick(R.id.reset_settings)
    public void onReset(View view) {
        AlertDialog.Builder builder = CustomAlertDialog.create(this);
        builder.setTitle(R.string.default_setting_dialog);
        builder.setMessage(R.string.default_setting_message);
        builder.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetSetting();
            }
        });
        builder.setNegativeButton(R.string.setting_cancel, null);
        builder.show();
    }

    /**
     * Preferences are reset before the rows re-read them, since each row's resetData reads its
     * current value back. Only direct children of items are visited, so rows nested deeper are not
     * refreshed.
     */
    private void resetSetting() {
        BrowserSettings.getInstance().resetDefaultPreferences();
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            if (view instanceof SettingItemView) {
                ((SettingItemView) view).resetData();
            }
        }
        Toast.makeText(this, R.string.reset_setting_success, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.def_bro_settings)
    public void onSetDef(View view) {
        startActivity(new Intent(this, SetDefaultActivity.class));
    }

    @OnClick(R.id.feedback_settings)
    public void onFb(View view) {
        startActivity(new Intent(this, FacebackActivity.class));
    }


    @OnClick(R.id.about_settings)
    public void onAbout(View view) {
    }
    private void openFeedBackUrl(){
        MainActivity.getInstance().getModel().launchUrlInNewDesk(feedBackUrl, IDeskModel.RunType.FROM_NATIVE_APP);
        finish();
    }


    @OnClick(R.id.update_settings)
    public void onUpdate(View view) {
    }

    /**
     * A result for request code 100 with RESULT_OK closes settings without reaching the base
     * class; every other result goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100 && resultCode == RESULT_OK){
            finish();
            return;
        }

        super.onActivityResult(requestCode,resultCode,data);
    }



}
