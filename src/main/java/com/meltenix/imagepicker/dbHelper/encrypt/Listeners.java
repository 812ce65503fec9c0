/*
 * Declares the callback interfaces that the encrypt and decrypt tasks report through: start, then
 * exactly one of success or failure. Because they fire on a worker thread, an implementation must
 * post any view update to the main thread itself.
 */
package com.meltenix.imagepicker.dbHelper.encrypt;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import java.io.File;
import java.util.List;

/**
 * Callbacks of the encrypt and decrypt tasks; they are called on the worker thread.
 */
public class Listeners {

    public interface EncodeListener {
        void onEncodeStart();

        /**
         * dest is the encrypted file that was written for the source bean.
         */
        void onEncodeSuccess(EncryptBean encodeBean, File dest);

        void onEncodeFailed(String error, EncryptBean src);
    }

    public interface EncodeListListener {
        void onStart();

        void onSuccess(List<EncryptBean> successList, List<EncryptBean> errorList);

        /**
         * Receives both lists, so a caller can tell how many items failed.
         */
        void onFailed(List<EncryptBean> successList, List<EncryptBean> errorList);
    }

    public interface DecodeListener {
        void onDecodeStart();

        void onDecodeSuccess(EncryptBean encryptBean);

        /**
         * DecodeSingleTask passes the original path of the item here, not a message text.
         */
        void onDecodeFailed(String errorMsg);
    }

    public interface DecodeListListener {
        void onStart();

        void onSuccess();

        void onFailed(List<String> errorList);
    }
}
