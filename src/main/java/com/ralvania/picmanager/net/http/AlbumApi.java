/*
 * Declares the album server's endpoints for Retrofit; each returns an RxJava Observable that emits
 * the parsed answer, while RequestMethod supplies the base address, the token header and the
 * threads. Paths carry no leading slash, so they resolve under the base address's own path instead
 * of replacing it.
 */
package com.ralvania.picmanager.net.http;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;

import com.ralvania.picmanager.bean.AliPayBean;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.bean.LogoutBean;
import com.ralvania.picmanager.bean.VipProductsBean;
import com.ralvania.picmanager.net.bean.BindRequestParams;
import com.ralvania.picmanager.net.bean.FeedbackParams;
import com.ralvania.picmanager.net.bean.LoginParams;
import com.ralvania.picmanager.net.bean.PayParams;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The album server's endpoints; the signed-in account's token goes in the "token" header. */
public interface AlbumApi {

    @GET("album/user/info")
    Observable<BaseModel<LoginBean>> getLoginInfo();

    @POST("album/user/skipLogin")
    Observable<BaseModel<LoginBean>> skipLogin(@Body LoginParams params);

    /**
     * Only the code of this answer is read, so it is typed as FeedbackBean with untyped data.
     */
    @POST("album/user/bindPhone")
    Observable<FeedbackBean> bindPhoneNumber(@Body BindRequestParams params);

    @POST("album/user/logout")
    Observable<LogoutBean> logout();

    /**
     * The account-deletion endpoint, as opposed to logout, which only signs out; both answers are
     * read for their code alone.
     */
    @POST("album/user/destroy")
    Observable<LogoutBean> logoutUser();

    @GET("album/vip/products")
    Observable<BaseModel<VipProductsBean>> getVipList();

    /**
     * Returns the WeChat pay order as WxPayBean; aliPay below takes the same body but answers with
     * the Alipay order string.
     */
    @POST("album/pay/wxpay")
    Observable<BaseModel<WxPayBean>> wxPay(@Body PayParams params);

    @POST("album/pay/alipay")
    Observable<BaseModel<AliPayBean>> aliPay(@Body PayParams params);

    @POST("album/feedback")
    Observable<FeedbackBean> feedBack(@Body FeedbackParams params);

    /**
     * Fetches what the share dialog shows, parsed into the library's ShareBean.
     */
    @GET("album/share")
    Observable<BaseModel<ShareBean>> getShare();
}
