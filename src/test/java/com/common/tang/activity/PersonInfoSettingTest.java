package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.ShownToast;
import com.common.tang.TestHelpers;
import com.rx.img.ImagePickerActivity;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoSettingTest {

    private ActivityController<PersonInfoSetting> controller;
    private PersonInfoSetting activity;

    @Before
    public void setUp() {
        GlobalInfo.userInfo = new UserVo();
        controller = Robolectric.buildActivity(PersonInfoSetting.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // FileProvider keeps the roots it read, which point into this test's own folders.
        TestHelpers.freshFileProvider();
    }

    private AlertDialog nicknameDialog(String typed) {
        activity.findViewById(R.id.menu_modify_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void nicknameIsChangedThroughTheEditDialog() {
        nicknameDialog("Neo");
        assertEquals("Neo", ((TextView) activity.findViewById(R.id.tv_person_setting_nickname)).getText().toString());
        assertEquals("Neo", MyUtils.getNickName());
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        MyUtils.setNickName("Old");
        nicknameDialog("");
        assertEquals("昵称不能为空", ShownToast.text());
        assertEquals("Old", MyUtils.getNickName());
    }

    @Test
    public void avatarIsPickedCroppedAndKept() throws Exception {
        TestHelpers.freshFileProvider();
        activity.findViewById(R.id.menu_modify_head_image).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        File chosen = png(new File(activity.getCacheDir(), "chosen.png"));
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content", crop.getData().getScheme());
        assertEquals("com.solverio.search.fileprovider", crop.getData().getAuthority());
        File cropped = png(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        assertEquals(cropped.getPath(), MyUtils.getHeaderImagePath());
    }

    @Test
    public void theNumberPasswordRowOpensTheLockToSetANewOne() {
        MyUtils.setNumLockPassword("1234");
        PersonInfoSetting screen = Robolectric.buildActivity(PersonInfoSetting.class).setup().get();
        screen.findViewById(R.id.menu_modify_password).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NumLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSetting", false));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
        return file;
    }
}
