/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target).
 */
package com.tang.project.bean.response;

public class ConfigCsdSerVo {

    private String qq;
    private String email;

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }
}
