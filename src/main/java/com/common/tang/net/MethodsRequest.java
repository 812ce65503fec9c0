/*
 * Wraps the business API for the rest of the app: each public call builds a request bean, seals it
 * into a ContentRequestBean and fires the matching NetAPI endpoint. Sealing goes through
 * getContentRequestBean or getContentUserRequestBean. Both apply the device info to the bean,
 * encrypt the bean's toString() and attach the package name; the user variant also sets the
 * logged-in user's id. The NetAPI proxy comes from the RetrofitFactory_Buss singleton. Each call
 * runs on the RxJava io scheduler, and results reach the caller's BaseObserver on the Android main
 * thread. getAreaWeather is the exception: it uses RetrofitFactory_Weather with a plain query map
 * and no sealing.
 */
package com.common.tang.net;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.galdalix.browser.db.entity.AreaWeatherBean;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.AlmanacRequestBean;
import com.tang.project.bean.request.BaseRequestBean;
import com.tang.project.bean.request.CancelAccountRequestBean;
import com.tang.project.bean.request.ContentRequestBean;
import com.tang.project.bean.request.HelpRequestBean;
import com.tang.project.bean.request.LoginRequestBean;
import com.tang.project.bean.request.PackageStatusRequestBean;
import com.tang.project.bean.request.PackageUpdateRequestBean;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.request.SuggestRequestBean;
import com.tang.project.bean.request.TicketRequestBean;
import com.tang.project.bean.request.UserRequestBean;
import com.tang.project.bean.request.VipRequestBean;
import com.tang.project.bean.request.WeatherRequestBean;
import com.tang.project.bean.response.AlmanacVo;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.bean.response.ConfigPackageUpdateVo;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.HelpVo;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.bean.response.SuggestVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.bean.response.WeatherVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.solverio.search.bean.HotWordsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class MethodsRequest {

    public static String TAG = MethodsRequest.class.getName();

    /**
     * Sends an empty UserRequestBean, so the payload holds only what the helper adds: device info
     * and, when someone is logged in, the user id.
     */
    public static void appStart(BaseObserver<BaseEntity<UserVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .appStart(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * TicketRequestBean is accepted by getContentUserRequestBean, so it must be a UserRequestBean
     * subtype and gets the same user id handling.
     */
    public static void getPersonalPermission(TicketRequestBean baseRequestBean, BaseObserver<BaseEntity<String>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPersonalPermission(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * The request goes to the updatePersonInfo path declared on NetAPI.getUserInfo.
     */
    public static void getUserInfo(VipRequestBean baseRequestBean, BaseObserver<BaseEntity<UserVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getUserInfo(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    public static void login(LoginRequestBean baseRequestBean, BaseObserver<BaseEntity<UserVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        // The helper has already put encrypted content on the bean; this line encrypts the same
        // bean again and replaces that content. Because the helper set device info and user id on
        // the bean first, the replacement still carries those fields.
        contentRequestBean.setContent(MyUtils.encryptString(baseRequestBean.toString(),"YOUR_16_CHAR_KEY"));
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .login(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * Calls NetAPI.login, so binding posts to the login path, not the one declared on
     * NetAPI.bindUserInfo; the content is built exactly as in login.
     */
    public static void bindUserInfo(LoginRequestBean baseRequestBean, BaseObserver<BaseEntity<UserVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        contentRequestBean.setContent(MyUtils.encryptString(baseRequestBean.toString(),"YOUR_16_CHAR_KEY"));
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .login(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }



    public static void cancelAccount(BaseObserver<BaseEntity<UserVo>> observerSubscriber) {
        // The bean adds no fields of its own here; only device info and the user id filled by the
        // helper are sent.
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new CancelAccountRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .cancelAccount(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }


    /**
     * Share config is fetched with the same empty user payload as appStart.
     */
    public static void getShare(BaseObserver<BaseEntity<ConfigShareVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getShare(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * Uses getContentRequestBean, so no user id is set; the request carries device info plus the
     * installed version code read from the application context.
     */
    public static void getPackageUpdateStatus(BaseObserver<BaseEntity<ConfigPackageUpdateVo>> observerSubscriber) {
        PackageUpdateRequestBean requestBean = new PackageUpdateRequestBean();
        requestBean.setCode(MyUtils.getVersionCode(Utils.getApp()));
        ContentRequestBean contentRequestBean = getContentRequestBean(requestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPackageUpdateStatus(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * Same payload as getPackageUpdateStatus, but a different endpoint, and the response body is
     * left untyped as Object.
     */
    public static void getPackageStatus(BaseObserver<BaseEntity<Object>> observerSubscriber) {
        PackageStatusRequestBean requestBean = new PackageStatusRequestBean();
        requestBean.setCode(MyUtils.getVersionCode(Utils.getApp()));
        ContentRequestBean contentRequestBean = getContentRequestBean(requestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getPackageStatus(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    public static void getVipInfo(BaseObserver<BaseEntity<List<GoodsInfoCliVo>>> observerSubscriber) {
        // A bare BaseRequestBean, so the server receives only device info and the package name.
        ContentRequestBean contentRequestBean = getContentRequestBean(new BaseRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getVipInfo(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    public static void getServerQQ(BaseObserver<BaseEntity<ConfigCsdSerVo>> observerSubscriber) {
        // Same anonymous payload as getVipInfo.
        ContentRequestBean contentRequestBean = getContentRequestBean(new BaseRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getServerQQ(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    public static void suggestion(SuggestRequestBean baseRequestBean, BaseObserver<BaseEntity<SuggestVo>> observerSubscriber) {
        // The caller fills the feedback fields; the helper then sets the user id.
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .suggestion(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }


    /**
     * Both pay methods post to the same createOrder path. This one types the response as OrderVo,
     * while payForVipWithAli types it as Object.
     */
    public static void payForVipWithWX(PayRequestBean baseRequestBean, BaseObserver<BaseEntity<OrderVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        // Logs the whole ContentRequestBean before sending; its content field is already encrypted
        // at this point.
        LogUtils.d("aaa payForVipWithWX request" + contentRequestBean.toString());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .payForVipWithWX(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    public static void payForVipWithAli(PayRequestBean baseRequestBean, BaseObserver<BaseEntity<Object>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(baseRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .payForVipWithAli(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    /**
     * getFloatImage, getQQImage and getVoiceImage share one shape: an empty UserRequestBean and a
     * HelpVo response, with only the endpoint differing.
     */
    public static void getFloatImage(BaseObserver<BaseEntity<HelpVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getFloatImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    public static void getQQImage(BaseObserver<BaseEntity<HelpVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getQQImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    public static void getVoiceImage(BaseObserver<BaseEntity<HelpVo>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getVoiceImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }


    /**
     * Seals a request without touching the user id. MyUtils.setDeviceInfoToBaseRequestBean is
     * applied to the caller's bean before anything else, so whatever it sets becomes part of the
     * payload. The plaintext is then logged and the bean's toString() is encrypted with the fixed
     * key. Since toString() is the exact encryption input, any change to a request bean's
     * toString() changes what the server receives.
     */
    public static ContentRequestBean getContentRequestBean(BaseRequestBean baseRequestBean) {
        MyUtils.setDeviceInfoToBaseRequestBean(baseRequestBean);
        ContentRequestBean contentRequestBean = new ContentRequestBean();
        LogUtils.d("thl aaa baseRequestBean：" + baseRequestBean.toString());
        String encryptString = MyUtils.encryptString(baseRequestBean.toString(), "YOUR_16_CHAR_KEY");
        contentRequestBean.setContent(encryptString);
        // The package name travels in clear text beside the encrypted content.
        contentRequestBean.setPackageName(Utils.getApp().getPackageName());
        LogUtils.d("thl aaa 加密请求：" + contentRequestBean.toString());
        return contentRequestBean;
    }

    /**
     * Same sealing as getContentRequestBean, plus a user id rule. If GlobalInfo.userInfo is null,
     * the id is left as the caller set it. With a logged-in user, a caller-set -1L becomes 0L, and
     * any other value is replaced by the logged-in id. For example, with user 42 logged in, -1
     * goes out as 0 while 7 goes out as 42.
     */
    public static ContentRequestBean getContentUserRequestBean(UserRequestBean baseRequestBean) {
        MyUtils.setDeviceInfoToBaseRequestBean(baseRequestBean);
        if (GlobalInfo.userInfo != null) {
            // -1L is the only value that escapes the logged-in id, so a caller that sets it gets 0
            // sent even while logged in.
            if (baseRequestBean.getUserId() == -1L) {
                baseRequestBean.setUserId(0L);
            } else {
                baseRequestBean.setUserId(GlobalInfo.userInfo.getId());
            }
        }
        ContentRequestBean contentRequestBean = new ContentRequestBean();
        // The plaintext, user id included, is written to the debug log before encryption.
        LogUtils.d("thl aaa 不加密加密：" + baseRequestBean.toString());
        String encryptString = MyUtils.encryptString(baseRequestBean.toString(), "YOUR_16_CHAR_KEY");
        contentRequestBean.setContent(encryptString);
        contentRequestBean.setPackageName(Utils.getApp().getPackageName());
        LogUtils.d("thl aaa 加密请求：" + contentRequestBean.toString());
        return contentRequestBean;
    }


    public static void getHelpImage(String type, BaseObserver<BaseEntity<HelpVo>> observerSubscriber) {
        HelpRequestBean helpRequestBean = new HelpRequestBean();
        // type is stored unchanged as the instruction type.
        helpRequestBean.setInstructionType(type);
        ContentRequestBean contentRequestBean = getContentUserRequestBean(helpRequestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getHelpImage(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    public static void getAlmanac(String date, BaseObserver<BaseEntity<AlmanacVo>> observerSubscriber) {
        AlmanacRequestBean requestBean = new AlmanacRequestBean();
        // The date string is sent as given; no format is checked on this side.
        requestBean.setDate(date);
        ContentRequestBean contentRequestBean = getContentUserRequestBean(requestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getAlmanac(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    public static void getWeather(WeatherRequestBean requestBean, BaseObserver<BaseEntity<WeatherVo>> observerSubscriber) {
        // The caller builds the weather bean, which is then sealed under the user id rule before
        // sending.
        ContentRequestBean contentRequestBean = getContentUserRequestBean(requestBean);
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getWeather(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * Menu and browser lists both come back as lists inside BaseEntity, from the commonconfig and
     * commonresource paths respectively.
     */
    public static void getMenuList(BaseObserver<BaseEntity<List<AddGroupCells>>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getMenuList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    public static void getBrowserList(BaseObserver<BaseEntity<List<BrowserListBean>>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getBrowserList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    /**
     * Differs from every other call in this class. The proxy comes from RetrofitFactory_Weather,
     * and the map becomes query parameters with no device info, user id or encryption. The
     * observer also receives AreaWeatherBean directly rather than a BaseEntity wrapper.
     */
    public static void getAreaWeather(HashMap<String,String> map, BaseObserver<AreaWeatherBean> observerSubscriber) {
        RetrofitFactory_Weather.getInstence().create(NetAPI.class)
                .getAreaWeather(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
    /**
     * Hot words use the same empty user request as the image calls.
     */
    public static void getHotWordsList(BaseObserver<BaseEntity<List<HotWordsBean>>> observerSubscriber) {
        ContentRequestBean contentRequestBean = getContentUserRequestBean(new UserRequestBean());
        RetrofitFactory_Buss.getInstance().create(NetAPI.class)
                .getHotWordsList(contentRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

}
