/*
 * Starts the library's album picker with three extras: video or picture mode, single or multiple
 * choice, and the count cap.
 */
package com.ralvania.picmanager.config;

import android.content.Context;
import android.content.Intent;

import com.meltenix.imagepicker.ui.album.AlbumPickActivity;

/**
 * Opens the picker of the phone's pictures or videos; it posts a PickDataEvent with the choice.
 */
public class RootConfig {

    /** Free users pick at most this many files at once. */
    public static final int MAX_PICK_COUNT = 9;

    public static void goAlbum(Context context, boolean isVideo, boolean isSingle) {
        Intent intent = new Intent(context, AlbumPickActivity.class);
        intent.putExtra(AlbumPickActivity.EXTRA_IS_VIDEO, isVideo);
        intent.putExtra(AlbumPickActivity.EXTRA_IS_SINGLE, isSingle);
        intent.putExtra(AlbumPickActivity.EXTRA_MAX_COUNT, MAX_PICK_COUNT);
        // No new-task flag is set, so context should be an Activity.
        context.startActivity(intent);
    }
}
