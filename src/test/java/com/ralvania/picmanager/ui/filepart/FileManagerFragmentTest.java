/*
 * Drives the private-space home through PrivateSpaceScreen.start() and checks two things. First,
 * the file-manager tab's storage text has the total/free form. Second, the phone-archive entry
 * opens ZipActivityNew, whose list shows a zip written to Download and lets edit mode delete it
 * from disk, from the list and from the database. Both tests share the scan-service flag in
 * MyApplication, which tearDown resets so the next test starts from the same state.
 */
package com.ralvania.picmanager.ui.filepart;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.MyApplication;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.ui.MainActivity;
import com.ralvania.picmanager.ui.PrivateSpaceScreen;
import com.ralvania.picmanager.ui.filepart.filedemo.ZipActivityNew;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Storage summary, phone files: the private-space home's file-manager tab shows the storage use and
 * opens the archive list, which shows what the scan found; a file is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerFragmentTest {

    @After
    public void tearDown() {
        // The scan status is static, process-wide state; clearing it after each test keeps a flag
        // set in one test from changing how the next activity loads its list.
        MyApplication.setScanServiceStatus(false);
    }

    @Test
    public void tabShowsStorageUse() {
        MainActivity home = PrivateSpaceScreen.start();
        String memory = ((TextView) home.findViewById(R.id.memory_text)).getText().toString();
        // Each side must be one or more non-space characters, so the check holds for whatever
        // sizes the storage reports, yet still fails on an empty value or a missing label.
        assertTrue(memory, memory.matches("共计: \\S+/剩余: \\S+"));
    }

    @Test
    public void archiveListShowsScannedArchiveAndDeletesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run a new name, so the name the row assertion compares
        // against can only be this run's file.
        File zip = new File(Environment.getExternalStorageDirectory(), "Download/photos" + System.nanoTime() + ".zip");
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // The content is only a marker; the row and database checks go by the file's name and
            // its zip type.
            out.write("PK".getBytes());
        }
        // Unlike the music test, which inserts rows itself and sets the flag true, here the flag
        // is false and the zip exists only on disk, so the list depends on the activity finding
        // it.
        MyApplication.setScanServiceStatus(false);

        MainActivity home = PrivateSpaceScreen.start();
        home.findViewById(R.id.phone_zip).performClick();
        // The click only records an intent; the activity is then built from that same intent so
        // its extras reach ZipActivityNew.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ZipActivityNew.class.getName(), next.getComponent().getClassName());

        ZipActivityNew activity = Robolectric.buildActivity(ZipActivityNew.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_data_list);
        // The list is filled after setup returns, so waitFor polls until the adapter reports the
        // one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is measured and laid out; without these
        // two calls getChildAt(0) would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(zip.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        // Order matters: edit mode first, then tapping the row selects it, then delete, whose
        // confirm dialog only shows once the main looper runs.
        activity.findViewById(R.id.scan_edit_btn).performClick();
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.file_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button's id comes from com.tang.project.R, not from the app's own R class.
        ShadowDialog.getLatestDialog().findViewById(com.tang.project.R.id.btn_ok).performClick();

        // The file is checked at once, but the adapter and database may update later, so those two
        // are polled.
        assertFalse(zip.exists());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        waitFor(() -> new DatabaseBean(context).queryMatchedFileByType("zip").isEmpty());
    }
}
