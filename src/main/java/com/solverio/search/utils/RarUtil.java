/*
 * Extracts a ZIP archive with zip4j into a destination directory and applies the password only
 * when the archive reports that it is encrypted. The outcome goes to a listener, which may be
 * null. Before anything is written, every entry name is resolved against the destination, and the
 * whole extraction is refused if any entry would land outside it. Both unZip overloads do the same
 * work, and the first one does not use its fileName argument.
 */
package com.solverio.search.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;

public class RarUtil {
    private static final String TAG = "RARUtil";
    public static void unZip(String fileName, String zipFile,String dest, String password,OnUnZipListener listener) {

        try {
            ZipFile zFile = new ZipFile(zipFile);
            if (zFile.isEncrypted()) {
                zFile.setPassword(password);
            }
            // The check runs before extractAll, so a rejected archive leaves nothing extracted.
            checkEntries(zFile, dest);
            zFile.extractAll(dest);

            //成功
            if (listener!=null) listener.OnUnZipSuccess(dest);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from opening, checking or extracting becomes a failure callback with
            // its message, and nothing is thrown to the caller.
            if (listener!=null) listener.OnUnZipFailed(e.getMessage());
        }

    }

    public static void unZip(String zipFile,String dest, String password,OnUnZipListener listener) {

        try {
            ZipFile zFile = new ZipFile(zipFile);
            if (zFile.isEncrypted()) {
                zFile.setPassword(password);
            }
            checkEntries(zFile, dest);
            zFile.extractAll(dest);

            //成功
            if (listener!=null) listener.OnUnZipSuccess(dest);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener!=null) listener.OnUnZipFailed(e.getMessage());
        }

    }

    /**
     * Canonical paths resolve '..', so with base /data/out an entry '../x' becomes /data/x and
     * fails the prefix test. The separator is added to the prefix so that a sibling such as
     * /data/out2 is not taken to be inside /data/out. An entry that resolves to base itself is
     * allowed.
     */
    private static void checkEntries(ZipFile zFile, String dest) throws Exception {
        String base = new File(dest).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        List<?> headers = zFile.getFileHeaders();
        // A null header list is treated as having no entries to check.
        if (headers == null) return;
        for (Object item : headers) {
            String name = ((FileHeader) item).getFileName();
            String target = new File(base, name).getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(prefix)) {
                throw new ZipException("invalid entry: " + name);
            }
        }
    }

    public interface OnUnZipListener{
        void OnUnZipSuccess(String dest);
        void OnUnZipFailed(String errMsg);
    }

}
