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
import androidx.viewpager.widget.ViewPager;

import com.common.tang.ShownToast;
import com.google.android.material.tabs.TabLayout;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.ui.MainActivity;
import com.ralvania.picmanager.ui.PrivateSpaceScreen;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The private-space home's picture-album and document-folder tabs: the defaults on first open, then a
 * folder made from the + tile, and a delete that ends after the tab is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTabsTest {

    /** Background work runs once the tap that started it has returned, as on a phone. */
    private final List<Runnable> background = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        deleteTree(new File(PathUtils.PATH_IMAGE));
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
    }

    @Test
    public void pictureTabMakesTheDefaultAlbumThenANewOne() throws Exception {
        deleteTree(new File(PathUtils.PATH_IMAGE));
        RecyclerView list = openTab(1, PicFragment.class);

        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(new File(PathUtils.PATH_IMAGE, "默认相册").isDirectory());

        createFromPlusTile(list, "Trip");
        assertTrue(new File(PathUtils.PATH_IMAGE, "Trip").isDirectory());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void documentTabMakesTheDefaultFolderThenANewOne() throws Exception {
        deleteTree(new File(PathUtils.PATH_DOCUMENT_DIR));
        RecyclerView list = openTab(3, PrivateDocFragment.class);

        waitFor(() -> new File(PathUtils.PATH_DOCUMENT_DIR, "默认文档").isDirectory()
                && list.getAdapter().getItemCount() == 2);

        createFromPlusTile(list, "Work");
        waitFor(() -> new File(PathUtils.PATH_DOCUMENT_DIR, "Work").isDirectory());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void anAlbumDeleteThatFinishesAfterTheTabIsGoneStillReportsIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        deleteTree(new File(PathUtils.PATH_IMAGE));
        RecyclerView list = openTab(1, PicFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.pic_do_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity home = (FragmentActivity) list.getContext();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            home.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("删除完成", ShownToast.text());
    }

    /** Opens the private-space home on this tab, as the user taps it, and returns the tab's list. */
    private static RecyclerView openTab(int tab, Class<? extends Fragment> type) {
        MainActivity home = PrivateSpaceScreen.start();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.pic_fragment_list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the home screen");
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
