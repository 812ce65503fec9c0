/*
 * Holds the order string returned by album/pay/alipay; toString prints the whole bean as JSON
 * through Gson.
 */
package com.ralvania.picmanager.bean;

import com.google.gson.Gson;

/** An Alipay order: the order string handed to the Alipay app. */
public class AliPayBean {

    private String link;

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
