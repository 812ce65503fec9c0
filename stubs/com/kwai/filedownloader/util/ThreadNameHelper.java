/*
 * Stands in for the Kuaishou SDK's thread naming (com.kwai.filedownloader).
 */
package com.kwai.filedownloader.util;

public class ThreadNameHelper {

    public static String formatThreadName(String name) {
        return "FileDownloader-" + name;
    }
}
