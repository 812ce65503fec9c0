/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target),
 * the app server's share answer: a title, a text and the address to get the app.
 */
package com.tang.project.bean.response;

public class ConfigShareVo {

    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
