/*
 * Loads the customer-service QQ and email from the server into fields. When the contact row is
 * tapped, it opens an in-app web chat page. The page URL carries user, device and app details as
 * query parameters. initData uses the request that returns a single object; getServerQQForOld
 * reads the list form and takes its first entry. In the shown code, qq and email are only stored
 * and logged.
 */
package com.common.tang.activity;

import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.net.MethodsRequest;
import com.common.tang.net.MethodsRequest_old;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.utils.PackageUtil;

import java.util.List;

public class ServerContactActivity extends MyBaseAppActivity {

    /**
     * Null until a successful response arrives.
     */
    String qq;
    String email;

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar(getString(R.string.me_setting_concact_server), true);

        findViewById(com.solverio.search.R.id.layout_contact_server).setOnClickListener(this);
    }

    @Override
    public void initData() {
        MethodsRequest.getServerQQ(new BaseObserver<BaseEntity<ConfigCsdSerVo>>(this) {
            @Override
            public void onNext(BaseEntity<ConfigCsdSerVo> result) {
                // A failed result shows the invalid-response toast and leaves qq and email
                // unchanged.
                if (result.isSuccess()) {
                    ConfigCsdSerVo data = result.getData();
                    qq = data.getQq();
                    email = data.getEmail();
                    LogUtils.d("thl eee qq:"+qq);
                } else {
                    MyUtils.showToast(ServerContactActivity.this, getString(R.string.net_response_invalid));
                }
            }
        });
    }

    /**
     * 老的请求
     */
    private void getServerQQForOld(){
        MethodsRequest_old.getServerQQ(new BaseObserver<BaseEntity<List<ConfigCsdSerVo>>>(this) {
            @Override
            public void onNext(BaseEntity<List<ConfigCsdSerVo>> result) {
                if (result.isSuccess()) {
                    List<ConfigCsdSerVo> data = result.getData();
                    // Only the first entry is used; an empty list leaves both fields unchanged.
                    if(data.size()>0){
                        qq = data.get(0).getQq();
                        email = data.get(0).getEmail();
                        LogUtils.d("thl eee qq:"+qq);
                    }
                } else {
                    MyUtils.showToast(ServerContactActivity.this, getString(R.string.net_response_invalid));
                }
            }
        });
    }

    /**
     * 在线客服
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.solverio.search.R.id.layout_contact_server) {
            // The page title is fixed, and the URL is rebuilt on each tap, so it reflects the
            // current login state.
            Fhad_WebPageActivity.openActivity(mContext, getContactUrl(), "在线客服");
        }
    }

    private String getContactUrl(){

        String app_name = mContext.getResources().getString(com.rx.img.R.string.app_name);
        // 客服名称
        String custom_nickname = app_name + "客服";
        // uid
        String user_id = MyUtils.getUserId();
        // 设备ID
        String device_id = MyUtils.getDeviceId(this);
        // 用户头像
        String avatar = "";
        // 用户昵称
        String nickname = "";

        boolean islogin = MyUtils.isLogin();
        // A logged-in user sends the locally saved avatar path and nickname; a guest gets a fixed
        // placeholder avatar and the nickname "游客".
        if(islogin){
            avatar = MyUtils.getHeaderImagePath();
            nickname = MyUtils.getNickName();
        }else {
            avatar = "https://resource.example/chat/imgs/ic_yonghu.png";
            nickname = "游客";
        }

        String packageName = getPackageName();
        // 自定义点
        String custom_id = "24";
        // 客服头像
        String custom_avatar = "https://resource.example/chat/imgs/ic_kefu.png";
        // 聊天网址
        String url = "https://chat.example/chat-client/index.html";

        // 拼装URL参数
        StringBuffer urlParam = new StringBuffer(url);
        // Parameters are appended as key=value pairs joined by "&". Only nickname is passed
        // through Uri.encode; for example "a&b" becomes "a%26b", while the other values go in
        // unencoded.
        urlParam.append("?");
        urlParam.append("user_id=").append(user_id).append("&");
        urlParam.append("device_id=").append(device_id).append("&");
        urlParam.append("avatar=").append(avatar).append("&");
        // 昵称由用户输入，需编码以免破坏参数
        urlParam.append("nickname=").append(Uri.encode(nickname)).append("&");
        urlParam.append("package_name=").append(packageName).append("&");
        urlParam.append("custom_id=").append(custom_id).append("&");
        // The value gets a leading space, so an app named X sends " X客服".
        urlParam.append("custom_nickname=").append(" "+custom_nickname).append("&");
        urlParam.append("custom_avatar=").append(custom_avatar).append("&");
        urlParam.append("app_name=").append(app_name).append("&");
        // The last parameter has no trailing "&".
        urlParam.append("app_version=").append(PackageUtil.getVersionName(this));

        return urlParam.toString();
    }

    @Override
    public int thisLayoutResourceId() {
        return com.solverio.search.R.layout.activity_server_contact;
    }

}
