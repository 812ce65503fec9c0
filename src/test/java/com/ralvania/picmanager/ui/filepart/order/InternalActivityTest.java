package com.ralvania.picmanager.ui.filepart.order;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.ShownToast;
import com.ralvania.picmanager.bean.FileItem;
import com.ralvania.picmanager.ui.filepart.FileManager;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone storage manager lists folders; a picture sent from the gallery is copied into the folder opened. */
@RunWith(RobolectricTestRunner.class)
public class InternalActivityTest {

    private final File trip = new File(FileManager.PATH, "Trip" + System.nanoTime());

    /** Background work runs once the tap that started it has returned, as on a phone. */
    private final List<Runnable> background = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        File[] children = trip.listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
        trip.delete();
    }

    @Test
    public void pictureIsCopiedIntoTheOpenedFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        trip.mkdirs();
        File picture = new File(context.getExternalFilesDir(null), "beach" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("jpeg".getBytes());
        }
        Intent intent = new Intent(context, InternalActivity.class).putExtra("form_others", "true").putExtra("type", "copy")
                .putExtra("select_data", "[{\"path\":\"" + picture.getAbsolutePath() + "\"}]");
        InternalActivity activity = Robolectric.buildActivity(InternalActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.internal_list);
        waitFor(() -> position(list, trip.getName()) >= 0);
        int row = position(list, trip.getName());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> list.getAdapter().getCount() == 0);

        activity.findViewById(R.id.other_bottom_layout).performClick();
        File copy = new File(trip, picture.getName());
        waitFor(() -> "复制完成".equals(ShownToast.text()));
        assertTrue(copy.exists());
        assertTrue(picture.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aFileCopiedOrCutAndPastedInItsOwnFolderKeepsItsContentAndDeleteRemovesIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        trip.mkdirs();
        File note = new File(trip, "note.txt");
        Files.write(note.toPath(), "jpeg".getBytes());
        InternalActivity activity = Robolectric.buildActivity(InternalActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.internal_list);
        waitFor(() -> position(list, trip.getName()) >= 0);
        int row = position(list, trip.getName());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> position(list, note.getName()) == 0);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.file_copy_item).performClick();
        activity.findViewById(R.id.img_paste).performClick();
        runBackground();
        assertEquals("jpeg", new String(Files.readAllBytes(note.toPath())));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.file_cut_item).performClick();
        activity.findViewById(R.id.img_paste).performClick();
        runBackground();
        assertEquals("jpeg", new String(Files.readAllBytes(note.toPath())));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.file_delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runBackground();
        assertEquals("删除成功", ShownToast.text());
        assertFalse(note.exists());
    }

    private void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileItem) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }
}
