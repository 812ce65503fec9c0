package com.ralvania.picmanager.ui.filepart;

import static com.common.tang.TestHelpers.deleteTree;
import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.ShownToast;
import com.db.DaoMgr;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A scanned document is locked into the private document folder; a damaged index is left as it was,
 * and a document emptied while listed still shows its selection mark.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private File doc;
    private DocumentActivity activity;
    private RecyclerView list;

    @After
    public void tearDown() {
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
    }

    @Test
    public void selectedDocumentIsLockedIntoTheFolderAlsoAfterTheScreenIsMadeAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        openOnScannedDocument(true);
        selectTheRowAndLock();

        File locked = new File(PathUtils.PATH_DOCUMENT_DIR + "默认文档", MD5Utils.encode(doc.getAbsolutePath()));
        waitFor(locked::exists);
        assertFalse(doc.exists());
        waitFor(() -> new DatabaseBean(context).queryMatchedFileByType("word").isEmpty());
    }

    @Test
    public void aDamagedIndexIsKeptAndTheDocumentStaysWhereItWas() throws Exception {
        File index = new File(PathUtils.PATH_DOCUMENT_DIR, ".doc_index");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "{\"a\":".getBytes());
        openOnScannedDocument(false);
        selectTheRowAndLock();

        waitFor(() -> "文件加密失败，请稍后重试".equals(ShownToast.text()));
        assertTrue(doc.exists());
        assertEquals("{\"a\":", new String(Files.readAllBytes(index.toPath())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDocumentEmptiedWhileListedStillShowsItsSelectionMark() throws Exception {
        openOnScannedDocument(false);
        new FileOutputStream(doc).close();
        activity.findViewById(R.id.doc_status_btn).performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.doc_select_icon).getVisibility());
    }

    /** Opens the document screen on a scanned Word file, made again by the system when asked. */
    private void openOnScannedDocument(boolean madeAgain) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        doc = new File(context.getExternalFilesDir(null), "docs/report" + System.nanoTime() + ".doc");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("quarterly report".getBytes());
        }
        DaoMgr.getInstance().getDaoSession().getMatchedFileDao().deleteAll();
        DaoMgr.getInstance().getDaoSession().getMatchedFileDao().insert(
                new MatchedFile(null, doc.getAbsolutePath(), doc.getName(), doc.length(), "word", false));

        ActivityController<DocumentActivity> controller = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(context, DocumentActivity.class).putExtra("from", "默认文档")).setup();
        activity = (madeAgain ? controller.recreate() : controller).get();
        RecyclerView[] shown = new RecyclerView[1];
        waitFor(() -> (shown[0] = findList(activity.getWindow().getDecorView())) != null);
        list = shown[0];
    }

    /** Enters select mode, selects the document's row and taps lock. */
    private void selectTheRowAndLock() {
        activity.findViewById(R.id.doc_status_btn).performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        ((View) list.getParent()).findViewById(R.id.doc_jiami).performClick();
    }

    /** The document list that shows a row. */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.doc_list
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() == 1) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
