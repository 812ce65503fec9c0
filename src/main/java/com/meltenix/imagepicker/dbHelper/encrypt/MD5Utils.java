/*
 * Turns a text into the hex string of its MD5 digest; callers use it as a name and as a key.
 */
package com.meltenix.imagepicker.dbHelper.encrypt;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** The lower-case hex MD5 of the text; "" for an empty text. */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // The text is hashed as UTF-8, so the same path always gives the same 16-byte digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte from sign-extending, so -1 prints as
                // "ff"; 16 bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm also yields "", which callers cannot tell apart from an empty
            // input.
            return "";
        }
    }
}
