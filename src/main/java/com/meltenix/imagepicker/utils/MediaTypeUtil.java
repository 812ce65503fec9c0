/*
 * Classifies media by the prefix or content of a MIME type string; a null or empty type is never
 * any kind.
 */
package com.meltenix.imagepicker.utils;

import android.text.TextUtils;

/**
 * Tells media kinds apart by MIME type ("image/jpeg", "image/gif", "video/mp4").
 */
public class MediaTypeUtil {

    private static final MediaTypeUtil INSTANCE = new MediaTypeUtil();

    public static MediaTypeUtil getInstance() {
        return INSTANCE;
    }

    public boolean isImage(String type) {
        // The match is case-sensitive: "image/png" matches, "Image/png" does not.
        return !TextUtils.isEmpty(type) && type.startsWith("image");
    }

    public boolean isGif(String type) {
        // Lower-cases first and looks anywhere, so "image/GIF" counts as a gif and also as an
        // image.
        return !TextUtils.isEmpty(type) && type.toLowerCase().contains("gif");
    }

    public boolean isVideo(String type) {
        return !TextUtils.isEmpty(type) && type.startsWith("video");
    }
}
