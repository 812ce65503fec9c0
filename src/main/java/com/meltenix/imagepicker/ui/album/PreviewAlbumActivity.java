/*
 * Opens the full-screen preview for a list of phone items.
 */
package com.meltenix.imagepicker.ui.album;

import android.app.Activity;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.MediaTypeUtil;
import com.ralvania.picmanager.ui.filepart.FilePreviewActivity;

import java.util.ArrayList;

/** The picker's preview: the phone pictures or videos shown full screen by FilePreviewActivity. */
public class PreviewAlbumActivity {

    public static void openActivity(Activity activity, ArrayList<ThumbnailBean> images,
                                    ArrayList<ThumbnailBean> selectImages, boolean isSingleFolder,
                                    int maxCount, int position) {
        // The kind is judged from the first item only; an empty list counts as pictures.
        boolean isVideo = !images.isEmpty() && MediaTypeUtil.getInstance().isVideo(images.get(0).getType());
        FilePreviewActivity.start(activity, isVideo, images, position, maxCount);
    }
}
