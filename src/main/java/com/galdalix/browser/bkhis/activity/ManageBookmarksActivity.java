/*
 * Shows the bookmarks of one folder, loaded from DataController, in a draggable list where the
 * user can open entries, enter folders, go back up to parent folders, reorder rows, add bookmarks
 * or folders, and delete a selection. The adapter runs in one of two modes: MANAGE opens rows and
 * allows dragging, and SELECT, entered by a long press, toggles selection by position. Selections
 * are tracked both in the adapter's selected map and in mSelectedItems. A drop only reorders the
 * adapter and sets mOrderChanged. Positions are written to the database when the activity leaves
 * the folder or is destroyed, and a bookmark event is then posted. The activity listens for
 * bookmark events from onCreate to onDestroy and reloads the current folder when one arrives.
 */
package com.galdalix.browser.bkhis.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.bkhis.fragment.BookmarkAdapter;
import com.galdalix.browser.bkhis.fragment.FragmentsUtils;
import com.galdalix.browser.bkhis.view.DragListView;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageBookmarksActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragListView.DragListener,
        DragListView.DropListener, DragListView.FixedListener {

    /**
     * Folder id used when the launching intent has no "id" extra; reaching it hides the
     * parent-folder bar and lets Back close the activity.
     */
    private final static int BOOKMARK_ROOT_FOLDER_ID = 1;
    /**
     * A result under this request code with RESULT_OK reloads the list and posts a bookmark event.
     */
    private static final int BOOKMARK_REQUEST_COMPOSE = 100;

    private LinearLayout mButtonContainer;
    private RelativeLayout mSelectAllRelative;
    private TextView mAddBookmark;
    private TextView mAddBookmarkDivider;
    private TextView mTitle;
    private TextView mDelete;
    private TextView mNewFolder;
    private TextView mImport;
    private TextView mEmpty;
    private DragListView mList;
    private BookmarkAdapter mAdapter;
    private Context mContext;
    /**
     * Id of the folder being shown; it changes when a folder row is clicked, from the
     * parent-folder bar, and on Back.
     */
    private long mCurrentFolder = BOOKMARK_ROOT_FOLDER_ID;
    private RelativeLayout mFolderNav;
    private RelativeLayout mTitleBar;
    private LinearLayout mBack;
    private RelativeLayout mTitleContainer;
    private ImageView mSelectAll;
    /**
     * Adapter positions, not bookmark ids, of the selected rows; deleteSelectedItems resolves them
     * against the adapter, so they are only valid for the list they were taken from.
     */
    private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
    /**
     * Running count of selected rows: item clicks add or subtract one, and select-all takes the
     * value from the adapter; onBookmarkSelected compares it with the adapter count.
     */
    private long mSelectedCnts = 0;
    /**
     * Static, so its value is shared by every instance; populateData and resetSelectItems set it
     * back to false.
     */
    private static boolean mAllSelected = false;
    /**
     * Set by a drop that moves a row; while true, leaving the folder or destroying the activity
     * writes the adapter order to the database.
     */
    private boolean mOrderChanged = false;
    private bookMarkType ebookMarkType = bookMarkType.TYPE_NORMAL;

    private int mOperation = OP_BACKUP;
    private static final int OP_BACKUP = 1;
    private static final int OP_RESTORE = 2;

    /**
     * Content URI of the system browser's bookmarks table, queried by
     * getAllBookmarks(ContentResolver).
     */
    private final String SYSTEM_AUTHORITY = "com.android.browser";
    private final Uri SYSTEM_AUTHORITY_URI = Uri.parse("content://" + SYSTEM_AUTHORITY);
    private final Uri SYSTEM_CONTENT_URI = Uri.withAppendedPath(SYSTEM_AUTHORITY_URI, "bookmarks");

    /**
     * Ascending _id order puts the row with _id 1, if present, before rows with higher ids, so
     * systemParent is set before their parents are shifted.
     */
    String orderBy = "_id ASC";
    /**
     * Offset added to each restored row's parent id; systemBrowserRestoreBookmark sets it when it
     * meets the root row.
     */
    long systemParent = 0;

    /**
     * Runs on the main thread, so touching the adapter here is allowed; this activity posts state
     * 1401 itself after saving the order or deleting rows, so it also reloads after its own
     * writes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBookMark(EvtBookMark tEvtBookMark) {
        int m = tEvtBookMark.getState();
        // States 1401 and 1415 both reload the current folder, and any other state is ignored.
        switch (m) {
        case 1401:
            resetAdapter();
            break;
        case 1415:
            resetAdapter();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before populateData, which uses mFolderNav and mList, and
        // setListVisibility needs the adapter that populateData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_bookmarks);
        mContext = this;
        initViews();
        populateData();
        setListVisibility();
        setBookMarkTypeData();

        EventBus.getDefault().register(this);
    }

    /**
     * Finds the views and wires their listeners; the list starts unlocked so rows can be dragged
     * in MANAGE mode, and delete stays disabled until something is selected.
     */
    private void initViews() {

        mFolderNav = (RelativeLayout) this.findViewById(R.id.folderbtn);
        mFolderNav.setOnClickListener(this);

        TextView mAnonThemeTitle = (TextView) this.findViewById(R.id.titlebar_title);
        mAnonThemeTitle.setText(R.string.manage_bookmark);
        LinearLayout backButton = (LinearLayout) this.findViewById(R.id.title_back_layout);
        // This back arrow finishes at once, while mBack goes through onBackPressed, which first
        // leaves select mode or goes up a folder.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar = (RelativeLayout) this.findViewById(com.tang.project.R.id.title_bar);
        mBack = (LinearLayout) this.findViewById(R.id.back);
        mTitleContainer = (RelativeLayout) this.findViewById(R.id.title_container);
        mTitle = (TextView) this.findViewById(com.tang.v.R.id.title);
        mSelectAllRelative = (RelativeLayout) this.findViewById(R.id.selectall_relative);
        mSelectAll = (ImageView) this.findViewById(R.id.selectall);

        mList = (DragListView) this.findViewById(R.id.list);
        mEmpty = (TextView) this.findViewById(R.id.emptyview);

        mButtonContainer = (LinearLayout) this.findViewById(R.id.button_container);
        mNewFolder = (TextView) this.findViewById(R.id.newfolder);
        mAddBookmark = (TextView) this.findViewById(R.id.addbookmark);
        mAddBookmarkDivider = (TextView) this.findViewById(R.id.addbookmark_rightdiver);
        mImport = (TextView) this.findViewById(R.id.importorexport);
        mDelete = (TextView) this.findViewById(R.id.delete);

        mList.setLocked(false);
        mList.setFastScrollEnabled(false);
        mList.setDragListener(this);
        mList.setDropListener(this);
        // The list asks getFixedItems how many leading rows (the folders) it must treat as fixed.
        mList.setFixedItemsListener(this);
        mList.setOnItemClickListener(this);
        mList.setOnItemLongClickListener(this);

        mBack.setOnClickListener(this);
        mSelectAllRelative.setOnClickListener(this);
        mNewFolder.setOnClickListener(this);
        mAddBookmark.setOnClickListener(this);
        mImport.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        setDeleteBtnEnabled(false);
    }

    /**
     * Reads the folder id from the "id" extra, shows the parent-folder bar for any folder other
     * than the root, and builds the adapter in MANAGE mode.
     */
    private void populateData() {
        mCurrentFolder = getIntent().getLongExtra("id", BOOKMARK_ROOT_FOLDER_ID);
        if (mCurrentFolder != BOOKMARK_ROOT_FOLDER_ID) {
            mFolderNav.setVisibility(View.VISIBLE);
        }
        mAdapter = new BookmarkAdapter(mContext,
                DataController.getInstance().getAllBookmarks(mContext, mCurrentFolder));
        mList.setAdapter(mAdapter);
        mAdapter.setViewMode(BookmarkAdapter.BookmarkViewMode.MANAGE);
        mAllSelected = false;
    }

    private void setListVisibility() {
        // Called after each reload so an empty folder shows the empty view instead of an empty
        // list.
        if (mAdapter.isEmpty()) {
            mList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
        else {
            mList.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The local type applies only when the "bookmarktype" extra equals NAME_LOCAL's string; then
     * every editing control is hidden and the list can only be browsed and reordered.
     */
    private void setBookMarkTypeData() {
        String typeString = getIntent().getStringExtra("bookmarktype");
        if (typeString != null) {
            if (typeString.equals(bookMarkName.NAME_LOCAL.toString())) {
                ebookMarkType = bookMarkType.TYPE_LOCAL;
            }
            else {
                ebookMarkType = bookMarkType.TYPE_NORMAL;
            }
            mList.setLocked(false);
            if (ebookMarkType == bookMarkType.TYPE_LOCAL) {
                mDelete.setVisibility(View.GONE);
                mNewFolder.setVisibility(View.GONE);
                mAddBookmark.setVisibility(View.GONE);
                mAddBookmarkDivider.setVisibility(View.GONE);
                mImport.setVisibility(View.GONE);
                mSelectAllRelative.setVisibility(View.GONE);
            }
        }
        else {
            ebookMarkType = bookMarkType.TYPE_NORMAL;
        }
    }

    // Reloads the bookmarks of the current folder into the adapter.
    private void resetAdapter() {
        // Keeps the same adapter and replaces only its list; view mode and selection state are
        // left unchanged, so callers reset them when needed.
        ArrayList<BookmarkEntity> newCursor = DataController.getInstance().getAllBookmarks(mContext, mCurrentFolder);
        mAdapter.setBookmarkLists(newCursor);
        mAdapter.notifyDataSetChanged();
        setListVisibility();
    }

    /**
     * Writes descending positions, so the first row gets the largest value: with 3 rows, rows 0, 1
     * and 2 get 3, 2 and 1. It must run while the adapter still holds the folder being left.
     * Exceptions are only printed, so the event is still posted.
     */
    private void persistBookmarkPosition() {
        int cnts = mAdapter.getCount();
        try {
            for (int i = 0; i < cnts; i++) {
                BookmarkEntity item = (BookmarkEntity) mAdapter.getItem(i);
                if (item != null) { 
                	DataController.getInstance().updateBookmarkPosition(mContext, item.mId, cnts - i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EvtBookMark().setState(1401));
    }

    @Override
    public void onBackPressed() {
        /*
         * If we are in select mode, pressing Back should leave the mode
         * without leaving the Activity.
         */
        if (mAdapter.getViewMode() == BookmarkAdapter.BookmarkViewMode.SELECT) {
            mAdapter.setViewMode(BookmarkAdapter.BookmarkViewMode.MANAGE);
            mAdapter.notifyDataSetChanged();
            resetSelectItems();
            setSelectModeViews(false);
            // setSelectModeViews(false) does not restore the normal title bar, so it is swapped
            // back here.
            mTitleContainer.setVisibility(View.INVISIBLE);
            mTitleBar.setVisibility(View.VISIBLE);
            return;
        }

        /*
         * If we are in the Bookmark root directory, then we'll keep the default
         * behavior of the back key. Otherwise, we'll go up one folder level.
         */
        if (mCurrentFolder != BOOKMARK_ROOT_FOLDER_ID) {
            // Saved before mCurrentFolder changes, because the adapter still holds the folder
            // being left.
            if (mOrderChanged) {
                persistBookmarkPosition();
            }
            mCurrentFolder = DataController.getInstance().getBookmarkParentId(mContext, mCurrentFolder);
            if (mCurrentFolder == BOOKMARK_ROOT_FOLDER_ID) {
                mFolderNav.setVisibility(View.GONE);
            }
            resetAdapter();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the count, the position list and the adapter's flags together so that the three stay
     * in step, and shows the unchecked select-all drawable again.
     */
    private void resetSelectItems() {
        mAllSelected = false;
        mSelectedCnts = 0;
        mSelectedItems.clear();
        mAdapter.setAllItemsSelected(false);
        mSelectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_checkbox_all_normal));
    }

    /**
     * With true, rebuilds the list from the adapter's selected map, so it must follow
     * setAllItemsSelected(true) to pick up every position; with false it only empties the list.
     */
    private void selectAllItems(boolean select) {
        mSelectedItems.clear();
        if (select) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mAdapter.getSelectedMap().get(i)) {
                    mSelectedItems.add(i);
                }
            }
        }
    }

    // Asks for confirmation before removing the selected bookmarks
    public void queryRemoveBookmark() {
        AlertDialog.Builder dlg = CustomAlertDialog.create(this);
        dlg.setTitle(R.string.ct_menu_remove_bookmark);
        dlg.setMessage(getString(R.string.delete_bookmark_warning_dialog));
        dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deletion must come before resetAdapter, because it resolves the selected
                // positions against the list that was shown when they were picked.
                deleteSelectedItems();
                resetSelectItems();
                mAdapter.setViewMode(BookmarkAdapter.BookmarkViewMode.MANAGE);
                resetAdapter();
                setSelectModeViews(false);
                EventBus.getDefault().post(new EvtBookMark().setState(1401));
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onClick(View v) {
        // Saves any new order, moves to the parent folder, reloads and drops the selection; the
        // bar is hidden at the root.
        if (v == mFolderNav) {
            mSelectAll.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin_checkbox_all_normal));

            if (mOrderChanged) {
                persistBookmarkPosition();
            }
            mCurrentFolder = DataController.getInstance().getBookmarkParentId(mContext, mCurrentFolder);
            resetAdapter();
            resetSelectItems();
            if (mCurrentFolder == BOOKMARK_ROOT_FOLDER_ID) {
                mFolderNav.setVisibility(View.GONE);
            }
        }
        else if (v == mBack) {
            onBackPressed();
        }
        else if (v == mAddBookmark) {
            Intent it = new Intent(this, EditBookmarkActivity.class);
            it.putExtra("is_folder", false);
            it.putExtra("parent", mCurrentFolder);
            it.putExtra("title", "");
            it.putExtra("url", "http://");
            startActivity(it);
        }
        else if (v == mNewFolder) {
            // A failure while creating the folder is only printed.
            try {
                FragmentsUtils.addFolder(mContext, null, true, mCurrentFolder);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (v == mDelete) {
            queryRemoveBookmark();
        }
        else if (v == mSelectAllRelative) {
            // Toggles between all and none: the adapter flags, the position list and the count are
            // all set from the same choice, then the title and the delete button are updated.
            if (!mAllSelected) {
                mAllSelected = true;
                mAdapter.setAllItemsSelected(true);
                selectAllItems(true);
                mSelectedCnts = mAdapter.getSelectedCnts();
                mSelectAll.setHovered(true);
            }
            else {
                mAllSelected = false;
                mAdapter.setAllItemsSelected(false);
                selectAllItems(false);
                mSelectedCnts = 0;
                mSelectAll.setHovered(false);
            }
            onBookmarkSelected(mSelectedCnts);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In MANAGE mode a folder row is entered after any new order is saved, and any other row is
     * opened by its URL. In SELECT mode the row's flag is flipped and the count and position list
     * follow it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        final BookmarkEntity entry = (BookmarkEntity) mAdapter.getItem(position);
        boolean isDeleted = entry.mIsDeleted;

        if (mAdapter.getViewMode() == BookmarkAdapter.BookmarkViewMode.MANAGE) {
            if (entry.mIsFolder) {
                if (mOrderChanged) {
                    persistBookmarkPosition();
                }
                mCurrentFolder = entry.mId;
                resetAdapter();
                mFolderNav.setVisibility(View.VISIBLE);
                return;
            }
            FragmentsUtils.sendIntent(this, FragmentsUtils.getOpenBookmarkIntent(entry.mUrl, false));
        }
        else {
            try {
                if (mAdapter.getSelectedMap().get(position)) {
                    mSelectedCnts--;
                    mAdapter.getSelectedMap().put(position, false);
                    if (mSelectedItems.contains((Integer) position)) {
                        // The cast to Integer makes List.remove remove the stored value and not
                        // the element at that index.
                        mSelectedItems.remove((Integer) position);
                    }
                }
                else {
                    mSelectedCnts++;
                    mAdapter.getSelectedMap().put(position, true);
                    mSelectedItems.add((Integer) position);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            onBookmarkSelected(mSelectedCnts);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All rows count as selected only when cnts is positive and equals the row count: with 3 rows
     * and cnts 3 the select-all box is hovered, while an empty list with cnts 0 is not. Delete is
     * enabled for any positive count, and the title shows the count.
     */
    private void onBookmarkSelected(long cnts) {
        if (cnts > 0 && cnts == mAdapter.getCount()) {
            mAllSelected = true;
            mSelectAll.setHovered(true);
        }
        else {
            mAllSelected = false;
            mSelectAll.setHovered(false);
        }

        if (cnts > 0) {
            setDeleteBtnEnabled(true);
        }
        else {
            setDeleteBtnEnabled(false);
        }
        mTitle.setText(getString(R.string.bookmark_manage_select, cnts));
    }

    private void setDeleteBtnEnabled(boolean enabled) {
        if (enabled) {
            mDelete.setEnabled(true);
        }
        else {
            mDelete.setEnabled(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // A long press on any row switches the whole list to SELECT mode and does not select that
        // row.
        mAdapter.setViewMode(BookmarkAdapter.BookmarkViewMode.SELECT);
        mAdapter.notifyDataSetChanged();
        setSelectModeViews(true);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == BOOKMARK_REQUEST_COMPOSE && resultCode == RESULT_OK) {
            resetAdapter();
            EventBus.getDefault().post(new EvtBookMark().setState(1401));
        }
    }

    /**
     * With true, hides the title bar and parent-folder bar, shows the selection header at count 0,
     * and locks the list so rows cannot be dragged. It shows a disabled delete button and
     * select-all in place of the add buttons. With false, it restores the bar for non-root folders
     * and the buttons allowed by the bookmark type.
     */
    private void setSelectModeViews(boolean selectMode) {
        if (selectMode) {
            if (mFolderNav.getVisibility() == View.VISIBLE) {
                mFolderNav.setVisibility(View.GONE);
            }

            mTitleBar.setVisibility(View.INVISIBLE);
            mTitleContainer.setVisibility(View.VISIBLE);
            mList.setLocked(true);
            mTitle.setText(getString(R.string.bookmark_manage_select, 0));
            mDelete.setVisibility(View.VISIBLE);
            setDeleteBtnEnabled(false);

            mNewFolder.setVisibility(View.GONE);
            mAddBookmark.setVisibility(View.GONE);
            mAddBookmarkDivider.setVisibility(View.GONE);
            mImport.setVisibility(View.GONE);
            mSelectAllRelative.setVisibility(View.VISIBLE);
        }
        else {
            if (mCurrentFolder != BOOKMARK_ROOT_FOLDER_ID) {
                mFolderNav.setVisibility(View.VISIBLE);
            }

            mList.setLocked(false);

            if (ebookMarkType == bookMarkType.TYPE_LOCAL) {
                mTitle.setText("bookmark_cloud_sync");
                mDelete.setVisibility(View.GONE);
                mNewFolder.setVisibility(View.GONE);
                mAddBookmark.setVisibility(View.GONE);
                mAddBookmarkDivider.setVisibility(View.GONE);
                mImport.setVisibility(View.GONE);
                mSelectAllRelative.setVisibility(View.GONE);
            }
            else {
                mTitle.setText(R.string.manage_bookmark);
                mDelete.setVisibility(View.GONE);
                mNewFolder.setVisibility(View.VISIBLE);
                mAddBookmark.setVisibility(View.VISIBLE);
                mAddBookmarkDivider.setVisibility(View.VISIBLE);
                mImport.setVisibility(View.GONE);
                mSelectAllRelative.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first: for each direct subfolder it deletes the folder's contents and the folder, then
     * recurses with that folder's id. Recursing after deleting the row still finds the deeper
     * folders, because they are looked up by their parent id, so recursion depth equals nesting
     * depth.
     */
    private void deleteSubFolders(long parent) {
        ArrayList<BookmarkEntity> cursor = DataController.getInstance().getBookmarkSubFolders(mContext, parent);
        if (cursor != null) {
        	for(BookmarkEntity item : cursor) {
        		DataController.getInstance().deleteBookmarks(mContext, item.mId);
        		DataController.getInstance().deleteBookmark(mContext, item.mId, true);
        		deleteSubFolders(item.mId);
        	}
        }
    }

    /**
     * For each selected position, removes every nested folder, the entry's contents and the entry
     * itself, then passes the entry to syncBookmarkToHomeItem with false.
     */
    private void deleteSelectedItems() {
        if (mSelectedItems != null) {
            for (int position : mSelectedItems) {
                BookmarkEntity entry = (BookmarkEntity) mAdapter.getItem(position);
                if (entry != null) {
                    deleteSubFolders(entry.mId);
                    DataController.getInstance().deleteBookmarks(mContext, entry.mId);
                    DataController.getInstance().deleteBookmark(mContext, entry.mId, true);
                    FragmentsUtils.syncBookmarkToHomeItem(mContext, entry, false);
                }
            }
            mSelectedItems.clear();
        }
    }

    @Override
    public void drag(int from, int to) {
    }

    /**
     * Only the adapter is reordered; the database write is deferred through mOrderChanged, and a
     * drop onto the same row changes nothing.
     */
    @Override
    public void drop(int from, int to) {
        if (from != to) {
            BookmarkEntity item = (BookmarkEntity) mAdapter.getItem(from);
            mAdapter.remove(item);
            mAdapter.insert(item, to);
            mAdapter.notifyDataSetChanged();
            mOrderChanged = true;
        }
    }

    @Override
    public int getFixedItems() {
        // The list listener is set in initViews before populateData creates the adapter, so 0 is
        // returned until then.
        if (mAdapter != null) {
            return mAdapter.getFolderCnts();
        }
        return 0;
    }

    /**
     * Its string form is compared with the "bookmarktype" intent extra.
     */
    public enum bookMarkName {
        NAME_LOCAL("localBookMark");

        private String stringRep;

        bookMarkName(String str) {
            stringRep = str;
        }

        @Override
        public String toString() {
            return stringRep;
        }
    }

    private enum bookMarkType {
        TYPE_NORMAL, TYPE_LOCAL,
    }

    @Override
    public void onDestroy() {
        // Saved before super.onDestroy while the adapter still holds the current folder's order.
        if (mOrderChanged) {
            persistBookmarkPosition();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断网络是否有效
     */
    private boolean isNetworkAvailable() {
        // Returns true only when an active network exists and is both available and connected; any
        // exception gives false.
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                  return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Matches on prefix, so asking for "com.a" also returns true when only "com.a.b" is installed;
     * a null context, name or package manager gives false.
     */
    private boolean checkInstalledPackageExist(Context context, String packNamePara) {
        if (context == null || packNamePara == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> list = pm.getInstalledPackages(0);
        String tempPackName = null;
        for (int i = 0; i < list.size(); i++) {
            tempPackName = list.get(i).packageName;
            if (tempPackName != null && tempPackName.startsWith(packNamePara)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries every column of the system bookmarks table in orderBy order; the caller gets the
     * cursor, which ContentResolver.query may return as null.
     */
    private Cursor getAllBookmarks(ContentResolver resolver) throws IllegalStateException {
        Cursor cursor = null;
        cursor = resolver.query(SYSTEM_CONTENT_URI, null, null, null, orderBy);
        return cursor;
    }

    /**
     * Copies one cursor row into a BookmarkEntity. The system root row (id 1, title "Bookmarks",
     * parent 0) is not copied; a "system_bookmarks" folder is created under the local root
     * instead, and the offset is set to its new id minus 1. With a new id of 57 the offset is 56,
     * so a row whose parent was 1 is stored with parent 57.
     */
    private BookmarkEntity systemBrowserRestoreBookmark(Cursor cursor) {
        BookmarkEntity entity = new BookmarkEntity();
        entity.mId = cursor.getLong(cursor.getColumnIndex("_id"));
        entity.mTitle = cursor.getString(cursor.getColumnIndex("title"));
        entity.mUrl = cursor.getString(cursor.getColumnIndex("url"));
        entity.mIsFolder = (cursor.getInt(cursor.getColumnIndex("folder")) == 1) ? true : false;
        entity.mParent = cursor.getInt(cursor.getColumnIndex("parent"));
        entity.mPosition = cursor.getInt(cursor.getColumnIndex("position"));
        entity.mCreated = cursor.getLong(cursor.getColumnIndex("created"));
        entity.mModified = cursor.getLong(cursor.getColumnIndex("modified"));
        entity.mDirty = cursor.getInt(cursor.getColumnIndex("dirty"));

        if (entity.mId == BOOKMARK_ROOT_FOLDER_ID && entity.mTitle.equalsIgnoreCase("Bookmarks")
                && entity.mParent == 0) {
            BookmarkEntity tmp = new BookmarkEntity();
            tmp.mParent = BOOKMARK_ROOT_FOLDER_ID;
            tmp.mTitle = "system_bookmarks";
            tmp.mIsFolder = true;
            tmp.mSync1 = "system";
            tmp = DataController.getInstance().addBookmarkEx(mContext, tmp);
            systemParent = tmp.mId - entity.mId;
        }
        else {
            entity.mParent += systemParent;
            DataController.getInstance().addBookmarkEx(mContext, entity);
        }
        return entity;
    }
       
}
