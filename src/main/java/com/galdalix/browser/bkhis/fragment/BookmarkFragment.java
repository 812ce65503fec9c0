/*
 * Shows one folder level of bookmarks in a list. The user can open folders, go back up with a
 * navigation bar, and act on a long-pressed row through a popup menu. The folder on display is
 * held in mCurrentId, starting at 1, and getBookmarkList turns that id into rows. loadData (main
 * thread) or loadDataAsync (pool thread, 300 ms after the view is created) hands those rows to the
 * adapter and toggles the empty text. EventBus events trigger reloads; the fragment registers in
 * onCreateView and unregisters in onDestroy. A touch listener stores the last press position,
 * which the long-click handler uses to place the menu, and mSelectedEntity carries the pressed row
 * to onPopItemClick.
 */
package com.galdalix.browser.bkhis.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalix.browser.bkhis.BaseFragment;
import com.galdalix.browser.bkhis.activity.EditBookmarkActivity;
import com.galdalix.browser.bkhis.activity.EditQuickActivity;
import com.galdalix.browser.bkhis.activity.ManageBookmarksActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.AccountEntity;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.view.ctmenu.PopMenuListView;
import com.galdalix.browser.view.ctmenu.PopMenuMgr;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.solverio.search.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarkFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        View.OnClickListener, PopMenuListView.PopupPickListener {
	/**
	 * Holds the rows for the folder on display; it is created in onCreateView before initViews
	 * binds it to the list.
	 */
	public BookmarkAdapter mAdapter;
	private ListView mBookmarkList;
	private TextView mEmpty;

	private View mRootView;
	private RelativeLayout mFolderNav;

	private ImageView mRefreshcCon;


	/**
	 * Set only when DataController reports a Google account; it stays null otherwise, which turns
	 * off both account branches in getBookmarkList.
	 */
	private String mCurrentAccountName;
	/**
	 * Id of the account folder; its neighbour at mCurrentAccountID + 1 is merged into the account
	 * view and skipped when navigating up.
	 */
	private long mCurrentAccountID;

	/**
	 * Position of the last ACTION_DOWN on the list, relative to the list view, used to anchor the
	 * long-press menu.
	 */
	private int eventTmpX, eventTmpY;

	/**
	 * Runs on the main thread, so loadData may touch the adapter directly. State 1401 is the one
	 * posted after bookmark and folder deletes and folder saves; any state other than 1401 and
	 * 1415 is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtBookMark(EvtBookMark evt) {
        int state = evt.getState();
        switch (state) {
        case 1401:
        case 1415:
            loadData();
            break;
        }
    }
	
	/**
	 * Reacts only to state 20, by calling updateBookmarkFavicon.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvtWebViewLifeCur(EvtSunViewLifeCur evt) {
		int state = evt.getState();
		switch (state) {
		case 20:
			updateBookmarkFavicon();
			break;
		}
	}
	
	private void updateBookmarkFavicon() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.fragment_bookmarks,container, false);
		// The account must be looked up before the first load, since getBookmarkList branches on
		// mCurrentAccountName.
		AccountEntity ae = DataController.getInstance().getGoogleAccount(getActivity());
		if (ae != null) {
			mCurrentAccountName = ae.mAccountName;
			mCurrentAccountID = DataController.getInstance().getAccountId(getActivity(), mCurrentAccountName);
		}
		// Starts with a null list; rows arrive later from loadDataAsync.
		mAdapter = new BookmarkAdapter(getActivity(), null);
		mAdapter.setViewMode(BookmarkAdapter.BookmarkViewMode.NORMAL);

		initViews();
		// The first load is delayed 300 ms and done off the main thread; onDestroy removes this
		// callback if it has not run yet.
		mHandler.postDelayed(mRunnable, 300);
		// The check avoids a second registration, which EventBus rejects, when the view is
		// recreated for the same fragment instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return mRootView;
	}


	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			loadDataAsync();
		}
	};

	private void initViews() {
		mFolderNav = (RelativeLayout) mRootView.findViewById(R.id.folderbtn);
		mFolderNav.setOnClickListener(this);


		mBookmarkList = (ListView) mRootView.findViewById(R.id.scroll);
		mBookmarkList.setDividerHeight(1);
		mBookmarkList.setAdapter(mAdapter);
		mBookmarkList.setOnItemClickListener(this);
		mBookmarkList.setOnItemLongClickListener(this);
		mBookmarkList.setFastScrollEnabled(true);
		
		mEmpty = (TextView) mRootView.findViewById(android.R.id.empty);
		mRefreshcCon = (ImageView) mRootView.findViewById(R.id.refresh_img);
		
		setBookmarkClose();
		
		// Remember the touch position so the popup menu can be shown there
		mBookmarkList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventTmpX = (int) event.getX();
					eventTmpY = (int) event.getY();
				}
				// Returning false leaves the event to the list, so clicks, long clicks and
				// scrolling still work.
				return false;
			}
		});

	}
	
	private void setBookmarkClose() {
	}
	

	/**
	 * Hides the refresh image after every load; the empty text is shown only when the adapter has
	 * no rows.
	 */
	private void setListVisibility() {
		if (mAdapter.isEmpty()) {
			mRefreshcCon.clearAnimation();
			mRefreshcCon.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		} else {
			mRefreshcCon.clearAnimation();
			mRefreshcCon.setVisibility(View.GONE);
			mEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks rows by the current folder id. For example, with account id 5, an mCurrentId of 5 or 6
	 * gives the account root rows with folder 6's rows placed before them. An mCurrentId of 1
	 * gives folder 1's rows with a synthetic account folder row at index 0.
	 */
	private ArrayList<BookmarkEntity> getBookmarkList() {
		ArrayList<BookmarkEntity> bookmarkList;
		if(mCurrentId == 1 && mCurrentAccountName!=null){
			// At the root, the Google account is listed first as a folder
			bookmarkList = DataController.getInstance().getAllBookmarks(getActivity(), mCurrentId);
			// The synthetic row sets only title, folder flag and id; clicking it makes mCurrentId
			// the account id.
			BookmarkEntity folder = new BookmarkEntity();
			folder.mTitle = mCurrentAccountName;
			folder.mIsFolder = true;
			folder.mId = mCurrentAccountID;
			bookmarkList.add(0, folder);
		}else if(mCurrentAccountName != null && (mCurrentId == mCurrentAccountID || mCurrentId==(mCurrentAccountID+1))){
			bookmarkList = DataController.getInstance().getGoogleRootBookmarks(getActivity(), mCurrentAccountID);
			ArrayList<BookmarkEntity> favorList = DataController.getInstance().getAllBookmarks(getActivity(), mCurrentAccountID+1);
			// addAll at index 0 puts the rows of folder mCurrentAccountID + 1 ahead of the account
			// root rows.
			bookmarkList.addAll(0, favorList);
		}else{
			bookmarkList = DataController.getInstance().getAllBookmarks(getActivity(), mCurrentId);
		}
		return bookmarkList;
	}

	/**
	 * The database query runs on the shared thread pool; onPostExecute runs back on the main
	 * thread, where the adapter may be changed.
	 */
	private void loadDataAsync() {
		new AsyncTask<Void, Void, ArrayList<BookmarkEntity>>() {
			@Override
			protected ArrayList<BookmarkEntity> doInBackground(Void... args) {
				return getBookmarkList();
			}
			@Override
			protected void onPostExecute(ArrayList<BookmarkEntity> result) {
				mAdapter.setBookmarkLists(result);
				mAdapter.notifyDataSetChanged();
				setListVisibility();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Synchronous load on the calling thread; each caller in this class is on the main thread.
	 */
	private void loadData() {
		ArrayList<BookmarkEntity> bookmarkList = getBookmarkList();
		mAdapter.setBookmarkLists(bookmarkList);
		mAdapter.notifyDataSetChanged();
		setListVisibility();
	}

	/**
	 * Row last long-pressed, read by onPopItemClick and the actions it starts.
	 */
	private BookmarkEntity mSelectedEntity;

	/**
	 * Created on the first long press and reused after that.
	 */
	private PopMenuMgr mPopMenuMgr=null;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkEntity entity = (BookmarkEntity) mAdapter.getItem(position);
		mSelectedEntity = entity;
		
		if(mPopMenuMgr==null){
			mPopMenuMgr = new PopMenuMgr(getActivity());
		}
		
		// Folders and bookmarks get different menu string arrays; the chosen item's text is
		// matched later in onPopItemClick.
		if (entity.mIsFolder) {
			String[] endMenu = getActivity().getResources().getStringArray(R.array.bm_folder_popup);
			mPopMenuMgr.popMenuPickwindow(mBookmarkList, eventTmpX, eventTmpY, endMenu);
		} else {
			String[] endMenu = getActivity().getResources().getStringArray(R.array.bm_popup_third);
			mPopMenuMgr.popMenuPickwindow(mBookmarkList,
					(int) eventTmpX, eventTmpY, endMenu);
		}
		
		mPopMenuMgr.getPopMenuView().setMenuPickListener(this);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * Id of the folder on display; 1 is the top level, where the navigation bar is hidden.
	 */
	private long mCurrentId = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkEntity entity = (BookmarkEntity) mAdapter.getItem(position);
		if (entity == null) {
			return;
		}
		if (entity.mIsFolder) {
			// Entering a folder shows the up bar and reloads synchronously.
			mCurrentId = entity.mId;
			mFolderNav.setVisibility(View.VISIBLE);
			loadData();
		}else {
			// A bookmark opens in the current tab by broadcast, and sendIntent also finishes the
			// host activity.
			Intent intent = FragmentsUtils.getOpenBookmarkIntent(entity.mUrl,false);
			FragmentsUtils.sendIntent(getActivity(), intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mFolderNav) {
			// From the account folder, going up jumps straight to 1. Otherwise the parent comes
			// from the database, and if that parent is the account's neighbour folder (id + 1),
			// which the account view already merges, the account folder is shown instead. For
			// example, with account 5 and folder 9 whose parent is 6, mCurrentId becomes 5.
			if(mCurrentId == mCurrentAccountID){
				mCurrentId = 1;
			}else{
				mCurrentId = DataController.getInstance().getBookmarkParentId(getActivity(), mCurrentId);

				if(mCurrentAccountID != 0 && mCurrentId == (mCurrentAccountID+1))
					mCurrentId = mCurrentAccountID;
			}
			loadData();

			if (mCurrentId == 1)
				mFolderNav.setVisibility(View.GONE);
		}
	}


	/**
	 * Opens the manage screen for the folder on display, passing its id as the long extra "id".
	 */
	public void manangeButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("id", mCurrentId);
		intent.setClassName(getActivity(), ManageBookmarksActivity.class.getName());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the up bar again when returning to a subfolder; the adapter is only redrawn here,
		// not reloaded.
		if (mCurrentId != 1) {
			mFolderNav.setVisibility(View.VISIBLE);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onDestroy() {
		// Removes the pending first load so it cannot run after destruction, then unregisters from
		// EventBus.
		super.onDestroy();
		if(mRunnable!=null){
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * On OK, deletes the row, posts state 1401 so onEvtBookMark reloads the list, then calls
	 * syncBookmarkToHomeItem with addHome false.
	 */
	public void queryRemoveBookmark(final BookmarkEntity entity) {
		CustomAlertDialog.create(getActivity())
				.setTitle(R.string.ct_menu_remove_bookmark)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(getActivity().getString(R.string.delete_bookmark_warning, entity.mTitle))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataController.getInstance().deleteBookmark(getActivity(), entity.mId, true);
						EventBus.getDefault().post(new EvtBookMark().setState(1401));
						FragmentsUtils.syncBookmarkToHomeItem(getActivity(), entity, false);
					}
				}).setNegativeButton(R.string.cancel, null).show();
		
	}
	
	@Override
	public void onPopItemClick(int itemIndex, String itemName) {
		if (itemName.equals(getResourceName(R.string.ct_menu_open_in_new_desk_bg))) {
			openBookmark(mSelectedEntity.mUrl, true);
		} else if (itemName.equals(getResourceName(R.string.ct_menu_remove_bookmark))) {
			queryRemoveBookmark(mSelectedEntity);
		} else if (itemName.equals(getResourceName(R.string.ct_menu_edit_bookmark))) {
			editBookmark(mSelectedEntity);
		} else if (itemName.equals(getResourceName(R.string.ct_menu_addshortcut))) {
			addQuick(mSelectedEntity);
		} else if (itemName.equals(getResourceName(R.string.ct_menu_sendto_desktop))) {
			sendToDesktop(mSelectedEntity);
		}else if(itemName.equals(getResourceName(R.string.ct_menu_rename_folder))){
			// Rename opens the folder editor with the selected folder's id and title, and
			// mCurrentId as its parent.
			FragmentsUtils.addFolder(getActivity(), mSelectedEntity, false, mCurrentId);
		}else if(itemName.equals(getResourceName(R.string.ct_menu_delete_root_folder))){
			FragmentsUtils.queryRemoveFolder(getActivity(), mSelectedEntity.mId, mSelectedEntity.mTitle);
		} else if (itemName.equals(getResourceName(R.string.ct_menu_open_in_new_desk))) {
			// This broadcast path does not finish the activity by itself, so it is finished here.
			openBookmarkInNewWin(mSelectedEntity.mUrl);
			getActivity().finish();
		}else if (itemName.equals(getResourceName(R.string.ct_menu_shareit))) {
			share(mSelectedEntity.mTitle, mSelectedEntity.mUrl);
		}
		if(mPopMenuMgr!=null){
			mPopMenuMgr.disMissPopWindow();
		}
	}



	private String getResourceName(int id){
		return getActivity().getResources().getString(id);
	}

	private void openBookmark(String url,boolean openInNewTab){
		Intent intent = FragmentsUtils.getOpenBookmarkIntent(url, openInNewTab);
		FragmentsUtils.sendIntent(getActivity(), intent);
	}
	
	private void openBookmarkInNewWin(String url){
		Intent intent = FragmentsUtils.getOpenBookmarkIntentInNewWin(url);
		// Limits the broadcast to this app's own package.
		intent.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(intent);
	}

	private void editBookmark(BookmarkEntity entity) {
		// The id is nested in a Bundle under "bookmark", next to an edit flag.
		Intent intent = new Intent(getActivity(), EditBookmarkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("id", entity.mId);
		intent.putExtra("bookmark", bundle);
		intent.putExtra("edit_bookmark", true);
		getActivity().startActivity(intent);
	}

	private void addQuick(BookmarkEntity entity) {
		// Same screen as sendToDesktop; the "type" extra, a string resource id, tells the two uses
		// apart.
		Intent intent = new Intent(getActivity(), EditQuickActivity.class);
		intent.putExtra("type", R.string.ct_menu_addshortcut);
		intent.putExtra("title", entity.mTitle);
		intent.putExtra("url", entity.mUrl);
		getActivity().startActivity(intent);
	}

	private void sendToDesktop(BookmarkEntity entity) {
	    Intent i = new Intent(getActivity(), EditQuickActivity.class);
	    i.putExtra("type", R.string.ct_menu_sendto_desktop);
	    i.putExtra("title", entity.mTitle);
	    i.putExtra("url", entity.mUrl);
	    getActivity().startActivity(i);
	}

	private void share(String title, String url) {
		Resources r = getResources();
		// The shared text is the URL followed by a fixed phrase built around the app name.
		String mshareapp = r.getString(R.string.share_content_start)+r.getString(com.rx.img.R.string.app_name)+r.getString(R.string.share_content_end);
		Intent send = new Intent(Intent.ACTION_SEND);
		String subject = title;
		String text = url+mshareapp;

		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.putExtra(Intent.EXTRA_SUBJECT, subject);

		try {
			getActivity().startActivity(Intent.createChooser(send,
					getString(R.string.choosertitle_sharevia)));
		} catch (ActivityNotFoundException ex) {
			// if no app handles it, do nothing
		}
	}


	@Override
	public boolean processBack() {
		return false;
	}
}
