/*
 * Matches the address against one lenient pattern in the constructor and keeps only its path. That
 * path is normalized so it always begins with '/'.
 */
package com.sellevio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address taken apart leniently (as the browser does for typed addresses): scheme, user
 * info, host, port and path, where a plain URI parser would refuse characters like '[' or '|'.
 */
public class WebAddress {
    /**
     * Groups: 1 scheme, 2 user info, 3 host (a name or a bracketed IPv6 literal), 4 port and 5
     * path up to '#'. The trailing ".*" takes any fragment, so almost any string matches.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:(http|https|file)://)?"
                    + "(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?::[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?"
                    + "([-\\w%.\\u00a0-\\uffff]*|\\[[0-9a-fA-F:.]+\\])?"
                    + "(?::([0-9]*))?"
                    + "(/?[^#]*)?"
                    + ".*", Pattern.CASE_INSENSITIVE);

    private String mPath;

    public WebAddress(String address) {
        if (address == null) {
            throw new NullPointerException();
        }
        Matcher m = ADDRESS.matcher(address);
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address");
        }
        String path = m.group(5);
        // An empty or missing path becomes "/" and a path without a leading slash gets one.
        // Example: "host?x" has no '/', so group 5 is "?x" and the path is "/?x", while "host/b#c"
        // gives "/b".
        mPath = path == null || path.length() == 0 ? "/" : path.charAt(0) == '/' ? path : "/" + path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
