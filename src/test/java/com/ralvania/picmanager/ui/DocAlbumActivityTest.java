/*
 * Exercises DocAlbumActivity on a folder that setUp fills by writing a fresh text file and locking
 * it with DocLockModel.lockDoc, waiting on a latch for the asynchronous callback. Each test then
 * works on the one listed row: it taps it to open a viewer, enters edit mode through select() to
 * restore or delete it, or loads the folder's beans and hands them as JSON to
 * DocMoveDetailActivity to move the file. tearDown destroys the activity, deletes the whole
 * document directory and resets the FileProvider, so every test starts from a single freshly
 * locked file.
 */
package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.deleteTree;
import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.ShownToast;
import com.common.tang.TestHelpers;
import com.db.DaoMgr;
import com.google.gson.Gson;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.listener.DocLockCallBack;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A locked document is listed, opens in a viewer, is restored or deleted, or moved to another folder. */
@RunWith(RobolectricTestRunner.class)
public class DocAlbumActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same folder name goes to lockDoc and, as select_name, to the activity, so the album
     * opens the folder the file was locked into.
     */
    private final File folder = new File(PathUtils.PATH_DOCUMENT_DIR, "默认文档");
    private File doc;
    private ActivityController<DocAlbumActivity> controller;
    private DocAlbumActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // PathUtils keeps the storage of the first test of the run; the viewer's FileProvider root must hold it.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtils.PATH_ROOT).getParentFile().toPath());
        TestHelpers.freshFileProvider();
        // With the matched-file table empty, the restore test's single txt row can only come from
        // the restored file.
        DaoMgr.getInstance().getDaoSession().getMatchedFileDao().deleteAll();
        // The nanoTime suffix gives each test its own source file, so a file left behind by
        // another test cannot satisfy a doc.exists check.
        doc = new File(context.getExternalFilesDir(null), "docs/plan" + System.nanoTime() + ".txt");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("plan".getBytes());
        }
        CountDownLatch locked = new CountDownLatch(1);
        // Locking runs asynchronously and reports through the callback. onLockedFile is left
        // empty, so a failed lock shows up only as the latch timing out below.
        DocLockModel.lockDoc(null, "默认文档",
                Collections.singletonList(new MatchedFile(null, doc.getAbsolutePath(), doc.getName(), doc.length(), "txt", false)),
                new DocLockCallBack() {
                    @Override
                    public void onLockedSuccess(List<MatchedFile> files) {
                        locked.countDown();
                    }

                    @Override
                    public void onLockedFile(String message) {
                    }
                });
        // Fails in setUp when the lock does not finish within 5 seconds, instead of opening an
        // empty album.
        assertTrue(locked.await(5, TimeUnit.SECONDS));

        controller = Robolectric.buildActivity(DocAlbumActivity.class, new Intent(context, DocAlbumActivity.class)
                .putExtra("select_folder", folder.getAbsolutePath()).putExtra("select_name", "默认文档")).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.pic_detail_list);
        // The adapter fills asynchronously, so the wait is for exactly the one locked file.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out at phone size makes the RecyclerView create its row views, so
        // getChildAt(0) is not null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // The parent directory is removed rather than only the folder, which also clears the Work
        // folder made by the move test.
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
        TestHelpers.freshFileProvider();
    }

    @Test
    public void tappedDocumentOpensInAViewer() {
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns null when the tap started nothing, so a missing viewer
        // fails on the next line.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void restoredDocumentIsBackAmongThePhoneFiles() throws Exception {
        select();
        activity.findViewById(R.id.picture_export).performClick();

        // Restoring puts the file back at its original path and empties the locked folder. The
        // empty view appears only after the list reloads, hence the wait.
        assertTrue(doc.exists());
        assertEquals(0, folder.list().length);
        waitFor(() -> activity.findViewById(R.id.pic_detail_empty).getVisibility() == View.VISIBLE);
        // Restoring also re-adds the file to the matched-file table that setUp emptied, so exactly
        // one txt row exists.
        assertEquals(1, new DatabaseBean(context).queryMatchedFileByType("txt").size());
    }

    @Test
    public void deletedDocumentIsGoneEverywhere() throws Exception {
        select();
        activity.findViewById(R.id.picture_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting asks for confirmation first, and the dialog's btn_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.tang.project.R.id.btn_ok).performClick();

        waitFor(() -> activity.findViewById(R.id.pic_detail_empty).getVisibility() == View.VISIBLE);
        // The locked copy is gone, and no copy returns to the original path.
        assertFalse(doc.exists());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void movedDocumentIsListedInTheOtherFolder() throws Exception {
        // With both 默认文档 and Work present, the wait for a single target row depends on the source
        // folder being left out of the move list.
        new File(PathUtils.PATH_DOCUMENT_DIR, "Work").mkdirs();
        List<LockDocBean> beans = new ArrayList<>();
        CountDownLatch loaded = new CountDownLatch(1);
        // The beans are loaded the same way the album loads them, then passed as JSON in
        // select_bean_list, the form the move screen reads.
        DocLockModel.loadDocInFolder(folder.getAbsolutePath(), found -> {
            beans.addAll(found);
            loaded.countDown();
        });
        assertTrue(loaded.await(5, TimeUnit.SECONDS));

        DocMoveDetailActivity move = Robolectric.buildActivity(DocMoveDetailActivity.class, new Intent(context, DocMoveDetailActivity.class)
                .putExtra("source_folder", folder.getAbsolutePath())
                .putExtra("select_bean_list", new Gson().toJson(beans))).setup().get();
        RecyclerView folders = move.findViewById(R.id.it_rv_image);
        waitFor(() -> folders.getAdapter().getItemCount() == 1);
        folders.measure(1080, 1920);
        folders.layout(0, 0, 1080, 1920);
        folders.getChildAt(0).performClick();

        // The file keeps its md5 name across the move, so its new path is Work plus getMd5Name.
        File moved = new File(new File(PathUtils.PATH_DOCUMENT_DIR, "Work"), beans.get(0).getMd5Name());
        waitFor(moved::exists);
        // Only the start of the toast is compared, because its text goes on after the folder name.
        waitFor(() -> ShownToast.text() != null && ShownToast.text().startsWith("文件已成功移动至 Work"));
        List<LockDocBean> inWork = new ArrayList<>();
        CountDownLatch listed = new CountDownLatch(1);
        // Loading Work through the model shows that the moved file is recognised as a locked
        // document there, not just present as bytes.
        DocLockModel.loadDocInFolder(moved.getParent(), found -> {
            inWork.addAll(found);
            listed.countDown();
        });
        assertTrue(listed.await(5, TimeUnit.SECONDS));
        assertEquals(1, inWork.size());
    }

    /**
     * Edit mode makes a row click select the row instead of opening it. Idling lets the selection
     * reach the action buttons before the caller presses one.
     */
    private void select() {
        activity.findViewById(R.id.pic_edit_btn).performClick();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
