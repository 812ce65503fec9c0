/*
 * Shows and manages the popup list of desks (tabs) drawn over the activity's content view.
 * `update` rebuilds `DeskItem` snapshots from the activity's model into the `desks` list that
 * `init` handed to the popup window. When the panel is showing, it then asks the window to redraw.
 * User actions come back from the window through `mSwitchlistener`, which changes the model or
 * asks the main presenter for a new desk, then refreshes. Model changes arrive as EventBus events
 * on the main thread and schedule a delayed refresh. The constructor registers with EventBus, so
 * `destroy` must be called to unregister.
 */
package com.galdalix.browser.view.tab;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtSunViewLifeCur;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.tab.impl.IDeskSwitchListener;
import com.galdalix.browser.view.tab.impl.PopDesksWindow;
import com.solverio.search.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeskPresenter {

	private MainActivity mMainActivity;
	private SunViewAdapter mSunViewModel;
	private ViewGroup mRootContainer;
	/**
	 * Set true only by `onShowDeskManagerUi` and false by `closeDeskManagerUi`; `update` redraws
	 * the window only while it is true.
	 */
	private boolean mIsShowing;
	/** 分屏别二级菜单的实现 */
	private PopDesksWindow mPopDesksWindow = null;

	/** 关闭面板后置位，隐藏期间不响应新建分屏和关闭全部分屏操作 */
	private boolean mHiding = false;

	private View mPopDesksView = null;

	/**
	 * Callbacks from the popup window; each one changes the model and then refreshes the list and
	 * the highlighted desk.
	 */
	private IDeskSwitchListener mSwitchlistener = new IDeskSwitchListener() {
		// 新建分屏
		public void onNewDesk() {
			int cnt = mMainActivity.getModel().getCount();
			// Also allowed when no desks remain, so the close-last and close-all paths can still
			// create a desk after the panel has started hiding.
			if (!mHiding || cnt == 0) {
				closeDeskManagerUi(false);
				createDesk();
				EventBus.getDefault().post(new EvtDesk(1006));
				// The list rebuild is delayed by `tryUpdate`, while the highlight is set at once
				// from the model's current desk.
				tryUpdate();
				setCurrentDesk();
			}
		}

		// 切换分屏
		public void onDeskSwitched(int id) {
			selectDeskById(id);
		}

		// 关闭分屏
		public void onDeskClose(int id) {
			closeDeskById(id);
			// Closing the only desk leaves a count of 0, so a fresh desk is created to keep at
			// least one.
			if (mMainActivity.getModel().getCount() <= 0) {
				onNewDesk();
			}
			setCurrentDesk();
			EventBus.getDefault().post(new EvtDesk(1006));
			tryUpdate();
		}

		// 关闭所有分屏
		public void onCloseAllDesk() {
			// Ignored while the panel is hiding; otherwise the user must confirm before all desks
			// are closed.
			if (!mHiding) {
				CustomAlertDialog
						.create(mMainActivity)
						.setTitle(R.string.browser_exit_title)
						.setMessage(R.string.browser_exit_message)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (whichButton == DialogInterface.BUTTON_POSITIVE) {
											// After `closeAllDesks` the count is 0, so `onNewDesk`
											// passes its guard whatever `mHiding` is by then.
											closeAllDesks();
											onNewDesk();
										}
									}
								}).show();
			}
		}

		// 隐藏二级菜单
		public void onHidePop() {
			closeDeskManagerUi(false);
		}

		// 选择分屏
		public void onDeskSelected(int id) {
			closeDeskManagerUi(false);
			selectDeskById(id);
			EventBus.getDefault().post(new EvtDesk(1006));
		}
	};

	/**
	 * Snapshot rows shown by the popup; cleared and refilled by each `update`.
	 */
	ArrayList<DeskItem> desks = new ArrayList<DeskItem>();

	public static DeskPresenter createDeskManager(MainActivity activity) {
		return new DeskPresenter(activity);
	}

	public void selectDeskByIndex(int index) {
		if (getModel() != null) {
			getModel().setIndex(index);
		}
	}

	public void closeDeskByIndex(int index) {
		Tab desk = getDesk(index);
		if (desk != null && getModel() != null) {
			getModel().closeDesk(desk, false);
		}
	}

	private void closeDeskById(int id) {
		if (getModel() != null) {
			Tab desk = getModel().getDeskById(id);
			if (desk != null) {
				// When the desk being closed is the only one, it is told to pause before the model
				// closes it.
				if (getCount() == 1)
					desk.onActivityPause();
				getModel().closeDesk(desk, false);
			}
		}
	}

	private void closeAllDesks() {
		if (getModel() != null) {
			getModel().closeAllDesks();
		}
	}

	private void selectDeskById(int id) {
		if (getModel() != null) {
			int index = getModel().getDeskIndexById(id);
			getModel().setIndex(index);
		}
	}

	private void createDesk() {
		mMainActivity.getMainPresenter().onNewDesk();
	}

	public void hideDeskManagerUi(boolean anim) {
		if (isShowing()) {
			closeDeskManagerUi(anim);
		}
	}

	public void showOrHideDeskManagerUi(boolean anim) {
		if (!isShowing()) {
			onShowDeskManagerUi();
		} else {
			closeDeskManagerUi(anim);
		}
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	public int getCount() {
		if (getModel() != null) {
			return getModel().getCount();
		}
		// -1 tells an unavailable model apart from an empty one, which returns 0.
		return -1;
	}

	public Tab getCurrentDesk() {
		// Any exception, including a null model, yields null.
		try {
			return getModel().getCurrentDesk();
		} catch (Exception e) {
			return null;
		}
	}

	public int getCurrentIndex() {
		if (getModel() != null) {
			return getModel().index();
		}
		return -1;
	}

	private Tab getDesk(int index) {
		if (getModel() != null) {
			return getModel().getDesk(index);
		}
		return null;
	}

	protected IDeskModel getModel() {
		// The activity's model is fetched once on first use and cached from then on.
		if (mSunViewModel == null) {
			mSunViewModel = mMainActivity.getModel();
		}
		return mSunViewModel;
	}

	private DeskPresenter(MainActivity mainActivity) {
		mMainActivity = mainActivity;
		// Registered before `init` so events are delivered from the start.
		EventBus.getDefault().register(this);
		init(mainActivity);
	}

	private void init(MainActivity activity) {
		mPopDesksWindow = new PopDesksWindow(activity);
		mPopDesksWindow.setSwitchlistener(mSwitchlistener);
		mPopDesksView = mPopDesksWindow.getView();

		FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (null != mPopDesksView) {
			// The popup is added full size to the activity's content `FrameLayout`.
			layout.addView(mPopDesksView, lp);
		}

		mRootContainer = layout;
		mPopDesksWindow.setData(desks);
		// The panel starts hidden, and `update` fills `desks` so the first show already has rows.
		mPopDesksWindow.hide(false);
		update();
	}

	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvtDesk(EvtDesk evt) {
		// Only these states trigger a delayed refresh; all other states are ignored.
		switch (evt.getState()) {
		case 2:
		case 3:
		case 12:
		case 63:
			tryUpdate();
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvtSunViewLifeCur(EvtSunViewLifeCur evt) {
		int state = evt.getState();
		switch (state) {
		case 8:
		case 9:
			tryUpdate();
			break;
		case 10:
			int id = evt.getDeskId();
			onTitleChanged(id, evt.getTitle());
			break;
		case 11:
			int deskId = evt.getDeskId();
			// Stays -1 when there is no model, and the status step is then skipped.
			int position = -1;
			if (getModel() != null) {
				position = getModel().getDeskIndexById(deskId);
			}
			if (position >= 0) {
				onUpdataStatus(position);
			}
			break;
		}
	}

	private void onUpdataStatus(int position) {
	}

	private void onShowDeskManagerUi() {
		mIsShowing = true;
		mHiding = false;
		// The popup must be the last child of the content view to draw above views added after
		// `init`.
		makeSureGalleryIsTop();

		mPopDesksWindow.notifyDataSetChanged();

		setCurrentDesk();
		mPopDesksWindow.showEx();
	}

	private void setCurrentDesk() {
		Tab current = mMainActivity.getModel().getCurrentDesk();
		if (current != null) {
			// The window tracks the current desk by id, not by index.
			mPopDesksWindow.setCurrentDesk(current.getId());
		}
	}

	public void closeDeskManagerUi(boolean anim) {
		mIsShowing = false;
		mPopDesksWindow.hide(anim);
		// Stays true until the next show, blocking new-desk and close-all actions meanwhile.
		mHiding = true;
		mPopDesksWindow.releaseData();
		mPopDesksWindow.hide(anim);
	}

	/**
	 * Appends to `desks` without clearing it; `update` clears it first. For example, a home page
	 * desk gets the home string as title and "Homepage" as URL. A desk still loading whose title
	 * is null or "null" shows the loading string. A finished desk with such a title shows its URL
	 * instead.
	 */
	private void initThumbs() {
		SunViewAdapter model = mMainActivity.getModel();
		if (model == null) {
			return;
		}
		int deskCount = model.getCount();
		String homePage = mMainActivity.getString(R.string.home);
		for (int i = 0; i < deskCount; i++) {
			Tab desk = model.getDesk(i);
			DeskItem thumb = new DeskItem();
			thumb.mDeskId = desk.getId();
			thumb.mTitle = desk.getTitle();
			thumb.mUrl = desk.getUrl();
			thumb.mThumb = desk.getFavicon();
			if (desk.isHomePage()) {
				thumb.mTitle = homePage;
				thumb.mUrl = "Homepage";
			}
			if (!desk.mFinished
					&& (thumb.mTitle == null || thumb.mTitle
							.equalsIgnoreCase("null"))) {
				thumb.mTitle = mMainActivity.getString(R.string.url_loading);
			} else {
				if (desk.mFinished
						&& (thumb.mTitle == null || thumb.mTitle
								.equalsIgnoreCase("null"))) {
					thumb.mTitle = thumb.mUrl;
				}
			}
			desks.add(thumb);
		}
	}

	/**
	 * Ensure that the gallery is the topmost view
	 */
	private void makeSureGalleryIsTop() {
		int childCount = mRootContainer.getChildCount();
		int index = mRootContainer.indexOfChild(mPopDesksView);
		// Not a child yet, so it is added. If it is a child but not the last one, it is removed
		// and re-added; for example, at index 1 of 3 children it moves to index 2.
		if (index < 0) {
			mRootContainer.addView(mPopDesksView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else if (index != childCount - 1) {
			mRootContainer.removeView(mPopDesksView);
			mRootContainer.addView(mPopDesksView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * `Handler()` binds to the looper of the thread that constructs this presenter.
	 */
	private Handler mHandler = new Handler();
	private Runnable mUpdateRunnable = new Runnable() {
		public void run() {
			update();
		}
	};

	private void tryUpdate() {
		// Removing the pending run first collapses a burst of events into one `update`, 20 ms
		// after the last one.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.postDelayed(mUpdateRunnable, 20);
	}

	public void update() {
		desks.clear();
		initThumbs();
		if (isShowing()) {
			mPopDesksWindow.notifyDataSetChanged();
			setCurrentDesk();
		}
	}

	private void onTitleChanged(int id, String title) {
		// Returns early when the desk is unknown or the title is null; otherwise it pushes the new
		// title together with the desk's current URL.
		SunViewAdapter model = mMainActivity.getModel();
		if (model != null) {
			Tab desk = model.getDeskById(id);
			if (desk == null) {
				return;
			}
			if (title == null) {
				return;
			}
			String sUrl = desk.getUrl();
			if (title == null) {
				title = desk.getTitle();
			}
			mPopDesksWindow.titleChanged(id, title, sUrl);
			mPopDesksWindow.notifyDataSetChanged();
		}
	}
}
