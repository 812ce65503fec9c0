package com.ralvania.picmanager.ui.fragment;

import static com.common.tang.TestHelpers.deleteTree;
import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.utils.PathUtils;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Picture albums, document folders: the defaults on first open, then a folder made from the + tile. */
@RunWith(RobolectricTestRunner.class)
public class FolderTabsTest {

    @After
    public void tearDown() {
        deleteTree(new File(PathUtils.PATH_IMAGE));
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
    }

    @Test
    public void pictureTabMakesTheDefaultAlbumThenANewOne() throws Exception {
        deleteTree(new File(PathUtils.PATH_IMAGE));
        RecyclerView list = host(new PicFragment());

        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(new File(PathUtils.PATH_IMAGE, "默认相册").isDirectory());

        createFromPlusTile(list, "Trip");
        assertTrue(new File(PathUtils.PATH_IMAGE, "Trip").isDirectory());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void documentTabMakesTheDefaultFolderThenANewOne() throws Exception {
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
        RecyclerView list = host(new PrivateDocFragment());

        waitFor(() -> new File(PathUtils.PATH_DOCUMENT_DIR, "默认文档").isDirectory()
                && list.getAdapter().getItemCount() == 2);

        createFromPlusTile(list, "Work");
        waitFor(() -> new File(PathUtils.PATH_DOCUMENT_DIR, "Work").isDirectory());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    private static RecyclerView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView().findViewById(R.id.pic_fragment_list);
    }

    /** Taps the + tile, types the name and confirms. */
    private static void createFromPlusTile(RecyclerView list, String name) throws InterruptedException {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder plus = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder.itemView.findViewById(R.id.pic_folder_add) != null) {
                plus = holder;
            }
        }
        plus.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_create_edit)).setText(name);
        dialog.findViewById(R.id.folder_create_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
