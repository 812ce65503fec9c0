/*
 * Hosts the inflated cell grid and drag layer, wires both to one shared DragController, and relays
 * grid events to the HomePageController. After inflation, the grid, the drag layer and the
 * controller each get references to the others. loadData then installs a CellAdapter, which
 * addCell, deleteCell and resumeEdit rely on. Taps, edit changes and deletions from the grid
 * arrive through the listener methods and go to the controller, which must already be set with
 * setHomePageController.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.solverio.search.R;

import java.util.List;

public class HomeMenuCellView extends RelativeLayout implements CellTouchListener, CellEditListener {

    private HomePageController mHomePageController;
    private DragLayer mDragLayer;
    private DragController mDragController;

    private CellLayer mCellLayer;


    public HomeMenuCellView(Context context) {
        this(context,null);
    }

    public HomeMenuCellView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeMenuCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children with ids cell_layer and drag_layer can only be found after inflation
        // finishes, so the wiring happens here.
        initCellView();
    }

    public void addCell(CellItemInfo cellItemInfo){
        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        cellAdapter.addCell(cellItemInfo);
    }

    public void deleteCell(CellItemInfo cellItemInfo) {
        ((CellAdapter)mCellLayer.getAdapter()).deleteCell(cellItemInfo);
    }

    public void notifyDataSetInvalidated(){
        CellAdapter cellAdapter =(CellAdapter) mCellLayer.getAdapter();
        if (cellAdapter != null) {
            cellAdapter.notifyDataSetInvalidated();
        }
    }

    private void initCellView() {

        mDragController = new DragController();
        mCellLayer = findViewById(R.id.cell_layer);
        mCellLayer.setDragController(mDragController);
        mCellLayer.setCellEditListener(this);
        mCellLayer.setCellTouchListener(this);

        mDragLayer = findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);

        // The controller needs both layers and each layer needs the controller, so all links are
        // set before any touch can start a drag.
        mDragController.setDragLayer(mDragLayer);
        mDragController.setCellLayer(mCellLayer);
    }

    public void loadData(List<CellItemInfo> cellItemInfoList){
        CellAdapter cellAdapter = new CellAdapter(getContext(),cellItemInfoList,mCellLayer);
        mCellLayer.setAdapter(cellAdapter);
    }



    public void setHomePageController(HomePageController controller) {
        mHomePageController = controller;
    }

    /**
     * 设置编辑模式
     */
    @Override
    public void onCellEdit(boolean b) {

         mHomePageController.setEdit(b);
    }

    /**
     * 删除一个图标
     * @param cellItemInfo
     */
    @Override
    public void onCellDelete(CellItemInfo cellItemInfo) {
            mHomePageController.deleteCell(cellItemInfo);
    }


    /**
     * 单击图标
     * @param index
     */
    @Override
    public void onCellTouch(int index) {
        CellAdapter adapter = ((CellAdapter)mCellLayer.getAdapter());
        if(index == -1){
            String cellIdsListStr = adapter.getCellIdsList();
            mHomePageController.addCell(cellIdsListStr);
        }else{
            CellItemInfo cellItem = adapter.getCellItem(index);
            if (cellItem == null) return;
            String url = cellItem.url;
            if (ObjectUtils.isEmpty(url)) return;

            if (!checkScheme(cellItem.url)) {
                url = "https://" + url;
            }

            mHomePageController.loadUrl(url);
        }
    }

    boolean checkScheme(String url) {

        int i = url.indexOf("://");
        if(i > 2 && i < 7) {

            return true;
        }

        return false;
    }

    /**
     * Leaves edit mode in the grid, then stores the adapter's current cell order through the
     * controller's data model, so the reordered list is saved.
     */
    public void resumeEdit() {
        mCellLayer.resumeEdit();

        CellAdapter adapter = (CellAdapter)mCellLayer.getAdapter();
        List<CellItemInfo> cellItemInfoList = adapter.saveCellListOrder();

        mHomePageController.getDataModel().saveCellList(cellItemInfoList);

    }

    public void relayout() {
        mCellLayer.requestLayout();
    }

    public void setHomeMenuController(HomePageCellView view) {
    }
}
