/*
 * Follows one picture from the phone's camera folder into a hidden album. A small JPEG is written
 * under external storage, MediaStoreProvider is registered so the picker can list it, and
 * AlbumActivity is opened on a fresh folder under PathUtils.PATH_IMAGE; its upload button leads
 * through a notice dialog to AlbumPickActivity. Choosing the picture there must leave a changed
 * copy, named by MD5Utils.encode of the original path, in the album, raise SPUtils' encoded count
 * by one and show one tile in the album's grid. Folder and file names carry System.nanoTime() so
 * repeated runs do not collide.
 */
package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.ui.album.AlbumPickActivity;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.ui.filepart.FileImagePickActivityTest.MediaStoreProvider;
import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Pictures chosen in the picker are hidden into the open album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

    @Test
    public void pickedPictureIsHiddenIntoTheAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run its own empty album folder.
        File album = new File(PathUtils.PATH_IMAGE, "Holiday" + System.nanoTime());
        album.mkdirs();
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + System.nanoTime() + ".jpg");
        original.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(original)) {
            // An 8x8 bitmap compressed at quality 90 yields a small but genuine JPEG file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bytes are kept before hiding so the hidden copy can be shown to differ from them.
        byte[] photo = Files.readAllBytes(original.toPath());
        // The provider reads its picture from this static field, so it is set before the provider
        // is registered under "media".
        MediaStoreProvider.picture = original;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The count is taken before the import so the check below needs exactly one more.
        int hiddenBefore = SPUtils.getEncodeNum(context);

        Intent open = new Intent(context, AlbumActivity.class)
                .putExtra("select_folder", album.getAbsolutePath())
                .putExtra("select_name", album.getName());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        activity.findViewById(R.id.pic_upload_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice must be confirmed before the picker is started.
        notice.findViewById(R.id.dialog_ok).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPickActivity.class.getName(), pick.getComponent().getClassName());

        // The user ticks the phone's picture in the picker and confirms.
        AlbumPickActivity picker = Robolectric.buildActivity(AlbumPickActivity.class, pick).setup().get();
        RecyclerView phone = picker.findViewById(com.meltenix.imagepicker.R.id.rv_images);
        // A RecyclerView creates no child views until it is measured and laid out, and
        // getChildAt(0) needs one.
        phone.measure(1080, 1920);
        phone.layout(0, 0, 1080, 1920);
        // The picker lists exactly the one picture the provider offers.
        assertEquals(1, phone.getAdapter().getItemCount());
        phone.getChildAt(0).performClick();
        picker.findViewById(com.meltenix.imagepicker.R.id.tv_confirm).performClick();
        assertTrue(picker.isFinishing());

        File hidden = new File(album, MD5Utils.encode(original.getAbsolutePath()));
        // Hiding finishes off the main thread, so the test polls for the file instead of checking
        // once.
        waitFor(hidden::exists);
        assertFalse(Arrays.equals(photo, Files.readAllBytes(hidden.toPath())));
        waitFor(() -> SPUtils.getEncodeNum(context) == hiddenBefore + 1);
        RecyclerView grid = activity.findViewById(R.id.pic_detail_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // The album's files are deleted first because File.delete removes only empty directories.
        for (File each : album.listFiles()) {
            each.delete();
        }
        album.delete();
    }
}
