/*
 * Stands in for the maker's WeChat payment event (apache.rio.kluas_third).
 */
package apache.rio.kluas_third.wx.event;

public class WxPayMsg {

    private final Object resp;

    public WxPayMsg(Object resp) {
        this.resp = resp;
    }

    public Object getResp() {
        return resp;
    }
}
