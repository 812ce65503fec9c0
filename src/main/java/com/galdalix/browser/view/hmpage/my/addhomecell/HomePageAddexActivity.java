/*
 * Opens a screen that fetches the menu groups from the home page data model and lists the entries
 * of one group so they can be added to or removed from the home page. The "hideNav" intent extra
 * decides which group is chosen. Items whose link is already stored as a cell are marked added
 * before the adapter is built. If the fetch fails, a dialog is shown that closes the screen.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.config.MyConstant;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.view.EmptyRecyclerView;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.itemdecoration.RecycleViewDivider;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.util.List;

public class HomePageAddexActivity extends MyBaseAppActivity implements NewCellListListener {
    /**
     * Stays null until onNewCellList finds a group whose sign matches.
     */
    AddGroupCells addGroupCellItemInfos;
    /**
     * Static, so every instance of this screen shares it; initData overwrites it each time. When
     * true, the MENU_INDEX group is picked, and when false, the MENU_NAV_INDEX group.
     */
    static boolean hideNav = true;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.homepage_addexcell_layout;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar(getString(R.string.homepage_add_title), true);
        StatusBarTransluteUtils.newInstance(this)
                .setStatusBarTransparent()
                .setTextBlack(true);
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to true when the intent has no "hideNav" extra.
        hideNav = getIntent().getBooleanExtra("hideNav", true);
        // Passes this activity both as the context and as the listener; the result arrives through
        // onNewCellList or onFailed.
        HomePageController.getInstance().getDataModel().getMenuList(this, this);
    }

    @Override
    public void onNewCellList(List<AddGroupCells> result) {
        // The loop stops at the first group whose sign matches the group that hideNav selects. If
        // no group matches, nothing is assigned.
        for (int i = 0; i < result.size(); i++) {
            if (hideNav && result.get(i).getGroupSign().equals(MyConstant.MENU_INDEX)) {
                addGroupCellItemInfos = result.get(i);
                break;
            } else if (!hideNav && result.get(i).getGroupSign().equals(MyConstant.MENU_NAV_INDEX)) {
                addGroupCellItemInfos = result.get(i);
                break;
            }
        }
        // The list is set up only when a matching group has at least one item. Otherwise the
        // RecyclerView gets no adapter.
        if (addGroupCellItemInfos != null && addGroupCellItemInfos.getData() != null && addGroupCellItemInfos.getData().size() != 0) {
            View emptyView = findViewById(R.id.empty_view);
            EmptyRecyclerView list = (EmptyRecyclerView) findViewById(R.id.hp_cell_add_list);
            AddCellRecycleAdapter adapter = new AddCellRecycleAdapter(
                    this, rebuildCellItems(addGroupCellItemInfos.getData(), addGroupCellItemInfos), addGroupCellItemInfos.getGroupSign());
            list.setLayoutManager(new LinearLayoutManager(HomePageAddexActivity.this));
            list.setAdapter(adapter);
            list.setEmptyView(emptyView);
            list.addItemDecoration(new RecycleViewDivider(
                    this, LinearLayoutManager.HORIZONTAL, 1,
                    getResources().getColor(R.color.divide_gray_color)));
        }
    }

    // Marks items whose link is already stored as a home cell.
    private static List<AddCellsItemInfo> rebuildCellItems(List<AddCellsItemInfo> original, AddGroupCells groupInfo) {
        // Items are matched by link, not by id. The list is changed in place and returned, and
        // items that are already true are never reset to false.
        for(AddCellsItemInfo item : original){
              if(CellItemEntity.existWithUrl(item.link)){
                  item.added = true;
              }
        }
        return original;
    }

    @Override
    public void onFailed() {
        // The dialog's only button finishes the activity, so a failed fetch leaves no empty screen
        // open.
        CustomAlertDialog.create(this)
                .setTitle(R.string.homepage_add_title)
                .setMessage(R.string.add_cell_failed_msg)
                .setPositiveButton(R.string.alert_dialog_button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.75f;
}
