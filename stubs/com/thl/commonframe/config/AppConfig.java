/*
 * Stands in for the maker's unpublished commonframe library: the addresses of the agreement and policy
 * pages. The maker's pages are not used; these are blank placeholders.
 */
package com.thl.commonframe.config;

public class AppConfig {

    public static String url_agreement = "about:blank";
    public static String url_private = "about:blank";
    public static String url_third_policy = "about:blank";
    public static String url_user_policy = "about:blank";
    public static String url_vip_policy = "about:blank";
}
