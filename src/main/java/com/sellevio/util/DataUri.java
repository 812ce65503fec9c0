/*
 * Parses the whole URI once in the constructor and keeps only the mime type and the bytes. Invalid
 * input fails there with MalformedURLException, so a built object always holds both.
 */
package com.sellevio.util;

import android.util.Base64;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

/**
 * A parsed "data:" URI: its mime type and its bytes (base64 or plain text).
 */
public class DataUri {
    private static final String DATA_URI_PREFIX = "data:";
    private static final String BASE_64_ENCODING = ";base64";

    private final String mMimeType;
    private final byte[] mData;

    public DataUri(String uri) throws MalformedURLException {
        if (!isDataUri(uri)) {
            throw new MalformedURLException("Not a data URI");
        }
        // The comma is searched for only after the prefix; everything before it is the content
        // type and everything after it is the payload.
        int commaIndex = uri.indexOf(',', DATA_URI_PREFIX.length());
        if (commaIndex < 0) {
            throw new MalformedURLException("Comma expected in data URI");
        }
        String contentType = uri.substring(DATA_URI_PREFIX.length(), commaIndex);
        byte[] data = uri.substring(commaIndex + 1).getBytes(StandardCharsets.UTF_8);
        // Example: "data:text/plain,hi" gives content type "text/plain" and the UTF-8 bytes of
        // "hi", with no base64 step. An invalid base64 payload makes Base64.decode throw
        // IllegalArgumentException, which is not caught here.
        if (contentType.contains(BASE_64_ENCODING)) {
            data = Base64.decode(data, Base64.DEFAULT);
        }
        mData = data;
        int semiColonIndex = contentType.indexOf(';');
        // Parameters after the first ';' are dropped; an empty content type gives an empty mime
        // type.
        mMimeType = semiColonIndex >= 0 ? contentType.substring(0, semiColonIndex) : contentType;
    }

    public static boolean isDataUri(String text) {
        return text != null && text.startsWith(DATA_URI_PREFIX);
    }

    public String getMimeType() {
        return mMimeType;
    }

    public byte[] getData() {
        return mData;
    }
}
