/*
 * Holds file display helpers: a suffix-to-MIME table, byte-size formatting and audio length
 * formatting.
 */
package com.ralvania.picmanager.utils;

import android.media.MediaMetadataRetriever;

import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

    /** File suffix to MIME type, for opening and sharing files. */
    public static final String[][] MIME_MapTable = {
            {".apk", "application/vnd.android.package-archive"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".jpg", "image/jpeg"},
            {".png", "image/png"},
            {"", "*/*"}
    };

    /** A byte count as {number, unit}, e.g. {"1.5", "MB"}. */
    public static String[] parseByteSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // The value is divided by 1024 until it is below 1024 or the unit reaches TB: 1536 gives
        // {"1.5", "KB"}, and 1023 stays {"1023", "B"}.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // "#.##" keeps at most two decimals, drops trailing zeros and writes the default locale's
        // decimal mark.
        return new String[]{new DecimalFormat("#.##").format(value), units[unit]};
    }

    /** The length of an audio file as mm:ss, "00:00" when it can't be read. */
    public static String getAudioFileVoiceTime(String path) {
        long millis = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes as milliseconds in text; a missing value counts as zero.
            millis = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            millis = 0;
        } finally {
            try {
                // The retriever is released on every path; a failure while releasing is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        long seconds = millis / 1000;
        // Minutes are not capped at 60: 3725000 ms gives 3725 s and then "62:05".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
