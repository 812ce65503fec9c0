/*
 * Normalises what the user types into a loadable url and shortens urls for display.
 */
package com.galdalix.browser.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

public class URLtool {

    /**
     * Urls the browser loads itself; any other scheme is handed to the system.
     */
    public static final Pattern BROWSER_ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)"
                    + "((?:http|https|file):\\/\\/"
                    + "|(?:inline|data|about|javascript):"
                    + "|(?:.*:.*@))"
                    + "(.*)");

    /**
     * Lower-cases the scheme, mends "http:/x" and "http:x", and gives a bare address such as
     * "example.com" the http scheme.
     */
    public static String fixUrl(String inUrl) {
        // With no colon, colon is -1 and the case loop below does nothing.
        int colon = inUrl.indexOf(':');
        boolean allLower = true;
        for (int index = 0; index < colon; index++) {
            char ch = inUrl.charAt(index);
            if (!Character.isLetter(ch)) {
                break;
            }
            allLower &= Character.isLowerCase(ch);
            // The rewrite happens only on reaching the last letter before the colon, once every
            // letter has been seen.
            if (index == colon - 1 && !allLower) {
                inUrl = inUrl.substring(0, colon).toLowerCase() + inUrl.substring(colon);
            }
        }
        if (inUrl.startsWith("http://") || inUrl.startsWith("https://")) {
            return inUrl;
        }
        if (inUrl.startsWith("http:") || inUrl.startsWith("https:")) {
            if (inUrl.startsWith("http:/") || inUrl.startsWith("https:/")) {
                return inUrl.replaceFirst("/", "//");
            }
            return inUrl.replaceFirst(":", "://");
        }
        // Trimmed text is used only for the tests and guessUrl; other inputs come back untrimmed.
        String trimmed = inUrl.trim();
        // A bare host such as "example.com" fails the scheme pattern but passes WEB_URL, so
        // guessUrl adds a scheme; "javascript:x" matches the scheme pattern and is left alone.
        if (!BROWSER_ACCEPTED_URI_SCHEMA.matcher(trimmed).matches()
                && Patterns.WEB_URL.matcher(trimmed).matches()) {
            return URLUtil.guessUrl(trimmed);
        }
        return inUrl;
    }

    /**
     * The url as shown in the address bar: without "http://" unless keepScheme, and without a
     * trailing "/".
     */
    public static String simplifyUrl(String url, boolean keepScheme) {
        if (url == null) {
            return "";
        }
        String simple = url;
        if (!keepScheme && simple.regionMatches(true, 0, "http://", 0, 7)) {
            simple = simple.substring(7);
        }
        if (simple.endsWith("/")) {
            simple = simple.substring(0, simple.length() - 1);
        }
        return simple;
    }
}
