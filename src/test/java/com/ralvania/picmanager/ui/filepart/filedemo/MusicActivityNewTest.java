/*
 * Seeds the matched-file table with two files under Music, marks the scan as done, then opens
 * MusicActivityNew and drives its edit mode to test the share button. With two files picked it
 * shows a toast and starts nothing. With one file picked it starts a chooser wrapping ACTION_SEND
 * whose MIME type matches that file. Tapping a row toggles its selection, so the order of taps
 * decides which file is picked at each share.
 */
package com.ralvania.picmanager.ui.filepart.filedemo;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.MyApplication;
import com.common.tang.ShownToast;
import com.common.tang.TestHelpers;
import com.db.DaoMgr;
import com.ralvania.picmanager.bean.MatchedFile;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A file picked in the phone's music list is shared with its own type. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityNewTest {

    @After
    public void tearDown() {
        MyApplication.setScanServiceStatus(false);
    }

    @Test
    public void eachPickedFileIsSharedWithItsOwnType() throws Exception {
        TestHelpers.freshFileProvider();
        // Clearing the table first leaves only the two rows inserted here, which the count of 2
        // below relies on.
        DaoMgr.getInstance().getDaoSession().getMatchedFileDao().deleteAll();
        File song = scanned("song.mp3");
        File clip = scanned("clip.mp4");
        // Set only after the rows are inserted, so the activity starts with the table already
        // holding both files.
        MyApplication.setScanServiceStatus(true);

        MusicActivityNew activity = Robolectric.buildActivity(MusicActivityNew.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_data_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        activity.findViewById(R.id.scan_edit_btn).performClick();

        // Both picked: only one file can be shared at a time.
        row(list, song).performClick();
        row(list, clip).performClick();
        activity.findViewById(R.id.file_share).performClick();
        assertEquals("请选择单个文件后，重新进行分享操作~", ShownToast.text());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping clip again clears its selection and leaves song picked; the .mp3 is shared as
        // audio/x-mpeg.
        row(list, clip).performClick();
        activity.findViewById(R.id.file_share).performClick();
        assertShared(activity, "audio/x-mpeg", song);

        // The selection is still in place after a share, so this tap clears song and the next
        // picks clip, whose .mp4 is shared as video/mp4.
        row(list, song).performClick();
        row(list, clip).performClick();
        activity.findViewById(R.id.file_share).performClick();
        assertShared(activity, "video/mp4", clip);
    }

    /**
     * Writes the file's own name as its content so length() is non-zero, and stores a MatchedFile
     * of kind "music" with that path; the null id leaves the key to the DAO.
     */
    private static File scanned(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        DaoMgr.getInstance().getDaoSession().getMatchedFileDao().insert(
                new MatchedFile(null, file.getAbsolutePath(), file.getName(), file.length(), "music", false));
        return file;
    }

    /**
     * Finds a row by the name it shows rather than by position, because the test does not fix the
     * list's order; it needs the list to have been laid out first.
     */
    private static View row(RecyclerView list, File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (file.getName().equals(((TextView) row.findViewById(R.id.file_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + file.getName());
    }

    private static void assertShared(MusicActivityNew activity, String type, File file) {
        // The share is wrapped in a chooser, so type and stream are read from the chooser's
        // EXTRA_INTENT; getNextStartedActivity also consumes the intent, so each share is checked
        // once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the last path segment is compared, because the URI's authority and path prefix come
        // from the file provider.
        assertEquals(file.getName(), stream.getLastPathSegment());
    }
}
