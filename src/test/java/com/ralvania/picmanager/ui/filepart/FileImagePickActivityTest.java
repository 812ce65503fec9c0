/*
 * Writes a small JPEG under DCIM/Camera and registers MediaStoreProvider under the media
 * authority, so media queries return one row describing that file. The test starts the home screen
 * through PrivateSpaceScreen, follows the phone_photo button into FileImagePickActivity, and waits
 * for the thumbnail to load. It then enters edit mode, selects the picture and uses the menu's
 * share item; the started intent must wrap an ACTION_SEND of type image/jpeg.
 */
package com.ralvania.picmanager.ui.filepart;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.TestHelpers;
import com.ralvania.picmanager.ui.MainActivity;
import com.ralvania.picmanager.ui.PrivateSpaceScreen;
import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The file-manager tab's photo button shows the phone's pictures; a picked one is shared as an image. */
@RunWith(RobolectricTestRunner.class)
public class FileImagePickActivityTest {

    /** The phone's media store, holding one picture. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can hand the file to the provider instance that Robolectric creates
         * itself; it must be set before any query arrives.
         */
        public static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns come from the caller's projection, and addRow requires exactly
            // as many values as columns. The five values are path, name, modified time, type and
            // size, in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // lastModified is in milliseconds and is divided down to seconds, so 5000 ms becomes
            // 5.
            cursor.addRow(new Object[]{picture.getPath(), picture.getName(), picture.lastModified() / 1000, "image/jpeg", picture.length()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phonePicturesShowAndAPickedOneIsSharedAsAnImage() throws Exception {
        // A fresh FileProvider lets the picture under external storage be turned into a shareable
        // uri.
        TestHelpers.freshFileProvider();
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 bitmap compressed to JPEG gives a real image file that the grid can decode
            // into a thumbnail.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.picture = picture;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity home = PrivateSpaceScreen.start();

        home.findViewById(R.id.phone_photo).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        FileImagePickActivity activity = Robolectric.buildActivity(FileImagePickActivity.class, open).setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_list);
        // Laying out the grid creates its first cell, which is needed to read the ImageView.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        ImageView shown = grid.getChildAt(0).findViewById(R.id.iv_image);
        // The thumbnail loads asynchronously, so the test waits for a drawable before going on.
        waitFor(() -> shown.getDrawable() != null);

        activity.findViewById(R.id.edit_btn).performClick();
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.picture_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_share).performClick();

        // The share action starts an intent that carries the actual send intent in EXTRA_INTENT,
        // as a chooser does, so the checks read that inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
    }
}
