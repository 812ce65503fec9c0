/*
 * Forwards byte-size formatting to StringUtil.parseByteSize unchanged.
 */
package com.ralvania.picmanager.utils;

public class FileSearchUtils {

    /** A byte count as {number, unit}, as StringUtil.parseByteSize. */
    public static String[] parseByteSize(long size) {
        return StringUtil.parseByteSize(size);
    }
}
