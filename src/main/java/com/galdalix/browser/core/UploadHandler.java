package com.galdalix.browser.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Lets the user pick a file for a page's upload field; the pick comes back through the
 * activity's onActivityResult with request code 400.
 */
public class UploadHandler {

    public static final int FILE_SELECTED = 400;

    private final Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;
    private boolean mHandled;

    public UploadHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean handled() {
        return mHandled;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        start(acceptType);
    }

    public void showFileChooser(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessages = uploadMsg;
        start(null);
    }

    private void start(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, null), FILE_SELECTED);
        } catch (ActivityNotFoundException e) {
            onResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void onResult(int resultCode, Intent intent) {
        Uri result = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        }
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(result != null ? new Uri[]{result} : null);
        }
        mUploadMessage = null;
        mUploadMessages = null;
        mHandled = true;
    }
}
