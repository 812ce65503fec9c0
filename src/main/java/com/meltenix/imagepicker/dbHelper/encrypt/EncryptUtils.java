/*
 * cipher XORs each byte with the key byte at the same position, taken modulo the key length, so
 * applying it twice gives back the input. The three load methods all pass through decodeToTemp,
 * which on the shared thread pool reports a start and then either failure or success. Success
 * comes with an EncryptBean whose temp path holds a viewable file. Decryption writes a per-thread
 * part file and renames it into place only when it is complete.
 */
package com.meltenix.imagepicker.dbHelper.encrypt;

import android.content.Context;
import android.view.View;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.threadpools.ThreadPoolMgr;
import com.meltenix.imagepicker.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file cipher of the private space (a reversible byte mask), and the loaders that make sure a
 * hidden file's decrypted temp copy exists before it is shown.
 */
public class EncryptUtils {

    /**
     * Every hidden file is masked with these bytes, so changing them leaves files already hidden
     * unreadable.
     */
    private static final byte[] KEY = "com.meltenix.imagepicker".getBytes();

    /** Writes src masked with the key to dest; the same call turns it back. */
    public static void cipher(File src, File dest) throws IOException {
        // Creates dest's directory first so the output stream can open.
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // offset counts bytes across reads, so the key position runs on past buffer
            // boundaries: with a key of length k, byte 8192 uses KEY[8192 % k], not KEY[0].
            long offset = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    // XOR undoes itself: (b ^ k) ^ k == b, which is why cipher both hides and
                    // restores.
                    buffer[i] ^= KEY[(int) ((offset + i) % KEY.length)];
                }
                out.write(buffer, 0, len);
                offset += len;
            }
        }
    }

    public static void loadEncodeImage(Context context, ThumbnailBean bean, View view, Listeners.DecodeListener listener) {
        decodeToTemp(bean, null, listener);
    }

    public static void loadBigImage(Context context, ThumbnailBean bean, View view, Listeners.DecodeListener listener) {
        decodeToTemp(bean, null, listener);
    }

    public static void loadEncodeThumb(Context context, ThumbnailBean bean, View view, String folderPath, Listeners.DecodeListener listener) {
        decodeToTemp(bean, folderPath, listener);
    }

    /**
     * Reports the bean's temp copy, decrypting it first from the album copy (when the folder is
     * known) or from the backup when it is missing. A phone file that is not hidden (source type
     * other than 1) is shown from its own path.
     */
    private static void decodeToTemp(ThumbnailBean bean, String folderPath, Listeners.DecodeListener listener) {
        // Runs on ThreadPoolMgr's pool, so the listener is called off the caller's thread, and
        // possibly in parallel when many beans load at once.
        ThreadPoolMgr.getInstance().getThreadPool().execute(() -> {
            listener.onDecodeStart();
            if (bean.getSourceType() != 1) {
                // A file that is not hidden needs no copy; its own path serves as the temp path.
                listener.onDecodeSuccess(new EncryptBean(bean.getPath(), null, bean.getPath(), bean.getDate(), null));
                return;
            }
            String md5 = MD5Utils.encode(bean.getPath());
            // Uses the temp path the bean already carries, as LoadDataModel sets it, and otherwise
            // the default derived from the md5.
            String tempPath = bean.getTempPath() != null ? bean.getTempPath() : new File(PathUtils.PATH_DECODE_TEMP, md5).getAbsolutePath();
            File temp = new File(tempPath);
            EncryptBean result = new EncryptBean(tempPath, new File(PathUtils.PATH_ENCODE_ORIGINAL, md5).getAbsolutePath(),
                    bean.getPath(), bean.getDate(), folderPath == null ? null : new File(folderPath, md5).getAbsolutePath());
            // An existing temp copy is reported as it is, with no decryption.
            if (temp.exists()) {
                listener.onDecodeSuccess(result);
                return;
            }
            // The album copy is preferred; the backup is used when folderPath is null or the album
            // file is gone, so loadEncodeImage and loadBigImage always read the backup.
            File src = result.getAlbumPath() != null && new File(result.getAlbumPath()).exists()
                    ? new File(result.getAlbumPath()) : new File(result.getBackupPath());
            if (!src.exists()) {
                listener.onDecodeFailed("no hidden copy of " + bean.getPath());
                return;
            }
            // The thread id in the name stops two pool threads that decode the same file from
            // writing to one part file.
            File part = new File(tempPath + "." + Thread.currentThread().getId() + ".part");
            try {
                cipher(src, part);
                // renameTo returns false instead of throwing, so the failure is turned into an
                // IOException to reach the cleanup below.
                if (!part.renameTo(temp)) {
                    throw new IOException("cannot move " + part + " to " + temp);
                }
                listener.onDecodeSuccess(result);
            } catch (IOException e) {
                // Removes the unfinished part file so it is not left behind next to the temp
                // copies.
                part.delete();
                listener.onDecodeFailed(e.getMessage());
            }
        });
    }
}
