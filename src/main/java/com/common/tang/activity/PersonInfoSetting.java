/*
 * Lets the user change the avatar and nickname and open the lock-password screen. For the avatar,
 * the picker result goes to startCrop, which builds a Uri. cropPhoto then starts the system crop
 * intent, which writes to a cache file whose path is kept in iconPath. onActivityResult then
 * decodes that file, shows it with a round crop and saves its path. iconPath is shared between
 * cropPhoto and setCropBitmapToImagView, so the crop result is only meaningful after cropPhoto has
 * set it. Avatar and nickname changes both post GlobalInfo.userInfo on the default EventBus.
 */
package com.common.tang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.helper.MyDialogHelper;
import com.rx.img.RxImagePicker;
import com.rx.img.bean.Image;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.utils.FileUtils;
import com.tang.project.utils.GraphicUtils;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoSetting extends MyBaseAppActivity {

    LinearLayout nickNameLayout;
    LinearLayout modifyPasswordLayout;
    ImageView headImage;
    TextView nicknameTV;
    private String iconPath;
    /**
     * Request code that onActivityResult matches to recognize the crop result.
     */
    protected static final int REQUEST_CROP = 16;

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar("个人信息修改", true);

        findViewById(R.id.menu_modify_head_image).setOnClickListener(this);
        nickNameLayout = (LinearLayout) findViewById(R.id.menu_modify_nickname);
        nickNameLayout.setOnClickListener(this);
        modifyPasswordLayout = (LinearLayout) findViewById(R.id.menu_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.tv_person_setting_head_image);
        nicknameTV = (TextView) findViewById(R.id.tv_person_setting_nickname);
    }

    @Override
    public void initData() {
        // Avatar priority: first the locally saved crop path, then the avatar URL of a loaded
        // user, and otherwise the bundled icon.
        if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
            Glide.with(headImage).load(MyUtils.getHeaderImagePath())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        } else if(GlobalInfo.userInfo != null && !TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())){
            Glide.with(headImage).load(GlobalInfo.userInfo.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        }else{
            headImage.setImageResource(R.mipmap.user_icon_id);
        }
        nicknameTV.setText(MyUtils.getNickName());
        // The modify-password row appears only once a lock password has been stored.
        if (!TextUtils.isEmpty(MyUtils.getNumLockPassword())) modifyPasswordLayout.setVisibility(View.VISIBLE);
        else modifyPasswordLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_modify_head_image) {
            //修改头像
            RxImagePicker.with().single(true).showCamera(true).start(this).subscribe(images -> startCrop(images));

        } else if (v.getId() == R.id.menu_modify_nickname) {
            modifyNickName();
        } else if (v.getId() == R.id.menu_modify_password) {
            // Opens NumLockActivity in setting mode, so it runs the two-entry flow and allows
            // back.
            startActivity(new Intent(this, NumLockActivity.class).putExtra("isSetting", true));
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickName() {

        MyDialogHelper.createEditDialog(this, new OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the dialog's input view, which is cast to EditText; an
                // empty name only shows a toast and changes nothing.
                String nickName = ((EditText) view).getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    MyUtils.showToast(PersonInfoSetting.this, "昵称不能为空");
                    return;
                }
                nicknameTV.setText(nickName);
                // The name is shown and saved before the event is posted, so receivers of the
                // event can read the new value.
                MyUtils.setNickName(nickName);
                //发布更新用户信息事件
                EventBus.getDefault().post(GlobalInfo.userInfo);
            }
        });
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_person_info_setting;
    }

    private void startCrop(List<Image> images) {
        // A cancelled or empty selection does nothing; when there are several images, only the
        // first is cropped.
        if (images == null || images.size() == 0) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(images.get(0).path));
        } else {
            uri = Uri.fromFile(new File(images.get(0).path));
        }
        // Asks for a square crop whose edge is GraphicUtils.dp2px(100).
        cropPhoto(uri, GraphicUtils.dp2px(100.0F));
    }

    private void cropPhoto(Uri uri, int size) {
        if (uri == null) {
            return;
        }
        // The file name is the current millisecond time plus "_jpg", so every crop gets a new name
        // under the wallpaper cache folder.
        iconPath = System.currentTimeMillis() + "_jpg";
        iconPath = FileUtils.getExternalStorageCachePath("/wallpaper/cache/" + iconPath);
        File tempFile = new File(iconPath);

        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grants let the external crop app open the content URI built in
        // startCrop.
        intent.setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // The crop app writes its output to tempFile, the same path setCropBitmapToImagView later
        // decodes.
        intent.putExtra("output", Uri.fromFile(tempFile));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled crop leaves the current avatar and saved
        // path untouched.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CROP:
                setCropBitmapToImagView();
                break;
            default:
                break;
        }
    }

    private void setCropBitmapToImagView() {
        // Rebuilds a file URI from iconPath. A missing file is caught and its stack trace printed,
        // which leaves bitmap null.
        Uri originalUri = Uri.parse("file:///" + iconPath);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Glide.with(this).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);
        // Saving the path makes initData's first branch show this image the next time the screen
        // opens.
        MyUtils.setHeaderImagePath(iconPath);
        //发布更新用户信息事件
        EventBus.getDefault().post(GlobalInfo.userInfo);
    }
}
