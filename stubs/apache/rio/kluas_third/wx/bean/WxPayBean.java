/*
 * Stands in for the maker's WeChat pay order bean (apache.rio.kluas_third); the ralvania server also
 * answers with it.
 */
package apache.rio.kluas_third.wx.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class WxPayBean {

    private String appid;
    private String noncestr;
    @SerializedName("package")
    private String packageValue;
    private String partnerid;
    private String sign;
    private String timestamp;
    private String prepayid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
