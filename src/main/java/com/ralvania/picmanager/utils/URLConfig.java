package com.ralvania.picmanager.utils;

import com.thl.commonframe.config.AppConfig;

/** The agreement pages shown from the album module's policy dialog: the app's own pages. */
public class URLConfig {

    public static final String USER_AGREEMENT = AppConfig.url_user_policy;
    public static final String PRIVACY_POLICY = AppConfig.url_private;
}
