/*
 * Stands in for the maker's WeChat sign-in event (apache.rio.kluas_third).
 */
package apache.rio.kluas_third.wx.event;

public class WxMsg {

    private final Object resp;

    public WxMsg(Object resp) {
        this.resp = resp;
    }

    public Object getResp() {
        return resp;
    }
}
