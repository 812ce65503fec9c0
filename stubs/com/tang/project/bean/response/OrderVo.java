/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target).
 */
package com.tang.project.bean.response;

import com.google.gson.annotations.SerializedName;

public class OrderVo {

    private String appid;
    private String nonce_str;
    @SerializedName("package")
    private String packageValue;
    private String mch_id;
    private String sign;
    private String timeStamp;
    private String prepay_id;

    public String getAppid() {
        return appid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
