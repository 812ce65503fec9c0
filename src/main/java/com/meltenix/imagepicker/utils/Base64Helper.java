/*
 * Converts text to and from Base64 of its UTF-8 bytes, on a single line.
 */
package com.meltenix.imagepicker.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Helper {

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // NO_WRAP leaves out line breaks, so "abc" becomes "YWJj" and a long value stays one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** An empty or malformed value gives "". */
    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which is caught below.
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
