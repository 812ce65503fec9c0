/*
 * Starts an update check as soon as it is built and turns the update library's callback into
 * dialogs. The constructor registers this object as the UpdateManager's listener, so results come
 * back through showUpdateDialog. When an update is found, the user is offered an upgrade. Its
 * confirm button either starts the manual update or, in disguise mode, opens a second dialog that
 * first switches the icon alias back to the default. When no update is found, a dialog appears
 * only if the caller asked for a hint.
 */
package com.common.tang.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;
import apache.rio.kluas_update.UpdateManager;
import apache.rio.kluas_update.listener.UpdateShowListener;
import apache.rio.kluas_update.utils.DisguiseMode;

import com.common.tang.dialog.MyDialog;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.tang.project.listener.OnDialogClickListener;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.utils.Fhad_PackageUtil;

public class UpdateHelper implements UpdateShowListener {

    private UpdateManager update;
    private FragmentManager fragmentManager;
    private Activity activity;
    /**
     * When true, a check that finds no newer version still tells the user so; when false, that
     * result passes silently.
     */
    private boolean isCheckHint=false;//检查版本是否需要弹框提供用户
    public UpdateHelper(Activity activity, FragmentManager fragmentManager, boolean isCheckHint) {

        this.fragmentManager = fragmentManager;
        this.activity = activity;
        // Passing this as the listener is what routes every check result into showUpdateDialog
        // below.
        update = new UpdateManager(activity, true,this);
        // The channel name is read under the key UMENG_CHANNEL and sent along with the check.
        update.checkUpdate(activity, Fhad_PackageUtil.getChannelName(activity, "UMENG_CHANNEL"));
        this.isCheckHint =isCheckHint;
    }

    @Override
    public void showUpdateDialog(boolean status, String content) {
        // status true means a newer version exists, and content becomes the dialog body.
        if(status) {
            MyDialog.newInstance("发现新版本", R.mipmap.tk_icon_shengji, content)
                    .setOutCancel(true)
                    .setGravity(Gravity.CENTER)
                    .setCancel("", null)
                    .setConfirm("立即升级", new OnDialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In disguise mode the upgrade is not started from here; the user is
                            // sent to showAliasDialog to leave that mode first.
                            if(SPUtils.isDisguiseType(activity)){
                                showAliasDialog();
                            }else{
                                update.startManualUpdate();
                            }
                        }
                    })
                    .show(fragmentManager);
        }else if(isCheckHint) {
            MyDialog.newInstance(R.mipmap.tk_icon_shengji, "当前已经是最新版本\n无需更新操作！")
                    .setOutCancel(true)
                    .setGravity(Gravity.CENTER)
                    .setCancel("", null)
                    .setConfirm("好的", null)
                    .show(fragmentManager);
        }
    }

    /**
     * 显示更新弹窗
     */
    private void showAliasDialog(){
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("版本更新");
        builder.setMessage("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级");
        builder.setShowMessage(true);
        builder.setOkText("确认切换");

        AlertDialog alertDialog  = DialogHelper.getInstance().createSureDialog(activity, builder, new DialogHelper.SureCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                // Alias 0 resets the icon to default mode; startManualUpdate is not called on this
                // path.
                DisguiseMode.setAlias(activity,0);

            }

            @Override
            public void onCancel(AlertDialog dialog) {

                dialog.dismiss();
            }
        });
        alertDialog.show();
        SizeUtil.setDialog(alertDialog);
    }
}
