/*
 * Stands in for the maker's QQ/WeChat share bean (apache.rio.kluas_third), read by Gson from the
 * ralvania server; only its JSON form is kept.
 */
package apache.rio.kluas_third.qq.bean;

import com.google.gson.Gson;

public class ShareBean {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
