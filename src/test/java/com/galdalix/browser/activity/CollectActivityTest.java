/*
 * Checks the collections screen's delete flow. Two CollectionBean rows are saved and the screen
 * lists them. Ticking one row updates the count on the bottom delete button, and the confirm
 * dialog removes that row from both the database and the adapter. Select-all afterwards counts
 * only the remaining row. layout sizes the RecyclerView by hand so that its rows exist as views to
 * click.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Test
    public void checkedCollectionsAreDeletedAfterConfirming() {
        // Initialises Utils with the application before the database writes and before the screen
        // is built.
        Utils.init(RuntimeEnvironment.getApplication());
        CollectionBean.addOrUpdate(new CollectionBean("A", "https://a.test/"));
        CollectionBean.addOrUpdate(new CollectionBean("B", "https://b.test/"));

        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        CollectActivity activity = controller.get();
        RecyclerView list = activity.findViewById(com.tang.project.R.id.recyclerView);
        // Measuring and laying out at 480 by 800 binds the visible rows, so getChildAt(0) has a
        // row to click.
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Ticks the first row, so the delete label shows a count of one in brackets.
        list.getChildAt(0).findViewById(R.id.cb_collect).performClick();
        TextView delete = activity.findViewById(R.id.tv_bottom_delete);
        assertEquals("（1）", delete.getText().toString());

        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // The last DialogFragment in the manager is taken as the confirmation. If none is found,
        // dialog stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        // The delete-anyway action sits on the view with id btn_my_cancel. The text check confirms
        // that the right button is being clicked.
        TextView deleteAnyway = dialog.getDialog().findViewById(R.id.btn_my_cancel);
        assertEquals("仍然删除", deleteAnyway.getText().toString());
        deleteAnyway.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The false argument makes findAll skip eager loading of associations. The database is
        // checked first, then the adapter.
        assertEquals(1, LitePal.findAll(CollectionBean.class, false).size());
        assertFalse(CollectionBean.existWithUrl("https://a.test/"));
        assertTrue(CollectionBean.existWithUrl("https://b.test/"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Select-all counts the rows still listed, not the deleted one.
        activity.findViewById(R.id.cb_bottom_check_all).performClick();
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("（1）", delete.getText().toString());
        // Runs the activity through pause, stop and destroy so that it is torn down at the end of
        // the test.
        controller.pause().stop().destroy();
    }

    private static void layout(View view) {
        // EXACTLY specs force a 480 by 800 size whatever layout params the view has.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
