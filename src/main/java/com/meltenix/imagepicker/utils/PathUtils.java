/*
 * Builds all storage paths once, when the class is loaded, under one root on external storage.
 */
package com.meltenix.imagepicker.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the private space keeps its files on external storage. Every directory path ends with "/".
 */
public class PathUtils {

    /**
     * The leading dot makes the root a hidden folder by Unix naming.
     */
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".ralvania" + File.separator;
    /** Album folders of hidden pictures: PATH_IMAGE/<album>/<md5 of the original path> */
    public static final String PATH_IMAGE = PATH_ROOT + "image" + File.separator;
    /** Album folders of hidden videos */
    public static final String PATH_VIDEO = PATH_ROOT + "video" + File.separator;
    /** Backup of each hidden file, named by the md5 of its original path */
    public static final String PATH_ENCODE_ORIGINAL = PATH_ROOT + "original" + File.separator;
    /** Decrypted copies that are shown, named by the md5 of the original path */
    public static final String PATH_DECODE_TEMP = PATH_ROOT + "temp" + File.separator;
    /** Text folders */
    public static final String PATH_DOCUMENT = PATH_ROOT + "text" + File.separator;
    /** Locked document folders */
    public static final String PATH_DOCUMENT_DIR = PATH_ROOT + "document" + File.separator;
    /** Plain copies of locked documents, made to open them */
    public static final String DOC_CACHE_PATH = PATH_ROOT + "doc_cache" + File.separator;
}
