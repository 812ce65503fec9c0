package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.ui.album.AlbumPickActivity;
import com.meltenix.imagepicker.utils.PathUtils;
import com.solverio.search.R;

import org.greenrobot.eventbus.EventBus;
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
import java.util.Collections;

/** Pictures chosen in the picker are hidden into the open album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

    private static final byte[] PHOTO = "an imported picture".getBytes();

    @Test
    public void pickedPictureIsHiddenIntoTheAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File album = new File(PathUtils.PATH_IMAGE, "Holiday" + System.nanoTime());
        album.mkdirs();
        File original = new File(context.getExternalFilesDir(null), "dcim/p" + System.nanoTime() + ".jpg");
        original.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(PHOTO);
        }
        int hiddenBefore = SPUtils.getEncodeNum(context);

        Intent open = new Intent(context, AlbumActivity.class)
                .putExtra("select_folder", album.getAbsolutePath())
                .putExtra("select_name", album.getName());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        activity.findViewById(R.id.pic_upload_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.dialog_ok).performClick();
        assertEquals(AlbumPickActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The picker answers with the user's choice.
        EventBus.getDefault().post(new PickDataEvent(Collections.singletonList(
                new ThumbnailBean(original.getAbsolutePath(), original.getName(), 1000L, "image/jpeg", PHOTO.length))));

        File hidden = new File(album, MD5Utils.encode(original.getAbsolutePath()));
        waitFor(hidden::exists);
        assertFalse(Arrays.equals(PHOTO, Files.readAllBytes(hidden.toPath())));
        waitFor(() -> SPUtils.getEncodeNum(context) == hiddenBefore + 1);
        RecyclerView grid = activity.findViewById(R.id.pic_detail_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        for (File each : album.listFiles()) {
            each.delete();
        }
        album.delete();
    }
}
