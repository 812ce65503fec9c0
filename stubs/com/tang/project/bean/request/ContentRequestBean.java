/*
 * Stands in for the maker's unpublished com.tang.project module: the body of every backend request,
 * the encrypted request bean plus the package name.
 */
package com.tang.project.bean.request;

import com.google.gson.Gson;

public class ContentRequestBean {

    private String content;
    private String packageName;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
