/*
 * Connects the pop-up menu view to the browser activity. The constructor builds a PopMenuView,
 * registers this object as its action listener, overlays the view on the activity's content frame
 * and then injects mPreferences. Each menu callback either forwards to the activity or its
 * presenter, or flips a setting in BrowserSettings or the preferences. After a toggle, several
 * callbacks call setTurnOnStatus so the menu redraws its on/off states. destroy undoes this wiring
 * and clears the activity reference, so it must be the last call.
 */
package com.galdalix.browser.view.popmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.activity.setting.RotateScreenType;
import com.galdalix.browser.activity.setting.SettingActivity;
import com.galdalix.browser.bkhis.activity.AddQuickActivity;
import com.galdalix.browser.core.OrientationMgr;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.full.FullSetting;
import com.galdalix.browser.view.scroller.PageScrollType;
import com.galdalix.eg.erpage.ErrView;
import com.sellevio.ZDown;
import com.solverio.search.R;

import javax.inject.Inject;

public class PopMenuImpl implements IPopMenu {

	private MainActivity mActivity = null;
	private PopMenuView mPopMenu = null;

	public PopMenuImpl(MainActivity activity) {
		mActivity = activity;
		// With a null activity the constructor returns early, so mPopMenu is never created and
		// mPreferences is never injected.
		if (mActivity == null) {
			return;
		}
		mPopMenu = new PopMenuView(mActivity);
		mPopMenu.setActionListener(this);
		addOrRemoveView(true);
		AppDi.getInstance().getAppComponent().inject(PopMenuImpl.this);
	}

	/**
	 * Static, so one wake lock is shared by every instance and survives a recreated activity.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * 设置屏幕常亮
	 *
	 * @param activity Activity
	 * @param isOpen   true 常亮  false 恢复
	 */
	public static void setScreenLight(Activity activity, boolean isOpen) {
		PowerManager pManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		if (wakeLock == null) {
			wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "for debug purpose tag");
			// Because the lock is not reference-counted, repeated acquire calls are undone by a
			// single release.
			wakeLock.setReferenceCounted(false); // 不计数，一次释放即解锁
		}
		if (isOpen) {
			wakeLock.acquire(); // 获取电源锁
		} else {
			if (wakeLock.isHeld()) {
				wakeLock.release(); // 释放电源锁
			}
		}
	}

	private void addOrRemoveView(boolean isAdd) {
		View view = mPopMenu.getView();
		// android.R.id.content is the frame holding the activity's layout, and MATCH_PARENT makes
		// the menu overlay cover all of it.
		FrameLayout parent = (FrameLayout) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (isAdd) {
			parent.addView(view, params);
		} else {
			// Removal relies on getView returning the same view that was added, so it must run
			// while mPopMenu is still set.
			parent.removeView(view);
		}
	}

	private boolean isErrorPage() {
		return mActivity.getModel().getCurrentView() instanceof ErrView;
	}

	public void show() {
		Tab tab = null;
		if (mActivity != null && mActivity.getModel() != null) {
			tab = mActivity.getModel().getCurrentDesk();
		}
		// Current-page items are disabled on the home page or an error page; with no current tab
		// they stay enabled, and isErrorPage is only checked when the tab is not a home page.
		if (tab != null && (tab.isHomePage() || isErrorPage())) {
			mPopMenu.setCurrentPageDisable();
		} else {
			mPopMenu.setCurrentPageEnable();
		}
		mPopMenu.show();
	}

	public void refreshFullMenu() {
		FullSetting fullSetting = FullSetting.getInstance(mActivity);
		boolean isFullMode = fullSetting.isFullMode();
		// Syncs the menu's full-screen indicator with the stored FullSetting state.
		mPopMenu.setScreenFull(isFullMode);
	}

	public void hide() {
		try {
			mPopMenu.hide();
		} catch (Exception ignored) {
		}
	}

	public void hideNoAnimation() {
		try {
			mPopMenu.hideNoAnimation();
		} catch (Exception ignored) {
		}
	}

	public boolean isVisibility() {
		return mPopMenu.isVisibility();
	}

	@Override
	public void onRefresh() {
		Tab tab = mActivity.getModel().getCurrentDesk();
		if (tab != null) {
			// Progress strictly between 0 and 100 means a load is still running, so it is stopped
			// before the reload starts.
			if (tab.getSunView().getProgress() < 100 && tab.getSunView().getProgress() > 0) {
				tab.stopLoading();
			}
			tab.reload();
		}
	}

	public void resumeDefaultAlwaysLight() {
		setScreenLight(mActivity, false);
		BrowserSettings.getInstance().setScreenLightAlways(false);
	}

	@Override
	public void onScreenAlwaysLight() {
		// The toggle follows the stored setting, not whether the wake lock is currently held.
		if (!BrowserSettings.getInstance().isScreenLightAlwaysEnabled()) {
			Toast toast = Toast.makeText(mActivity, R.string.screen_always_light_open_toast, Toast.LENGTH_SHORT);
			// A vertical margin of 0.3 raises the toast above its default position.
			toast.setMargin(0, 0.3f);
			toast.show();
			setScreenLight(mActivity, true);
			BrowserSettings.getInstance().setScreenLightAlways(true);
		} else {
			setScreenLight(mActivity, false);
			BrowserSettings.getInstance().setScreenLightAlways(false);
		}
	}

	@Override
	public void onSharePage() {
		mActivity.getMainPresenter().shareCurPage();
	}

	@Override
	public void onExit() {
		try {
			mActivity.mainPresenter.onExit();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onOpenDownload() {
		ZDown.startDownloadList(mActivity);
	}

	@Override
	public void onOpenSettings() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(mActivity, SettingActivity.class.getName());
		// These flags bring an existing SettingActivity to the front, and skip a new launch when
		// it is already on top, instead of stacking a duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}

	@Override
	public void onKeepRotateScreen() {
		// Freezes the current orientation: the type read from the activity is both stored and
		// applied right away.
		RotateScreenType type = OrientationMgr.getKeepScreenOrientType(mActivity);
		BrowserSettings.getInstance().setRoateScreenState(type);
		OrientationMgr.updateOrientation(mActivity, type);
		Toast.makeText(mActivity, R.string.screen_always_same_roate_toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setSystemRoate() {
		// Does nothing if the setting is already AS_SYSTEM.
		if (BrowserSettings.getInstance().getRoateScreenstate() != RotateScreenType.AS_SYSTEM) {
			BrowserSettings.getInstance().setRoateScreenState(RotateScreenType.AS_SYSTEM);
			try {
				// ACCELEROMETER_ROTATION equal to 1 means system auto-rotate is on, so the sensor
				// decides; otherwise the screen is held in portrait.
				if (android.provider.Settings.System.getInt(mActivity.getApplicationContext()
						.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//跟随系统
				} else {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
				}
			} catch (android.provider.Settings.SettingNotFoundException e) {
				// If the system setting is missing, AS_SYSTEM is already saved but the requested
				// orientation stays as it was.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNightMode() {
		if (!NightManager.isNight()) {
			NightManager.setNight();
		} else {
			NightManager.restore();
		}
		mPopMenu.setTurnOnStatus();
	}

	@Override
	public void onFullscreen() {

	}

	@Override
	public void onIncognito(boolean isIncognito) {
		BrowserSettings.getInstance().setIncognitoMode(isIncognito);
		if (isIncognito) {
			Toast toast = Toast.makeText(mActivity, R.string.incognito_mode_open_toast, Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.3f);
			toast.show();
		} else {
			Toast toast = Toast.makeText(mActivity, R.string.incognito_mode_close_toast, Toast.LENGTH_SHORT);
			toast.setMargin(0, 0.3f);
			toast.show();
		}
	}

	@Override
	public void onPageMode() {

		if (mActivity == null) {
			return;
		}

		AlertDialog.Builder builder = CustomAlertDialog.create(mActivity);
		builder.setTitle(R.string.page_mode_slide);
		// Both choices start unchecked and index 0 maps to the floating control, index 1 to the
		// volume-key mode; checking only item 1, for example, stores PAGE_KEY.
		final boolean[] arraySelected = {false, false};
		builder.setMultiChoiceItems(R.array.set_pagemode_dialog_item, arraySelected, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				arraySelected[which] = isChecked;
			}
		}).setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				if (arraySelected[0] && arraySelected[1]) {
					BrowserSettings.getInstance().setTurnPageState(PageScrollType.PAGE_FLOAT_AND_KEY);
				} else if (arraySelected[0]) {
					BrowserSettings.getInstance().setTurnPageState(PageScrollType.PAGE_FLOAT);
				} else if (arraySelected[1]) {
					BrowserSettings.getInstance().setTurnPageState(PageScrollType.PAGE_KEY);
				}
				mActivity.mPageScrollView.checkShowing();
				mPopMenu.setTurnOnStatus();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.setting_cancel, null);
		builder.show();
	}

	@Inject
	public PreferenceManager mPreferences;

	@Override
	public void onNonPicMode() {
		// Index 1 or 2 is switched off to 0, and 0 is switched on to 1; any other value leaves the
		// setting untouched.
		int noImageModeIndex = mPreferences.getNoImageModeIndex();
		if (noImageModeIndex == 1 || noImageModeIndex == 2) {
			Toast.makeText(mActivity, R.string.toast_no_imgmode_closed, Toast.LENGTH_SHORT).show();
			mPreferences.setNoImageModeIndex(0);
			mPopMenu.setTurnOnStatus();
		} else if (noImageModeIndex == 0) {
			Toast.makeText(mActivity, R.string.toast_no_imgmode_opened, Toast.LENGTH_SHORT).show();
			mPreferences.setNoImageModeIndex(1);
			mPopMenu.setTurnOnStatus();
		}
	}

	@Override
	public void onReadMode(boolean open) {
		if (open) {
			BrowserSettings.getInstance().setReadMode(1);
		} else {
			BrowserSettings.getInstance().setReadMode(0);
			// Only closing read mode shows a toast.
			Toast.makeText(mActivity, R.string.menu_easyread_close_toast,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void destroy() {
		// FullSetting is released even when the menu view was never created.
		FullSetting.release();
		if (mPopMenu != null) {
			// The view is detached before mPopMenu is nulled, because addOrRemoveView reads
			// mPopMenu; the listener is cleared so the destroyed view cannot call back into this
			// object.
			addOrRemoveView(false);
			mPopMenu.setActionListener(null);
			mPopMenu.destroy();
			mPopMenu = null;
		}
		mActivity = null;
	}

	@Override
	public void onCapturePage() {
		mActivity.getCaptureBitmap().onCaptureWindow();
	}

	@Override
	public void addSlideBookmark() {
		Tab curTab = mActivity.getModel().getCurrentDesk();
		String title;
		String url;
		if (curTab != null) {
			title = curTab.getTitle();
			url = curTab.getUrl();
			// With no tab or no URL nothing is opened, while a null or empty title is replaced by
			// a placeholder string.
			if (url == null) {
				return;
			}
			if (title == null || TextUtils.isEmpty(title)) {
				title = mActivity.getResources().getString(R.string.slidingmenu_bookmark_notitle);
			}
		} else {
			return;
		}

		Intent intent = new Intent(mActivity, AddQuickActivity.class);
		// AddQuickActivity receives the page through the "title" and "url" extras.
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		mActivity.startActivity(intent);
	}

	@Override
	public void openSlideHistoryList() {
		// 侧滑-历史记录
		if (mActivity != null) {
			mActivity.toggleSlideMenuHistory();
		}
	}

	@Override
	public void openCollectList() {
		if (mActivity != null) {
			mActivity.toggleSlideMenuCollect();
		}
	}

	@Override
	public void openSlideBookmarkList() {
		// 侧滑-打开收藏夹
		if (mActivity != null) {
			mActivity.toggleSlideMenu();
		}
	}

	@Override
	public void onFindInPage() {
		if (mActivity != null) {
			mActivity.showSearchPanel();
		}
	}

	@Override
	public void onCopyLink() {
		mActivity.getMainPresenter().copyLink();
	}

	@Override
	public void onWindows() {
		mActivity.getMainPresenter().onWindows();
	}
}
