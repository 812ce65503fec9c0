/*
 * Stands in for the maker's unpublished com.tang.project module: its grab bag of app helpers (toasts,
 * navigation, the persisted login and profile, VIP state from GlobalInfo.userInfo, response checks,
 * request encryption and device info, permissions and screen state).
 */
package com.tang.project.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.BaseRequestBean;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IOnGrantedPermission;
import com.thl.thl_advertlibrary.utils.Fhad_PackageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MyUtils {

    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_HEADER_IMAGE_PATH = "header_image_path";
    /** NumLockActivity checks the entered number against this key. */
    private static final String KEY_NUM_LOCK_PASSWORD = "cipher_number";
    private static final String KEY_OPEN_NUM_LOCK_WINDOW = "open_num_lock_window";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int REQUEST_PERMISSIONS = 0x7a01;

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastWithBackground(Context context, String text, int gravity, int bgDrawableRes) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setBackgroundResource(bgDrawableRes);
        int padding = GraphicUtils.dp2px(12);
        textView.setPadding(padding, padding, padding, padding);
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityThenKill(Activity activity, Class<?> cls) {
        startActivity(activity, cls);
        activity.finish();
    }

    public static boolean isLogin() {
        return (Boolean) SPUtils.get(Utils.getApp(), KEY_LOGIN, false);
    }

    public static void setLoginFlag(boolean login) {
        SPUtils.put(Utils.getApp(), KEY_LOGIN, login);
    }

    /** A VIP has vip > 0 and an expiry date that has not passed. */
    public static boolean isVip() {
        return GlobalInfo.userInfo != null && GlobalInfo.userInfo.getVip() > 0 && !isExpired();
    }

    /** A missing or unreadable expiry date counts as expired. */
    public static boolean isExpired() {
        if (GlobalInfo.userInfo == null) {
            return true;
        }
        long expireTime = DateUtils.parseTime(GlobalInfo.userInfo.getVipExpireDate());
        return expireTime < 0 || expireTime < System.currentTimeMillis();
    }

    public static String getUserId() {
        return String.valueOf(GlobalInfo.userInfo == null ? 0L : GlobalInfo.userInfo.getId());
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtils.put(context, KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    public static String getNickName() {
        return (String) SPUtils.get(Utils.getApp(), KEY_NICK_NAME, "");
    }

    public static void setNickName(String nickName) {
        SPUtils.put(Utils.getApp(), KEY_NICK_NAME, nickName);
    }

    public static String getHeaderImagePath() {
        return (String) SPUtils.get(Utils.getApp(), KEY_HEADER_IMAGE_PATH, "");
    }

    public static void setHeaderImagePath(String path) {
        SPUtils.put(Utils.getApp(), KEY_HEADER_IMAGE_PATH, path);
    }

    public static String getNumLockPassword() {
        return (String) SPUtils.get(Utils.getApp(), KEY_NUM_LOCK_PASSWORD, "");
    }

    public static void setNumLockPassword(String password) {
        SPUtils.put(Utils.getApp(), KEY_NUM_LOCK_PASSWORD, password);
    }

    public static void setOpenNumLockWindow(boolean open) {
        SPUtils.put(Utils.getApp(), KEY_OPEN_NUM_LOCK_WINDOW, open);
    }

    public static void saveUserToLocal(Context context) {
        if (GlobalInfo.userInfo == null) {
            SPUtils.remove(context, GlobalInfo.KEY_USER_INFO);
        } else {
            SPUtils.put(context, GlobalInfo.KEY_USER_INFO, new Gson().toJson(GlobalInfo.userInfo));
        }
    }

    public static boolean isResponseSuccess(BaseEntity<?> entity) {
        return entity != null && entity.isSuccess();
    }

    public static boolean isResponseInvalid(BaseEntity<?> entity) {
        return entity != null && entity.getCode() == BaseEntity.CODE_INVALID;
    }

    public static String encryptString(String plain, String key) {
        return AESEncrypUtil.Encrypt(plain, key);
    }

    public static void setDeviceInfoToBaseRequestBean(BaseRequestBean bean) {
        Context context = Utils.getApp();
        bean.setDeviceId(getDeviceId(context));
        bean.setDeviceModel(Build.MODEL);
        bean.setOsVersion(Build.VERSION.RELEASE);
        bean.setAppVersion(getVersionName(context));
        bean.setChannel(Fhad_PackageUtil.getChannelName(context, "UMENG_CHANNEL"));
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : (int) PackageInfoCompat.getLongVersionCode(info);
    }

    private static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Calls the listener at once when every permission is already granted; otherwise asks for the
     * missing ones, and the answer reaches the activity's onRequestPermissionsResult.
     */
    public static void requestGrantedPermissions(Activity activity, String[] permissions, IOnGrantedPermission listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.granted();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    public static void optimizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public static boolean isAppOnBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isLockScreeen(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }
}
