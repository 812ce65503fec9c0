/*
 * Stands in for the maker's unpublished com.tang.project module: the base of every backend request
 * bean. MyUtils.setDeviceInfoToBaseRequestBean fills the device fields; toString() is the JSON of
 * the whole bean, subclass fields included, which MethodsRequest encrypts and sends.
 */
package com.tang.project.bean.request;

import com.google.gson.Gson;

public class BaseRequestBean {

    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String appVersion;
    private String channel;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
