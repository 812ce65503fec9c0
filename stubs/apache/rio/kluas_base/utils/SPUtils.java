/*
 * Stands in for the maker's unpublished kluas_base library: its preferences helper. One preferences
 * file, "app_config", holds every key the app stores through it, com.tang.project.utils.SPUtils and
 * com.thl.commonframe.config.PreferenceConfig.
 */
package apache.rio.kluas_base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import apache.rio.kluas_base.bean.LoginBean;

public class SPUtils {

    public static final String FILE_NAME = "app_config";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The getter is picked by the default's type. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /** The writer is picked by the value's type. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getPassword(Context context) {
        return (String) get(context, "jmxc_mm", "");
    }

    public static void setPassword(Context context, String password) {
        put(context, "jmxc_mm", password);
    }

    /** The password lock switch. */
    public static boolean getIsShowPwd(Context context) {
        return (boolean) get(context, "is_show_pwd", false);
    }

    public static void setShowPwd(Context context, boolean show) {
        put(context, "is_show_pwd", show);
    }

    public static void setShowPwdNotify(Context context, boolean notify) {
        put(context, "show_pwd_notify", notify);
    }

    /** True once the password (or the calculator code) was entered right. */
    public static void setPassReslut(Context context, boolean passed) {
        put(context, "pass_result", passed);
    }

    /** Whether the password screen is due when the app comes back from the background. */
    public static boolean getShowPwdSate(Context context) {
        return (boolean) get(context, "background_show_pwd", false);
    }

    public static void setBackgroundShowPwdSate(Context context, boolean show) {
        put(context, "background_show_pwd", show);
    }

    public static boolean isDisguiseType(Context context) {
        return (int) get(context, "is_disguise", 0) != 0;
    }

    /** Counts the files hidden in the private space. */
    public static int getEncodeNum(Context context) {
        return (int) get(context, "encode_num", 0);
    }

    public static void addEncodeNum(Context context) {
        put(context, "encode_num", getEncodeNum(context) + 1);
    }

    public static void subEncodeNum(Context context) {
        put(context, "encode_num", Math.max(0, getEncodeNum(context) - 1));
    }

    /** The stored login; a blank one when none is stored, whose token is the text "null". */
    public static LoginBean getUser() {
        String info = (String) get(Utils.getApp(), "login_info", new LoginBean().toString());
        return new Gson().fromJson(info, LoginBean.class);
    }

    public static void saveUser(LoginBean user) {
        put(Utils.getApp(), "login_info", user.toString());
    }

    public static void clearLogin() {
        remove(Utils.getApp(), "login_info");
    }

    public static boolean isLogin() {
        String token = getUser().getToken();
        return !TextUtils.isEmpty(token) && !"null".equals(token);
    }

    /** A visitor has no login or only the device's own account, which has no phone number and no nickname. */
    public static boolean isVisitorMode() {
        return !isLogin() || TextUtils.isEmpty(getUser().getMobile()) && TextUtils.isEmpty(getUser().getNickname());
    }
}
