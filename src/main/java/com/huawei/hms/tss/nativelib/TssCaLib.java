/*
 * Declares two native methods whose bodies are supplied by native code.
 */
package com.huawei.hms.tss.nativelib;

public class TssCaLib {
    public static native Long getSoVersion();

    private static native long initTa(byte b[]);
}
