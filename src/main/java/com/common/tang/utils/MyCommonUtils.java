/*
 * Static helpers that tie screens to user state: highlighted toasts, upgrade and login prompts,
 * full-screen image viewing, cache path lookup, AES string encryption with one shared key, and a
 * two-step refresh of the current user. The refresh starts in getPersonalPermission, which
 * requests a ticket for a goods id. On a successful response it passes that ticket and the same id
 * to getAndSaveUserInfo. That call stores the returned user in the shared GlobalInfo.userInfo,
 * saves it locally and, when asked, posts EventBus events so that listeners can refresh.
 */
package com.common.tang.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.activity.LoginActivity2;
import com.common.tang.activity.PhotoViewActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.dialog.CommonTTypeDialog;
import com.common.tang.dialog.RectangleDialog;
import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.TicketRequestBean;
import com.tang.project.bean.request.VipRequestBean;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.OnDialogClickListener;
import com.tang.project.message.DataOperatMessage;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.AESEncrypUtil;
import com.tang.project.utils.FileUtils;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;

public class MyCommonUtils {

    /**
     * Toast高亮显示
     *
     * @param context
     * @param text
     */
    public static void showToastHighLight(Context context, String text) {
        // Centers the message on the yellow background drawable so that it stands out from a plain
        // toast.
        MyUtils.showToastWithBackground(context, text, Gravity.CENTER, R.drawable.bg_text_yellow);
    }

    /**
     * 当前用户是会员返回true，否则跳转会员升级页面
     *
     * @param context
     * @return
     */
    public static boolean isVipAndVipHint(Context context) {
        // Non-members are sent to the upgrade screen as a side effect, so a caller that gets false
        // does not need to launch its own prompt.
        if (MyUtils.isVip()) {
            return true;
        }
        MyUtils.startActivity(context, VipUpdateActivity2.class);
        return false;
    }

    /**
     * 获取相机保存路径
     * @param context
     * @return
     */
    public static String getCameraPath(Context context) {
        // The result depends only on this fixed subdirectory under the external cache root, not on
        // the context passed in.
        return FileUtils.getExternalStorageCachePath("/wallpaper/cache/DCIM/Camera/");
    }
    /**
     * 通过Activity展示图片
     *
     * @param context
     * @param imgUrl
     */
    public static void showBigPicView(Context context, String imgUrl) {
        Bundle bundle = new Bundle();
        // The URL travels in the extras under the key "img_url", so renaming this key changes what
        // the launched activity receives.
        bundle.putString("img_url", imgUrl);
        MyUtils.startActivity(context, PhotoViewActivity.class, bundle);
    }

    /**
     * 获取缓存根目录
     * @param context
     * @return
     */
    public static String getCachePath(Context context){
        // The folder is named after the app_name string resource, so an app name of X gives "/X/"
        // under the external cache root.
        return FileUtils.getExternalStorageCachePath("/"+context.getString(com.rx.img.R.string.app_name)+"/");
    }


    /**
     * 加密
     *
     * @param key
     * @return
     */
    public static String encryptString(String key) {
        // Uses the same key as decryptString, so a value encrypted here decrypts there only while
        // getPasswordOfAES returns the same string.
        return AESEncrypUtil.Encrypt(key, getPasswordOfAES());
    }

    /**
     * AES 密钥
     *
     * @return
     */
    public static String getPasswordOfAES() {
        // Both encryptString and decryptString read their key from here, so changing it leaves
        // earlier encrypted values unreadable by decryptString.
        return "AES_PASSWORD_PLACEHOLDER";
    }

    /**
     * 解密
     *
     * @return
     */
    public static String decryptString(String value) {
        return AESEncrypUtil.Decrypt(value, getPasswordOfAES());
    }


    /**
     * 请求后台获取获取用户最新信息
     */
    public static void getPersonalPermission(boolean isNotify, Context context,
                                             long goodsId) {
        TicketRequestBean ticketRequestBean = new TicketRequestBean();
        // Only the goods id is set on the ticket request; the same id is reused in the follow-up
        // user-info request.
        ticketRequestBean.setGoodsId(goodsId);
        MethodsRequest.getPersonalPermission(ticketRequestBean, new BaseObserver<BaseEntity<String>>() {
            @Override
            public void onNext(BaseEntity<String> stringBaseEntity) {
                // A failed response is dropped silently: the second request is not sent, no user
                // update happens and nothing is shown.
                if (MyUtils.isResponseSuccess(stringBaseEntity)) {
                    String ticket = stringBaseEntity.getData();
                    VipRequestBean vipRequestBean = new VipRequestBean();
                    vipRequestBean.setTicket(ticket);
                    vipRequestBean.setGoodsId(goodsId);
                    // The ticket from the first response feeds the second request, so user info is
                    // fetched only after the permission call succeeds.
                    getAndSaveUserInfo(isNotify, context, vipRequestBean);
                }
            }
        });
    }

    public static void getAndSaveUserInfo(boolean isNotify, final Context context, VipRequestBean vipRequestBean) {
        MethodsRequest.getUserInfo(vipRequestBean, new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> userVoBaseEntity) {
                if (MyUtils.isResponseSuccess(userVoBaseEntity)) {
                    // The global user is replaced before the null check, so a successful response
                    // with no data clears GlobalInfo.userInfo and then shows the toast.
                    GlobalInfo.userInfo = userVoBaseEntity.getData();
                    if (GlobalInfo.userInfo != null) {
                        LogUtils.d("thl: 更新用户信息" + GlobalInfo.userInfo.toString());
                        // The local save happens whether or not isNotify is set; only the EventBus
                        // broadcast depends on it.
                        MyUtils.saveUserToLocal(context);
                        if (isNotify) {
                            //通知刷新存储用户数据
                            EventBus.getDefault().post(GlobalInfo.userInfo);
                            // Two events go out: the user object itself and a DataOperatMessage
                            // built with code 12.
                            EventBus.getDefault().post(new DataOperatMessage(12));
                        }
                    } else {
                        MyUtils.showToast(context, "没有更新到用户信息");
                    }
                }
            }
        });
    }


    /**
     * 提示升级vip
     *
     * @param context
     * @param fragmentManager
     */
    public static void hintUpdateVip(Context context, FragmentManager fragmentManager) {
        // Outside taps may cancel, and the cancel button gets no listener; only the confirm button
        // opens the upgrade screen.
        CommonTTypeDialog.newInstance("该功能为会员专属，\n升级会员即可拥有！")
                .setOutCancel(true)
                .setCancel("下次", null)
                .setConfirm("马上升级", new OnDialogClickListener() {
                    @Override
                    public void onClick(final View view) {
                        MyUtils.startActivity(context,VipUpdateActivity2.class);
                    }
                })
                .show(fragmentManager);
    }

    /**
     * 提示用户登录
     */

    public static void hintLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity2.class));
    }

    /**
     * 通用提示
     *
     * @param mFragmentManager
     */
    public static void showCommonDialog(FragmentManager mFragmentManager, String content) {
        // The dialog shows the given content and uses the view_slide_anim style for its animation.
        RectangleDialog.newInstance(content)
                .setAnimStyle(com.tang.v.R.style.view_slide_anim)
                .show(mFragmentManager);
    }
}
