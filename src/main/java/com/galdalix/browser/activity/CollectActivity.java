/*
 * Shows the saved collection entries in a checkable list and lets the user select some or all of
 * them and delete them after a confirmation dialog. initData builds the list, attaches the adapter
 * and the check listener, then loads every CollectionBean row from LitePal into the adapter. Each
 * time a checkbox in the adapter changes, itemOnClickedListener updates the selected count on the
 * delete label and syncs the select-all box. The bottom select-all and delete controls, and the
 * back button, all go through onClick.
 */
package com.galdalix.browser.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.dialog.CommonTTypeDialog;
import com.galdalix.browser.adapter.CollectItemAdapter;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.sellevio.ui.EmptySelectRecycleView;
import com.solverio.search.R;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 收藏列表
 */
public class CollectActivity extends MyBaseAppActivity {

    @BindView(R.id.tv_bottom_delete)
    TextView bottomDelete;
    @BindView(R.id.cb_bottom_check_all)
    CheckBox bottomCheckAll;
    @BindView(R.id.ll_bottom_handle)
    LinearLayout bottomHandle;
    @BindView(com.tang.project.R.id.recyclerView)
    EmptySelectRecycleView recyclerView;

    @BindView(R.id.id_empty_view)
    View emptyView;
    /**
     * Created in initData; it stays null until then, and onClick and initCollectData rely on it
     * being set.
     */
    private CollectItemAdapter adapter;
    /**
     * Starts as an empty list, so the size check in initCollectData still works if the database
     * query throws. A successful query replaces it.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<>();


    @Override
    public void initializeView() {
        super.initializeView();
        // Makes the status bar transparent with dark text over this screen's content.
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CollectItemAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The listener is attached before the data is loaded, so the first check change already
        // updates the bottom bar.
        adapter.setRecycleListener(itemOnClickedListener);
        // The recycler shows emptyView in place of the list when it has no items.
        recyclerView.setEmptyView(emptyView);
        // Must run after the adapter is created, because initCollectData returns without loading
        // anything while the adapter is null.
        initCollectData();


    }

    /**
     * 计算选中数量
     */
    private int getCheckNum(List<CollectionBean> collectionBeans) {
        // For example, with entries [checked, unchecked, checked] the count is 2.
        int count = 0;
        for (CollectionBean bean : collectionBeans) {
            if (bean.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 判断是否选择了全部
     */
    private boolean isCheckAll(List<CollectionBean> collectionBeans) {
        // An empty list gives false. Otherwise the loop returns false at the first unchecked
        // entry, so [checked, unchecked] gives false and [checked, checked] gives true.
        boolean allCheck = false;
        if (collectionBeans.size() > 0) {
            for (CollectionBean bean : collectionBeans) {
                if (bean.isCheck()) {
                    allCheck = true;
                } else {
                    allCheck = false;
                    return allCheck;
                }
            }
        }
        return allCheck;
    }


    private void initCollectData() {
        try {
            // The false argument asks LitePal not to load associated models eagerly.
            collectionBeans = LitePal.findAll(CollectionBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no stored rows the adapter is left untouched and the bottom handle is not shown.
        if (collectionBeans.size() > 0) {
            if (adapter == null) {
                return;
            }
            adapter.addCollectBeans(collectionBeans);
            adapter.showBottomHandle(true);
        }
    }

    /**
     * Returns true at the first checked entry. An empty list, or one with nothing checked, gives
     * false.
     */
    private boolean hasCheck(List<CollectionBean> collectdatas) {
        if (collectdatas.size() > 0) {//删除操作处理数据
            for (CollectionBean collectionBean : collectdatas) {
                if (collectionBean.isCheck()) {

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @OnClick({R.id.tv_bottom_delete, R.id.cb_bottom_check_all, R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_bottom_check_all:
                // The checkbox has already toggled by the time the click reaches here, so its
                // current state is the one applied to every item.
                adapter.checkAll(bottomCheckAll.isChecked());
                // Shows the selected count in full-width parentheses. For example, 3 checked items
                // give "（3）".
                bottomDelete.setText("（" + getCheckNum(adapter.getCollectionNeans()) + "）");
                break;
            case R.id.tv_bottom_delete:
                // Deleting with nothing selected only shows a toast and does not open the dialog.
                if (!hasCheck(adapter.getCollectionNeans())) {
                    ToastUtils.showShort("请选择要删除的收藏");
                    return;
                }
                // The "仍然删除" button runs the adapter's deletion and passes it the delete label.
                // The "我再想想" button has no listener attached.
                CommonTTypeDialog.newInstance("删除","确定要删除吗？一旦删除将无法恢复。")
                        .setConfirm("我再想想",null)
                        .setCancel("仍然删除",v1 -> adapter.deleteCollectBean(bottomDelete))
                        .show(getSupportFragmentManager());
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_collect;
    }


    /**
     * Gets the adapter's current list on every check change and refreshes both bottom controls
     * from it.
     */
    CollectItemAdapter.OnItemClickListener itemOnClickedListener = new CollectItemAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(List<CollectionBean> collectionBeans) {
            bottomDelete.setText("（" + getCheckNum(collectionBeans) + "）");
            bottomCheckAll.setChecked(isCheckAll(collectionBeans));
        }
    };

}
