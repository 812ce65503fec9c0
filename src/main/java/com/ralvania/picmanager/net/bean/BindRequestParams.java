/*
 * Body of album/user/bindPhone; Gson sends the one field as mobile, leaving it out when unset.
 */
package com.ralvania.picmanager.net.bean;

/** Binds a phone number to the signed-in account. */
public class BindRequestParams {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
