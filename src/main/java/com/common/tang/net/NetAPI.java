/*
 * Declares the Retrofit endpoints that MethodsRequest calls. Each method maps to one HTTP request
 * and returns an RxJava Observable, so nothing is sent until a subscriber attaches; MethodsRequest
 * subscribes on the io scheduler. Business calls are POSTs whose body is a ContentRequestBean
 * holding the encrypted payload, and their responses come wrapped in BaseEntity. getAreaWeather
 * and downloadWaterMark are GETs whose responses are not wrapped.
 */
package com.common.tang.net;

import com.galdalix.browser.db.entity.AreaWeatherBean;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.ContentRequestBean;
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
import com.solverio.search.bean.HotWordsBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetAPI {
    //app启动
    @POST("/commonconfig/common/appStart")
    Observable<BaseEntity<UserVo>> appStart(@Body ContentRequestBean contentRequestBean);

    //获取个人权限
    @POST("/commonpay/pay/getPersonalPermission")
    Observable<BaseEntity<String>> getPersonalPermission(@Body ContentRequestBean requestBean);

    //用户信息vip信息
    @POST("/commonpay/pay/updatePersonInfo")
    Observable<BaseEntity<UserVo>> getUserInfo(@Body ContentRequestBean requestBean);

    //登录
    @POST("/commonpay/personal/login")
    Observable<BaseEntity<UserVo>> login(@Body ContentRequestBean requestBean);

    //绑定用户账号
    @POST("/commonconfig/personal/bind")
    Observable<BaseEntity<UserVo>> bindUserInfo(@Body ContentRequestBean requestBean);

    //注销账号
    @POST("commonconfig/personal/quit")
    Observable<BaseEntity<UserVo>> cancelAccount(@Body ContentRequestBean requestBean);

    //获取QQ
    @POST("/commonconfig/common/getCsdInfog")
    Observable<BaseEntity<ConfigCsdSerVo>> getServerQQ(@Body ContentRequestBean requestBean);

    //点击反馈
    @POST("/commonconfig/common/addLeavingMessage")
    Observable<BaseEntity<SuggestVo>> suggestion(@Body ContentRequestBean requestBean);

    //下载水印接口
    @Streaming
    @GET
    Observable<ResponseBody> downloadWaterMark(@Url String url);

    //微信支付 获取预支付订单信息
    @POST("/commonpay/pay/createOrder")
    Observable<BaseEntity<OrderVo>> payForVipWithWX(@Body ContentRequestBean requestBean);

    //支付宝支付 获取预支付订单信息
    @POST("/commonpay/pay/createOrder")
    Observable<BaseEntity<Object>> payForVipWithAli(@Body ContentRequestBean requestBean);

    //获取商品信息
    @POST("/commonpay/goods/getVipGoods")
    Observable<BaseEntity<List<GoodsInfoCliVo>>> getVipInfo(@Body ContentRequestBean requestBean);

    //获取热词列表
    @POST("commonresource/data-tianxing/hotWordsList-internet")
    Observable<BaseEntity<List<HotWordsBean>>> getHotWordsList(@Body ContentRequestBean requestBean);

    //首页检查控制
    @POST("/commonconfig/common/packageUpdateStatus")
    Observable<BaseEntity<ConfigPackageUpdateVo>> getPackageUpdateStatus(@Body ContentRequestBean requestBean);

    //首页检查控制
    @POST("/commonconfig/common/packageStatus")
    Observable<BaseEntity<Object>> getPackageStatus(@Body ContentRequestBean requestBean);

    //获取图片接口
    @POST("/commonconfig/instruction/getInstructionImg")
    Observable<BaseEntity<HelpVo>> getHelpImage(@Body ContentRequestBean requestBean);

    //获取黄历
    @POST("/commonconfig/calendar/almanac")
    Observable<BaseEntity<AlmanacVo>> getAlmanac(@Body ContentRequestBean requestBean);

    //天气接口
    @POST("/commonconfig/calendar/weather")
    Observable<BaseEntity<WeatherVo>> getWeather(@Body ContentRequestBean requestBean);

    //获取工具浮标接口
    @POST("/commonconfig/instruction/getFloatImage")
    Observable<BaseEntity<HelpVo>> getFloatImage(@Body ContentRequestBean requestBean);

    //获取QQ引导页后台图片接口
    @POST("/commonconfig/instruction/getQQImage")
    Observable<BaseEntity<HelpVo>> getQQImage(@Body ContentRequestBean requestBean);

    //获取语音助手引导图
    @POST("/commonconfig/instruction/getVoiceImage")
    Observable<BaseEntity<HelpVo>> getVoiceImage(@Body ContentRequestBean requestBean);

    //获取菜单更多 cellList
    @POST("commonconfig/menu/list")
    Observable<BaseEntity<List<AddGroupCells>>> getMenuList(@Body ContentRequestBean requestBean);

    //获取常用浏览器 列表
    @POST("commonresource/browser/list")
    Observable<BaseEntity<List<BrowserListBean>>> getBrowserList(@Body ContentRequestBean requestBean);

    //获取分享数据
    @POST("/commonconfig/common/getShare")
    Observable<BaseEntity<ConfigShareVo>> getShare(@Body ContentRequestBean requestBean);

    //根据地区查询天气
    @GET("area-to-weather")
    Observable<AreaWeatherBean> getAreaWeather(@QueryMap HashMap<String,String> map);
}
