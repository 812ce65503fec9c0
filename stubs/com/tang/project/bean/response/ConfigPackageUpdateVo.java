/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target),
 * the app server's latest package: its version code, what it brings and where to get it.
 */
package com.tang.project.bean.response;

public class ConfigPackageUpdateVo {

    private int code;
    private String description;
    private String appUrl;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
