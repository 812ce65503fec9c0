/*
 * Drives the main activity's startup and lifecycle around its desk model. onCreate decides whether
 * saved encrypted state is cleared, loaded or force-loaded, and may show a restore dialog first.
 * After loading, onCreateInternal opens the launch intent or a home desk and then wires up the UI.
 * The intent handler is created in onCreate and read by the intent and startup paths. onDestroy
 * drops the activity, handler and observer references, so no other lifecycle method may be called
 * after it.
 */
package com.galdalix.browser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.common.tang.MyApplication;
import com.di.AppDi;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.DeskStateSaver;
import com.galdalix.browser.core.IntentHandler;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.toolbar.ToolbarViewCtl;
import com.solverio.search.R;

import javax.inject.Inject;

public class MainPresenter2 {

    private MainActivity mMainActivity;
    /**
     * Created and registered at most once by initUI, and unregistered by onDestroy.
     */
    private DataSetObserver mDataSetObserver = null;

    Handler mHandler;

    /**
     * Null until onCreate and again after onDestroy; onNewIntent and isFromAppByIntent check for
     * that.
     */
    private IntentHandler mIntentHandler;

    @Inject
    PreferenceManager mPreferences;

    @Inject
    BrowserSettings browserSettings;


    /**
     * Calls updateOrientation whenever the desk view is laid out again.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateOrientation();
        }
    };

    /**
     * The activity's handler is read here, and injection fills mPreferences and browserSettings,
     * which onCreate and judgeLoad need.
     */
    public MainPresenter2(MainActivity activity) {
        mMainActivity = activity;
        mHandler = mMainActivity.getHandler();
        AppDi.getInstance().getAppComponent().inject(this);
    }

    /**
     * When the bundle is missing or its encryption key cannot be restored, encrypted state is
     * cleared first; loadState runs in every case.
     */
    private void clearOrLoadPreviousState(Bundle savedInstanceState) {
        if (savedInstanceState == null
                || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
            mMainActivity.getModel().clearEncryptedState();
        }
        //按正常流程启动
        mMainActivity.getModel().loadState();
    }


    /**
     * Returns true only when judgeLoad has shown the restore dialog, telling onCreate to skip
     * onCreateInternal because a dialog action runs it later. Example: appLunchFlag false and
     * canLoadState true gives the dialog and true; appLunchFlag true gives a plain load and false.
     */
    private boolean clearOrLoadPreviousState(Bundle savedInstanceState, boolean appLunchFlag) {
        if (savedInstanceState == null
                || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
            mMainActivity.getModel().clearEncryptedState();
        }
        if (appLunchFlag) {   //如果是app外部跳转启动，按正常流程启动
            mMainActivity.getModel().loadState();
        } else {
            //从后台回来，或者意外结束
            if (mMainActivity.getModel().canLoadState()) {
                judgeLoad(savedInstanceState);
                return true;
            } else {
                mMainActivity.getModel().loadState();
                return false;
            }
        }
        return false;
    }

    /**
     * The bundle is final so the dialog listeners can pass it on to startRestore once the user
     * picks an option.
     */
    private void judgeLoad(final Bundle bundle) {
        MyApplication sA = MyApplication.getContext();
        String sUrl = mMainActivity.getModel().getCurrentUrl();
        String sTitle = mMainActivity.getModel().getCurrentTitle();
        // With a title the message is a leading space, the title and ". "; without one it is the
        // URL and ". "; with neither it stays a single space.
        String sMessage = " ";
        if (sTitle != null) {
            sMessage += sTitle + ". ";
        } else if (sUrl != null) {
            sMessage = sUrl + ". ";
        }
        LayoutInflater factory = LayoutInflater.from(sA);
        final View view = factory.inflate(R.layout.alert_dialog_restore_page, null);
        CheckBox checkBox = view.findViewById(R.id.restore_prompt_check);
        TextView messageText = view.findViewById(R.id.restore_prompt_message);
        checkBox.setButtonDrawable(R.drawable.skin_alert_btn_check);
        messageText.setText(sMessage);
        // A checked box stores false for the need-restore flag, so the next onCreate takes the
        // path that does not prompt.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                browserSettings.setNeedRestorePageInfor(!isChecked);
            }
        });
        final AlertDialog.Builder b = CustomAlertDialog.create(mMainActivity);
        b.setCancelable(false);
        // The dialog is not cancelable, so Back only has an effect through this listener; a first
        // Back press acts like the positive button, and returning false leaves the key unconsumed.
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    startRestore(bundle, false);
                    mPreferences.setRestoreLostDesksEnabled(false);
                }
                return false;
            }
        });

        b.setTitle(R.string.restore_title);
        b.setView(view);
        // Each button records its choice with setRestoreLostDesksEnabled, which onCreate reads
        // when no prompt is needed.
        b.setPositiveButton(R.string.setting_not_restore, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRestore(bundle, false);
                mPreferences.setRestoreLostDesksEnabled(false);
            }
        });
        b.setNegativeButton(R.string.setting_restore, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startRestore(bundle, true);
                mPreferences.setRestoreLostDesksEnabled(true);
            }
        });
        b.show();
    }

    /**
     * True loads through loadState and false through forceLoadState; either way startup then
     * finishes through onCreateInternal.
     */
    private void startRestore(Bundle bundle, boolean isForceLoadState) {
        if (isForceLoadState) {
            mMainActivity.getModel().loadState();
        } else {
            mMainActivity.getModel().forceLoadState();
        }
        onCreateInternal(bundle);
    }

    /**
     * Gets a desk showing, either from the launch intent or from the home page.
     */
    private void createNewDesk(Bundle savedInstanceState) {
        // On a fresh start, let the intent handler open the launch intent.
        final Intent intent = mMainActivity.getIntent();
        // Only a fresh start with no saved bundle hands the launch intent to the intent handler,
        // and a handled intent ends the method.
        if ((savedInstanceState == null) && intent != null && !mIntentHandler.shouldIgnoreIntents(mMainActivity, intent)) {
            if (mIntentHandler.onNewIntent(intent)) {
                return;
            }
        }
        // A model that already holds desks is left as it is.
        if (!mMainActivity.getModel().isEmpty()) {
            return;
        }
        // Launch to home if no intent was handled and there is no desk.
        mMainActivity.getModel().launchHome();
    }


    /**
     * Runs after the model has its state, since the model becomes the desk view's adapter; it
     * marks the activity's UI as initialized at the end.
     */
    private void initUI() {//ui设置
        ToolbarViewCtl toolbarViewCtl = mMainActivity.toolbarStub.getDelegate();
        toolbarViewCtl.onMainUiReady();
        toolbarViewCtl.getLocationBar().setIgnoreURLBarModification(false);

        if (mDataSetObserver == null) {
            // Refreshes the bottom toolbar's desk count on every model change.
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mMainActivity.bottomToolbarWeb != null)
                        mMainActivity.bottomToolbarWeb.refreshDeskCountTextView();
                }
            };
            mMainActivity.getModel().registerDataSetObserver(mDataSetObserver);
        }
        mMainActivity.mSunViewShower.setFocusable(false);
        mMainActivity.mMenuAnchor = mMainActivity.findViewById(R.id.menu_anchor_stub);
        updateOrientation();

        mMainActivity.mSunViewShower.setAdapter(mMainActivity.getModel());
        mMainActivity.mSunViewShower.addOnLayoutChangeListener(mOnLayoutChangeListener);
        mMainActivity.topbarLayout.setBackgroundDrawable(null);
        mMainActivity.uiInited = true;
    }

    /**
     * @return True if the intent handler judges the activity's intent as coming from an app.
     */
    private boolean isFromAppByIntent() {
        Intent intent = mMainActivity.getIntent();
        return intent != null && mIntentHandler != null &&
                mIntentHandler.isFromAppByIntent(intent);
    }

    void onCreate(Bundle savedInstanceState) {
        // Must be created first, because createNewDesk and isFromAppByIntent use it.
        mIntentHandler = new IntentHandler(mMainActivity, mMainActivity.getPackageName(), true);
        mMainActivity.getModel().onBootReady();

        // When no restore prompt is wanted, the stored restore choice decides: disabled means
        // clear if needed, then forceLoadState when canLoadState holds and loadState otherwise;
        // enabled means a plain load.
        if (!browserSettings.getNeedRestorePageInfor()) {
            if (!mPreferences.getRestoreLostDesksEnabled()) {
                if (savedInstanceState == null || !DeskStateSaver.restoreEncryptionKey(savedInstanceState)) {
                    mMainActivity.getModel().clearEncryptedState();
                }
                if (mMainActivity.getModel().canLoadState()) {
                    mMainActivity.getModel().forceLoadState();
                } else {
                    mMainActivity.getModel().loadState();
                }
            } else {
                clearOrLoadPreviousState(savedInstanceState);
            }
            onCreateInternal(savedInstanceState);
        } else {
            // With the prompt wanted, startup finishes here only if no dialog was shown.
            if (!clearOrLoadPreviousState(savedInstanceState, isFromAppByIntent())) {
                onCreateInternal(savedInstanceState);
            }
        }
    }

    /**
     * Notifying last lets the observer and adapter see the desks that createNewDesk settled on.
     */
    private void onCreateInternal(Bundle savedInstanceState) {
        createNewDesk(savedInstanceState);
        initUI();
        mMainActivity.getModel().notifyDataSetChanged();
    }


    void onDestroy() {
        if (mDataSetObserver != null) {
            mMainActivity.getModel().unregisterDataSetObserver(mDataSetObserver);
        }
        mMainActivity.mSunViewShower.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mIntentHandler = null;
        mMainActivity = null;
        mHandler = null;
    }

    private void updateOrientation() {
    }

    /**
     * Intents that arrive before onCreate or after onDestroy are dropped here.
     */
    void onNewIntent(Intent intent) {
        if (mIntentHandler != null) {
            if (!mIntentHandler.shouldIgnoreIntents(mMainActivity, intent)) {
                mIntentHandler.onNewIntent(intent);
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * State is saved before the current desk is paused, and any open popup menu is hidden.
     */
    void onPause() {
        mMainActivity.getModel().saveState();
        Tab current = mMainActivity.getModel().getCurrentDesk();
        if (current != null) {
            current.onActivityPause();
        }
        mMainActivity.hidePopupMenu();
    }

    public void onResume() {
        final Tab current = mMainActivity.getModel().getCurrentDesk();
        if (current != null) {
            current.onActivityResume();
        }
    }

}
