/*
 * decodeText walks the input with one regular expression and copies the plain text between
 * matches. It decodes each encoded word into bytes with base64 or Q and turns them into text with
 * the word's own charset. Any failure is reported as UnsupportedEncodingException.
 */
package com.sellevio.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the RFC 2047 encoded words ("=?charset?B|Q?text?=") that some servers put in a
 * Content-Disposition file name.
 */
public class MimeUtility {
    /**
     * Group 1 is the charset name, group 2 the B or Q flag in either case, and group 3 the encoded
     * text, which cannot contain '?'.
     */
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");

    public static String decodeText(String text) throws UnsupportedEncodingException {
        Matcher m = ENCODED_WORD.matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String between = text.substring(last, m.start());
            // White space between two encoded words is dropped.
            if (last == 0 || !between.trim().isEmpty()) {
                sb.append(between);
            }
            Charset charset;
            try {
                charset = Charset.forName(m.group(1));
            } catch (IllegalArgumentException e) {
                // An unknown or illegal charset name becomes UnsupportedEncodingException.
                throw new UnsupportedEncodingException(m.group(1));
            }
            byte[] bytes;
            try {
                bytes = "B".equalsIgnoreCase(m.group(2))
                        ? Base64.decode(m.group(3), Base64.DEFAULT) : decodeQ(m.group(3));
            } catch (IllegalArgumentException e) {
                // Invalid base64, or a non-hex pair after '=' (a NumberFormatException from
                // parseInt), also becomes UnsupportedEncodingException.
                throw new UnsupportedEncodingException(e.getMessage());
            }
            sb.append(new String(bytes, charset));
            last = m.end();
        }
        sb.append(text.substring(last));
        return sb.toString();
    }

    private static byte[] decodeQ(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Q encoding: '_' is a space, and "=XY" is the byte with hex value XY. An '=' without
            // two characters after it is kept as it is.
            if (c == '_') {
                out.write(' ');
            } else if (c == '=' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
