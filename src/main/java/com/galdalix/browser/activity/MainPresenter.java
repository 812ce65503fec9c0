/*
 * Acts for MainActivity on exit, context-menu actions, opening desks, sharing, page-info and SSL
 * dialogs, fullscreen custom views and file uploads. The constructor first builds a SunViewAdapter
 * and installs it as the activity's model, then wraps that adapter in a MemoryMonitor, so most
 * later calls reach desks through mMainActivity.getModel(). File-chooser calls leave an
 * UploadHandler in a field, and onActivityResult and onDestroy later complete it. The double-press
 * exit paths share timestamp fields. onDestroy drops the activity and adapter references, and
 * getModel and openUrlInCurrentModel check for that null.
 */
package com.galdalix.browser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.MyApplication;
import com.common.tang.dialog.ClosedAdvertDialog;
import com.di.AppDi;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.IDeskModel;
import com.galdalix.browser.core.MemoryMonitor;
import com.galdalix.browser.core.PicutreShareHandler;
import com.galdalix.browser.core.SetWallpaperCtl;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.core.UploadHandler;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.browser.utils.ShortcutTool;
import com.galdalix.browser.view.CustomViewController;
import com.galdalix.browser.view.ctmenu.PopMenuWindowAdapter;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.full.FullSetting;
import com.galdalix.browser.view.tab.DeskPresenter;
import com.galdalix.browser.view.toolbar.PageDialogsHandler;
import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.interfc.ISSlHandler;
import com.galdalix.eg.interfc.ISunView;
import com.sellevio.ZDown;
import com.tang.project.utils.MyUtils;
import com.solverio.search.R;
import com.thl.thl_advertlibrary.helper.CommonAdvertLoadHelper;
import com.thl.thl_advertlibrary.helper.NewTTExpressAdvHelper;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.inject.Inject;

public class MainPresenter {
	private static final long EXIT_WAIT_TIME = 3000L;
	private static final String EXIT_WITH_PROMPT = "end_app_prompt";

	private static final String EXTRA_SHARE_SCREENSHOT = "share_screenshot";
	/**
	 * Shared by all instances. It holds rtsp urls launched within the last second so that repeated
	 * calls for the same url do not open the player again; Vector synchronizes each add, remove
	 * and contains.
	 */
	static Vector<String> rtspUrls = new Vector<>();
	/**
	 * Longest edge of a shared screenshot, in pixels.
	 */
	private static final int MAX_SHARE_SCREENSHOT_DIMENSION = 400;
	@Inject
	PreferenceManager preferenceManager;
	/**
	 * Set in the constructor and cleared in onDestroy. Most methods dereference it without a
	 * check, so they assume the activity is still alive.
	 */
	private MainActivity mMainActivity;
	private CustomViewController mCustomView = null;
	private SharedPreferences mSharePref;
	/**
	 * Timestamp of the last first press for exitWithoutDialog's 3000 ms window. It is kept apart
	 * from exitTime, so the exit paths never share a press count.
	 */
	private long touchTime = 0;
	/**
	 * Timestamp of the last first press for backPressed and exitHint, which both use a 2000 ms
	 * window.
	 */
	private long exitTime = 0;
	private MemoryMonitor mMemoryMonitor;
	private SunViewAdapter mAdapter;
	/**
	 * Replaced by each file-chooser request. Only the latest handler receives onActivityResult or
	 * the cancel in onDestroy.
	 */
	private UploadHandler mUploadHandler;
	private ISSlHandler mPageDialogsHandler;

	public MainPresenter(MainActivity activity, Bundle savedInstanceState) {
		mMainActivity = activity;
		// Private preferences file "main"; EXIT_WITH_PROMPT is the only key this class writes or
		// removes there.
		mSharePref = mMainActivity.getSharedPreferences("main", Context.MODE_PRIVATE);
		// Must run before the MemoryMonitor is built, because the monitor's delegate is made from
		// mAdapter, which this call assigns.
		createViewAdapter(savedInstanceState);
		mMemoryMonitor = new MemoryMonitor(MemoryMonitor.getDefaultMaxActiveDesks(mMainActivity),
				MemoryMonitor.getDefaultDelegate(mAdapter));
		// Fills the @Inject field preferenceManager, which the download helpers below pass on.
		AppDi.getInstance().getAppComponent().inject(this);

	}

	/**
	 * Hands an rtsp url to an external player, at most once per second for the same url.
	 *
	 * @param activity
	 * @param url
	 * @return true if the url has the rtsp scheme and was handled
	 */
	public static boolean checkRtspScheme(final Activity activity, final String url) {
		if (url == null || activity == null) return false;
		// The url is what gets parsed, launched and remembered.
		final String urlEncode = url;

		final boolean contains = Uri.parse(urlEncode).getScheme() != null && Uri.parse(urlEncode).getScheme().equalsIgnoreCase("rtsp");
		if (contains) {
			try {
				// Second call for the same url within the window: nothing is launched, but the
				// method still returns true, so the caller treats the url as handled. Example:
				// calls at 0 ms and 300 ms launch once; a call at 1200 ms launches again.
				if (!rtspUrls.contains(urlEncode)) {
					final Intent intent = Intent.parseUri(urlEncode, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);

					// startActivityIfNeeded with request code -1 asks for no result. If the url
					// cannot be parsed as an intent or no activity accepts it, the exception skips
					// the add below and the method returns false.
					activity.startActivityIfNeeded(intent, -1);
					rtspUrls.add(urlEncode);
					// The Handler binds to the calling thread's looper, so this must be called on
					// a thread that has one, normally the main thread. After 1000 ms the url is
					// removed and may launch again.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							rtspUrls.remove(urlEncode);
						}
					}, 1000);
				}
				return true;
			} catch (Exception ignored) {

			}
		}
		return false;
	}

	public static boolean checkbaidup(final Activity activity, final String url) {
		if (url == null || activity == null) return false;

		try {
			// A url with the first prefix is opened as an ACTION_VIEW intent. One with the second
			// prefix is reported as handled without starting anything. Any other url, or a failed
			// launch, returns false.
			if (url.startsWith("baidu")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				activity.startActivity(intent);
				return true;
			}
			if (url.startsWith("dianping")) {
				return true;
			}


		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public void onLowMemory() {
		if (mMemoryMonitor != null) {
			mMemoryMonitor.freeMemory();
		}
	}

	public void onTrimMemory(final int level) {
		if (mMemoryMonitor != null) {
			// TRIM_MEMORY_BACKGROUND and the higher levels (MODERATE, COMPLETE) free memory.
			// UI_HIDDEN and the running-state levels sit below it and are ignored.
			if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
				mMemoryMonitor.freeMemory();
			}
		}
	}

	public void onDestroy() {
		if (mMemoryMonitor != null) {
			mMemoryMonitor.destroy();
		}
		if (mAdapter != null) {
			mAdapter.onActivityDestroyed();
		}
		// An upload still pending gets RESULT_CANCELED, so the page's file callback still receives
		// an answer before the activity goes away.
		if (mUploadHandler != null && !mUploadHandler.handled()) {
			mUploadHandler.onResult(Activity.RESULT_CANCELED, null);
			mUploadHandler = null;
		}
		// After this, getModel returns null, and methods that use mMainActivity without a check
		// must not be called.
		mAdapter = null;
		mMainActivity = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 400: file chooser request
		if (requestCode == 400
				&& null != mUploadHandler) {
			// Forwards the chooser result to the most recent UploadHandler, which decides whether
			// it was handled.
			mUploadHandler.onResult(resultCode, data);
		}
	}


	private void exitWithDialog() {
		// items and mExitDelegate are parallel lists. The dialog's item index "which" selects the
		// delegate at the same position, so both must be added in the same order.
		final List<String> items = new ArrayList<String>();
		final List<ExitDelegate> mExitDelegate = new ArrayList<ExitDelegate>();

		// Clear history or not
		items.add(mMainActivity.getString(R.string.clear_history_title));
		mExitDelegate.add(new ClearHistoryCk(false));
		// no-remind checkbox
		items.add(mMainActivity.getString(R.string.no_remind));
		mExitDelegate.add(new NoPromptCk(false));
		final int size = items.size();
		final boolean[] checkedItems = new boolean[size];
		// Seeds the dialog's checkbox states from each delegate's initial flag; both start
		// unchecked.
		for (int i = 0; i < size; i++) { // fill checkbox
			checkedItems[i] = mExitDelegate.get(i).misChecked;
		}

		AlertDialog.Builder builder = CustomAlertDialog.create(mMainActivity);
		builder.setTitle(R.string.exit_popup_dialog_title);
		builder.setMultiChoiceItems(items.toArray(new String[0]),
				checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						mExitDelegate.get(which).setChecked(isChecked);
					}
				});
		builder.setPositiveButton(R.string.setting_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						boolean allExited = true;
						for (int i = 0; i < mExitDelegate.size(); i++) {
							// onExit is called before the && so every delegate runs even after one
							// returns false. Exit proceeds only if all return true, which both
							// delegates here always do.
							allExited = mExitDelegate.get(i).onExit() && allExited;
						}
						if (allExited) {
							onExit();
						}
					}
				});
		builder.setNegativeButton(R.string.setting_cancel, null);
		builder.show();
	}

	public void onExit() {
		// Turns off full-screen orientation mode before leaving, so it does not persist to the
		// next launch.
		if (FullSetting.getInstance(MyApplication.getContext()).isFullScreenOrientationMode()) {
			FullSetting.getInstance(null).setFullScreenOrientationMode(false);
		}
		// Stops the download service, closes every desk in the model, then finishes the activity,
		// in that order.
		ZDown.stopService(mMainActivity, true);
		mMainActivity.getModel().closeAllDesks();
		mMainActivity.finish();
	}

	public void resetSetting() {
		// Removing the key, rather than writing a value, lets any reader fall back to its default.
		mSharePref.edit().remove(EXIT_WITH_PROMPT).apply();
	}

	public void backPressed(AppCompatActivity activity, ClosedAdvertDialog popAdvertDialog) {
		exitAdDialog(activity, popAdvertDialog);
	}
	public void backPressed(AppCompatActivity activity) {
		// When an advert is configured for "quitmulti" and the user is not VIP, the advert
		// replaces the double-press check. Skipping it or a network error finishes the activity.
		if (AdvertUtils.searchFirstAdvertByLocation("quitmulti") != null && !MyUtils.isVip()) {
			showExitDialog();
			return;
		}

		//-------双击退出---------
		if ((System.currentTimeMillis() - exitTime) < 2000L) {
			//-------正常退出---------
			mMainActivity.finish();
			return;
		}
		//toast提示
		ToastUtils.showShort("再点一次退出");
		exitTime = System.currentTimeMillis();//更新时间
	}
	private void showExitDialog() {
		CommonAdvertLoadHelper.shoNewExpressAdv(mMainActivity, new NewTTExpressAdvHelper.TTExpressAdvListener() {
					@Override
					public void onSkip() {
						mMainActivity.finish();
					}

					@Override
					public void onNetworkError() {
						mMainActivity.finish();
					}
				},
				"quitmulti");
	}
	/**
	 * Shows the supplied advert dialog, or falls back to the press-again hint when none is given.
	 * If showing fails, a new ClosedAdvertDialog for the activity is shown instead.
	 */
	private void exitAdDialog(AppCompatActivity activity, ClosedAdvertDialog popAdvertDialog) {
		try {
			if (popAdvertDialog != null) {
				popAdvertDialog.show();
			} else {
				exitHint();
			}
		} catch (Exception e) {
			ClosedAdvertDialog closedAdvertDialog = new ClosedAdvertDialog(activity);
			closedAdvertDialog.show();
		}
	}

	private void exitHint() {
		// The comparison is the reverse of backPressed's, so a second press exactly 2000 ms later
		// exits here.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MyUtils.showToast(mMainActivity, mMainActivity.getResources().getString(com.tang.v.R.string.exit_press_again), 1);
			exitTime = System.currentTimeMillis();
		} else {
			mMainActivity.supportFinishAfterTransition();
			// Ends the whole process right after requesting the finish transition, so later
			// lifecycle work for the activity may not run.
			System.exit(0);
		}
	}

	private void exitWithoutOnceDialog() {
		onExit();

	}

	private void exitWithoutDialog() {
		final long currentTime = System.currentTimeMillis();
		// 3000 ms window. Example: a press at t=0 toasts, t=2999 exits, t=3000 toasts again.
		if (currentTime - touchTime >= 3000) {
			Toast.makeText(mMainActivity, R.string.once_more_to_exit,
					Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			onExit();
		}
	}

	public void onNewDesk() {
		// checkDeskCountOrToast returns true and shows its toast when the limit is reached, so no
		// desk is opened then.
		if (!checkDeskCountOrToast()) {
			onNewDesk(IDeskModel.RunType.FROM_TOOLBAR);
		}
	}

	private void onNewDesk(final IDeskModel.RunType rtype) {
		// The new desk is launched only from the runnable that runs after the keyboard is hidden,
		// not straight away.
		mMainActivity.mSunViewShower.hideKeyboard(new Runnable() {
			@Override
			public void run() {
				mMainActivity.getModel().launchUrlInNewDesk(PageTool.getHomePageUrl(), rtype);
			}
		});
	}


	private void savePic(final String url) {
		// Image saves and link saves go through the same download helper with no extra arguments.
		Utils.downloadFile(mMainActivity, preferenceManager, url, null, null);
	}

	private void saveLink(final String url) {
		Utils.downloadFile(mMainActivity, preferenceManager, url, null, null);
	}

	private void addToDesktop(final String url) {
		final MainActivity activity = mMainActivity;
		// The shortcut title comes from the current desk, not from the link being added.
		String title = activity.getModel().getCurrentDesk().getTitle();
		// The bundled launcher icon serves as both icon and touch icon. The page's own favicon is
		// not used.
		final Bitmap touchIcon = ((BitmapDrawable) activity.getResources()
				.getDrawable(R.mipmap.ic_launcher_icon512)).getBitmap();
		final Bitmap icon = touchIcon;
		// The shortcut is requested by broadcasting the intent ShortcutTool builds.
		activity.sendBroadcast(ShortcutTool.addToHomeIntent(activity, url, title, icon, touchIcon));
	}

	// -------------------------------------------------------------------------
	// Context Menu
	// -------------------------------------------------------------------------
	boolean onContextItemSelected(final PopMenuWindowAdapter.PopMenuItem item) {
		// Handle item selection
		final SunViewContextMenuInfo i = mMainActivity.viewContextMenuInfo;
		switch (item.getItemId()) {
			case R.id.curpage_copylink_context_menu_id:
				// Copy link URL
				saveToClipboard(i.linkUrl);
				Toast.makeText(mMainActivity, R.string.copylink, Toast.LENGTH_SHORT).show();
				return false;

			case R.id.curpage_add_to_desktop_context_menu_id:
				addToDesktop(i.linkUrl);
				return false;
			case R.id.open_image_share_context_menu_id:
				new PicutreShareHandler(mMainActivity, i.srcUrl).shareImage();
				return false;
			case R.id.open_image_context_menu_id:
				// Opens the link in a new desk next to the current one, tagged FROM_LINK; the
				// new-top-desk item below does the same.
				openUrlInCurrentModel(i.linkUrl, IDeskModel.RunType.FROM_LINK);
				return false;
			case R.id.open_image_in_new_desk_context_menu_id:
			case R.id.open_in_new_desk_context_menu_id:
				// Both new-desk items open the link beside the current desk, tagged
				// FROM_LONGPRESS.
				openUrlInCurrentModelForDeskId(i.linkUrl);
				return false;
			case R.id.open_in_new_top_desk_context_menu_id:
				openUrlInCurrentModel(i.linkUrl, IDeskModel.RunType.FROM_LINK);
				return false;
			case R.id.share_link_address_context_menu_id:
				final String subject = mMainActivity.getString(R.string.share_link);
				final String text = mMainActivity.getString(R.string.from_browser)
						+ mMainActivity.getString(com.rx.img.R.string.app_name);
				final Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				// Example text: the share-link string, then the link text, " , ", the from-browser
				// string plus the app name, a space, and the link url.
				send.putExtra(Intent.EXTRA_TEXT, subject + i.linkText + " , " + text + " " + i.linkUrl);
				String chooserTitle = mMainActivity.getResources().getString(R.string.share_link_chooser_title);
				mMainActivity.startActivity(Intent.createChooser(send, chooserTitle));
				return false;

			case R.id.page_info_id:
				showPageInfo(mMainActivity.getModel().getCurrentDesk());
				return false;
			case R.id.save_image_context_menu_id:
				savePic(i.srcUrl);
				return false;

			case R.id.save_link_address_context_menu_id:
				saveLink(i.linkUrl);
				return false;
			case R.id.set_wallpaper_menu_id:

				final SetWallpaperCtl wallpaperCtl = new SetWallpaperCtl(mMainActivity, i.srcUrl);
				wallpaperCtl.setWallPaper();
				return false;
			case R.id.free_copy_context_menu_id:
				// Copy link text
				final android.content.ClipboardManager clip = (ClipboardManager) mMainActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the link's visible text, unlike the copy-link item above, which copies
				// its url.
				clip.setText(i.linkText);
				Toast.makeText(mMainActivity, R.string.copylinktitle,
						Toast.LENGTH_SHORT).show();
				return false;
			default:

				return false;
		}
	}

	public void showPageInfo(final Tab desk) {
		// The handler is kept in a field; the certificate button's listener reads that field when
		// clicked, so it uses whichever handler the latest showPageInfo call stored.
		mPageDialogsHandler = new PageDialogsHandler(mMainActivity, this, desk);

		final LayoutInflater factory = LayoutInflater.from(mMainActivity);
		final View pageInfoView = factory.inflate(R.layout.page_info_dlg, null);

		final ISunView view = desk.getSunView();
		final String url = desk.getUrl();
		final String title = desk.getTitle();
		// A null url or title is shown as an empty string.
		final String sslCertificateOrg = url == null ? "" : url;
		final String sslCertificateif = title == null ? "" : title;
		((TextView) pageInfoView.findViewById(R.id.address)).setText(sslCertificateOrg);
		((TextView) pageInfoView.findViewById(com.tang.v.R.id.title)).setText(sslCertificateif);

		final AlertDialog.Builder alertDialogBuilder = CustomAlertDialog.create(mMainActivity)
				.setTitle(R.string.page_info)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(pageInfoView)
				.setPositiveButton(R.string.ok, null)
				.setOnCancelListener(null);

		if (view != null) {
			// 0: no security level, nothing to show
			if (view.getSecurityLevel() != 0) {
				alertDialogBuilder.setNeutralButton(R.string.view_certificate,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								view.onSecurityButtonClicked(mPageDialogsHandler);
							}
						});

			}
		}

		alertDialogBuilder.show();
	}

	public void showSSLError(final Tab desk, final ISunView view,
							 final SslErrorHandler handler,
							 final SslError error) {
		// Local to this dialog, so each SSL error keeps its own certificate state, separate from
		// showPageInfo's field.
		final PageDialogsHandler pageDialogsHandler = new PageDialogsHandler(
				mMainActivity, this, desk);
		final AlertDialog.Builder alertDialogBuilder = CustomAlertDialog.create(mMainActivity)
				.setTitle(R.string.security_warning)
				.setMessage(R.string.ssl_warnings_header)
				.setPositiveButton(R.string.ssl_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Continue lets the WebView load despite the error; Go back cancels it.
						// The certificate button passes the same handler on, so that dialog can
						// still answer.
						handler.proceed();
					}
				}).setNeutralButton(R.string.view_certificate,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								pageDialogsHandler.setSSLCerts(error.getCertificate());
								pageDialogsHandler.showSSLCertificateOnError(view, handler, error);
							}
						}).setNegativeButton(R.string.ssl_go_back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						handler.cancel();
						// stopLoading failures are ignored; the request is already cancelled on
						// the line above.
						try {
							view.stopLoading();
						} catch (final Exception e) {
						}

					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * 显示全屏视频等自定义View
	 */
	public void showCustomView(final ISunView view, final View v,
							   final WebChromeClient.CustomViewCallback callback) {
		// Created on first use and then reused for every later custom view.
		if (mCustomView == null) {
			mCustomView = new CustomViewController(mMainActivity);
		}
		mCustomView.onShowCustomView(view, v, callback);
	}

	boolean isCustomViewShowing() {
		if (mCustomView != null) {
			return mCustomView.isCustomViewShowing();
		}
		return false;
	}

	public boolean onHideCustomView() {
		if (mCustomView != null) {
			// Returns false when no controller exists or hiding throws.
			try {
				return mCustomView.onHideCustomView();
			} catch (Exception e) {

			}
		}
		return false;
	}


	public boolean openUrlInCurrentModel(final String url, IDeskModel.RunType runType) {
		// Returns false without opening anything when the desk limit is hit (after its toast),
		// when the activity or model is gone, or when there is no current desk.
		if (checkDeskCountOrToast()) return false;
		MainActivity mainActivity = mMainActivity;
		if (mainActivity == null) return false;
		IDeskModel model = mainActivity.getModel();
		if (model == null) return false;

		final Tab desk =  model.getCurrentDesk();
		if (desk != null) {
			final int parentId = model.getCurrentDesk().getId();
			// Inserts right after the current desk and records it as the parent. Example: current
			// desk at index 2 gives a new desk at index 3.
			model.createNewDesk(url, runType, model.index() + 1, parentId);
			return true;
		}
		return false;
	}

	public void openUrlInCurrentModelForDeskId(final String url) {
		openUrlInCurrentModel(url, IDeskModel.RunType.FROM_LONGPRESS);
	}

	private void saveToClipboard(String text) {
		android.content.ClipboardManager cm = (android.content.ClipboardManager) mMainActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text also serves as the clip's label.
		cm.setPrimaryClip(ClipData.newPlainText(text, text));
	}


	public void shareCurPage() {
		final ISunView view = mMainActivity.getModel().getCurrentView();
		if (view == null) {
			return;
		}
		// The cast requires the current ISunView to be an Android View. The screenshot's longest
		// edge becomes 400 px in RGB_565, and it may be null.
		Bitmap screenImage = generateScaledScreenshot((View) view, MAX_SHARE_SCREENSHOT_DIMENSION, true);
		shareUrl(view.getUrl(), view.getTitle(), screenImage);
	}

	public void copyLink() {
		final ISunView view = mMainActivity.getModel().getCurrentView();
		if (view == null) {
			return;
		}
		final String url = view.getUrl();
		saveToClipboard(url);
		Toast.makeText(mMainActivity, R.string.copylink, Toast.LENGTH_SHORT).show();
	}


	public void onWindows() {
		mMainActivity.getDeskPresenter().showOrHideDeskManagerUi(true);
	}

	public void shareUrl(String url, String title, Bitmap screenImage) {
		Resources r = mMainActivity.getResources();
		String c = r.getString(R.string.share_content_start) + r.getString(com.rx.img.R.string.app_name) + r.getString(R.string.share_content_end);
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The shared text is the url followed by the share-content strings around the app name.
		// The url is also sent under a plain "url" extra.
		send.putExtra(Intent.EXTRA_TEXT, url + c);
		send.putExtra("url", url);

		// The bitmap is sent as an extra under "share_screenshot" only when one was produced.
		if (screenImage != null) send.putExtra(EXTRA_SHARE_SCREENSHOT, screenImage);
		try {
			mMainActivity.startActivity(Intent.createChooser(send, mMainActivity.getString(R.string.share_link_chooser_title)));
		} catch (ActivityNotFoundException ex) {
			// no app can handle the share intent
		}
	}

	/**
	 * Generates a scaled screenshot of the given view.
	 *
	 * @param screenShotView         the view which should be transformed into a screenshot
	 * @param maxScreenshotDimension the maximum dimention of the screenshot,
	 *                               or <code>0</code> for the original size
	 * @param asRGB_565              whether the result should be ARGB_8888 or RGB_565
	 * @return the scaled screenshot or <code>null</code> in case of error
	 */
	public Bitmap generateScaledScreenshot(final View screenShotView,
										   final int maxScreenshotDimension,
										   final boolean asRGB_565) {
		// The drawing cache is turned on only for this call and turned off again at the end if it
		// was off before.
		final boolean drawingCacheWasEnabled = screenShotView.isDrawingCacheEnabled();
		if (!drawingCacheWasEnabled) {
			screenShotView.setDrawingCacheEnabled(true);
		}

		// Generate a screenshot of the page
		final Bitmap screenshotOriginal = screenShotView.getDrawingCache();
		Bitmap screenshotAsRGB_565 = null;

		try {
			if (screenshotOriginal != null) {
				final double oHeight = screenshotOriginal.getHeight();
				final double oWidth = screenshotOriginal.getWidth();
				int nWidth = (int) oWidth;
				int nHeight = (int) oHeight;
				if (maxScreenshotDimension > 0) {
					// Scaling appropriate for the maximum length
					final double scale = maxScreenshotDimension / Math.max(oWidth, oHeight);
					nWidth = (int) Math.round(oWidth * scale);
					nHeight = (int) Math.round(oHeight * scale);
				}
				Bitmap screenshotScaled = Bitmap.createScaledBitmap(screenshotOriginal, nWidth, nHeight, true /* filter */);
				if (asRGB_565 && screenshotScaled.getConfig() != Bitmap.Config.RGB_565) {
					// The scaled bitmap is recycled once copied; the cache bitmap itself belongs
					// to the view and is left alone.
					screenshotAsRGB_565 = screenshotScaled.copy(Bitmap.Config.RGB_565, false /* mutable */);
					screenshotScaled.recycle();
				} else {
					screenshotAsRGB_565 = screenshotScaled;
				}
			} else if (screenShotView.getMeasuredHeight() > 0 && screenShotView.getMeasuredWidth() > 0) {
				final double oWidth = screenShotView.getMeasuredWidth();
				final double oHeight = screenShotView.getMeasuredHeight();
				int nWidth = (int) oWidth;
				int nHeight = (int) oHeight;
				if (maxScreenshotDimension > 0) {
					// Scaling appropriate for the maximum length
					final double scale = maxScreenshotDimension / Math.max(oWidth, oHeight);
					nWidth = (int) Math.round(oWidth * scale);
					nHeight = (int) Math.round(scale * oHeight);
				}
				// No drawing cache: draw the view into a new bitmap
				screenshotAsRGB_565 = Bitmap.createBitmap(nWidth, nHeight, asRGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(screenshotAsRGB_565);
				// Canvas scale matches the target size, so the full view is drawn into the smaller
				// bitmap.
				canvas.scale((float) (nWidth / oWidth), (float) (nHeight / oHeight));
				screenShotView.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			// the screenshot is optional
		}

		// Restores the earlier cache state on every path, including after an OutOfMemoryError.
		if (!drawingCacheWasEnabled) {
			screenShotView.setDrawingCacheEnabled(false);
		}
		return screenshotAsRGB_565;
	}



	private void createViewAdapter(Bundle savedInstanceState) {

		final Intent i = mMainActivity.getIntent();
		Uri uri = null;
		if (i != null) {
			uri = i.getData();
		}

		// The adapter becomes the activity's model here; getModel and the desk methods read it
		// back through the activity.
		mAdapter = new SunViewAdapter(mMainActivity);
		mMainActivity.setModel(mAdapter);
	}

	public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType) {
		// Each request replaces the previous handler, so only the newest chooser is completed by
		// onActivityResult.
		mUploadHandler = new UploadHandler(mMainActivity);
		mUploadHandler.openFileChooser(uploadMsg, acceptType);
	}

	public void showFileChooser(final ValueCallback<Uri[]> uploadMsg) {
		mUploadHandler = new UploadHandler(mMainActivity);
		mUploadHandler.showFileChooser(uploadMsg);
	}

	/**
	 * Holds one exit-dialog checkbox state and runs its action on confirm. onExit returns whether
	 * exit may go on.
	 */
	private abstract class ExitDelegate {
		public ExitDelegate(boolean isChecked) {
			misChecked = isChecked;
		}

		boolean misChecked;

		public void setChecked(boolean isChecked) {
			misChecked = isChecked;
		}

		abstract boolean onExit();
	}

	private class ClearHistoryCk extends ExitDelegate {
		public ClearHistoryCk(boolean isChecked) {
			super(isChecked);
		}

		@Override
		boolean onExit() {
			// History is cleared only when this box was ticked. Returns true either way.
			if (misChecked) {
				Utils.clearHistory(mMainActivity);
			}
			return true;
		}
	}

	private class NoPromptCk extends ExitDelegate {
		public NoPromptCk(boolean isChecked) {
			super(isChecked);
		}

		@Override
		public boolean onExit() {
			// Stores the inverse of the checkbox: ticking the no-remind box saves false, leaving
			// it unticked saves true.
			mSharePref.edit().putBoolean(EXIT_WITH_PROMPT, !misChecked).apply();
			return true;
		}
	}

	private boolean checkDeskCountOrToast() {
		final MainActivity activity = mMainActivity;
		// Uses the same maximum the MemoryMonitor was built with. Returns true and toasts when the
		// count has reached it.
		if (activity.getModel().getCount() >= MemoryMonitor.getDefaultMaxActiveDesks(activity)) {
			Toast.makeText(activity, R.string.max_window_limit, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	public SunViewAdapter getModel() {
		// Returns null after onDestroy has cleared the activity.
		if (mMainActivity == null)
			return null;
		return mMainActivity.getModel();
	}
}
