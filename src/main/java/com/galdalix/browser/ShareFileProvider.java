/*
 * Serves shared content to other apps through a content provider whose only working entry point is
 * openFile. The URI path, without its leading slash, is used as a key into
 * PicutreShareHandler.sShareUrl. The value found there is turned into an InputStream by
 * PicutreShareHandler.toInputStream and passed to ParcelFileDescriptorUtil.pipeFrom. That helper
 * creates a pipe, starts a daemon TransferThread that copies the stream into the write end, and
 * returns the read end to the caller. The reader therefore receives bytes as they are copied
 * rather than after the whole stream is buffered, while query, insert, update, delete and type
 * lookups return null or 0.
 */
package com.galdalix.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.core.PicutreShareHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareFileProvider extends ContentProvider {

    private static final String TAG = "ShareFileProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://com.solverio.search.share");

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        LogUtils.e(TAG, "openAssetFile");
        return super.openAssetFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI whose encoded path is "/abc" yields the key "abc", which must match a key present
        // in sShareUrl.
        String enPath = uri.getEncodedPath();
        if (enPath.startsWith("/")) {
            enPath = enPath.substring(1);
        }
        LogUtils.e("jdoe", "opeFile:" + enPath);
        String sh = PicutreShareHandler.sShareUrl.get(enPath);
        // An unknown key returns null instead of throwing FileNotFoundException, so the calling
        // app gets no descriptor.
        if (sh == null) {
            //Failed request of ShareFileProvider
            return null;
        }
        if (mode.contains("w")) {
            //write
        }
        if (mode.contains("r")) {
            //read
        }

        if (mode.contains("+")) {
        }

        try {
            // If toInputStream returns null the method falls through to return null; an
            // IOException raised here is printed and also ends in null.
            InputStream[] streams = new InputStream[]{PicutreShareHandler.toInputStream(sh)};
            if (streams[0] != null) {
                //Use pipes to pass filestreams
                return ParcelFileDescriptorUtil.pipeFrom(streams[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Data is only reachable through openFile; there are no rows to query.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Not supported
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Not supported
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Not supported
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Not supported
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Not supported
        return 0;
    }

    /**
     * Bridges a stream and a file descriptor with a pipe and a background copier, so data that is
     * not a file can be handed to another process as a descriptor.
     */
    public static class ParcelFileDescriptorUtil {
        /**
         * Open a stream based on an InputStream
         */
        public static ParcelFileDescriptor pipeFrom(InputStream inputStream)
                throws IOException {

            //Create a new pipe
            ParcelFileDescriptor[] fDescriptor = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor readSide = fDescriptor[0];
            // Wrapping the write end in AutoCloseOutputStream means that closing the stream in
            // TransferThread also closes the descriptor, which is what signals end of data to
            // whoever reads readSide.
            ParcelFileDescriptor writeSide = fDescriptor[1];
            //Create a transport thread
            TransferThread transferThread = new TransferThread(inputStream, new ParcelFileDescriptor.AutoCloseOutputStream(writeSide));
            //Start transfering data
            transferThread.start();

            return readSide;
        }

        /**
         * Open a stream based on an OutputStream
         */
        public static ParcelFileDescriptor pipeTo(OutputStream outputStream)
                throws IOException {

            // This is the reverse direction: the caller gets the write end, and the thread reads
            // from the read end into outputStream until the caller closes its descriptor.
            ParcelFileDescriptor[] fDescriptors = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor readSide = fDescriptors[0];
            ParcelFileDescriptor writeSide = fDescriptors[1];

            new TransferThread(
                    new ParcelFileDescriptor.AutoCloseInputStream(readSide), outputStream)
                    .start();

            return writeSide;
        }

        /**
         * Transport thread
         */
        static class TransferThread extends Thread {
            final InputStream mIn;
            final OutputStream mOut;

            TransferThread(InputStream inputStream, OutputStream outputStream) {
                super("ParcelFileDescriptor Transfer Thread");
                mIn = inputStream;
                mOut = outputStream;
                // As a daemon thread it does not keep the JVM from exiting if a reader never
                // drains the pipe.
                setDaemon(true);
            }

            @Override
            public void run() {
                // Copies at most 1024 bytes per read; a 2500-byte stream might take reads of 1024,
                // 1024 and 452 bytes before read returns -1 and ends the loop.
                byte[] buf = new byte[1024];
                int len;

                try {
                    while ((len = mIn.read(buf)) > 0) {
                        mOut.write(buf, 0, len);
                    }
                    mOut.flush();
                } catch (IOException e) {
                    LogUtils.e("TransferThread", e.getMessage());
                } finally {
                    try {
                        mIn.close();
                    } catch (IOException e) {
                    }
                    try {
                        mOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
