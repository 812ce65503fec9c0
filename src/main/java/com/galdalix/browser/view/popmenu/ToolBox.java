/*
 * Builds the tools panel that the main menu shows inside a dialog: the constructor inflates the
 * layout, binds views and click handlers with ButterKnife, applies the skin, and highlights items
 * from the current BrowserSettings. setDialog must be called before any click, because each
 * handled item dismisses that dialog first. Turning reading mode on can first show a confirmation,
 * with one variant for Wi-Fi and one for other networks. Each variant has a "do not show again"
 * checkbox stored in shared preferences under its own key.
 */
package com.galdalix.browser.view.popmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.RotateScreenType;
import com.galdalix.browser.utils.SystemTool;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.scroller.PageScrollType;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

public class ToolBox {
    /**
     * Both keys default to true, so each prompt keeps appearing until its checkbox is ticked.
     */
    private static final String FIRST_USE_IN_WIFI = "use_wifi";
    private static final String FIRST_USE_IN_NETWORK = "use_network";

    private View mainView;
    private AlertDialog dialog;
    /**
     * Fields are filled by ButterKnife.bind in the constructor; initViewState must not run before
     * that.
     */
    @BindView(R.id.menu_easy_read1)
    TextView readMode;
    @BindView(R.id.menu_key_page_scroll1)
    TextView pageScroll;
    @BindView(R.id.menu_rotate_screen)
    TextView lockScreen;
    @BindView(R.id.menu_light_always_setting)
    TextView alwaysLight;
    @BindView(R.id.menu_find_inpage)
    TextView findInPage;
    private Context mContext;
    private IPopMenu mMenu;

    public ToolBox(Context context, IPopMenu menu) {
        mContext = context;
        mMenu = menu;
        mainView = LayoutInflater.from(context).inflate(R.layout.page_menu_toolbox, null);
        ButterKnife.bind(this, mainView);
        SkinManager.getInstance().injectSkin(mainView);
        initViewState();
    }

    /**
     * Maps settings to highlights; rotation counts as on for any state other than AS_SYSTEM, and
     * page scroll is on when its type reports open.
     */
    private void initViewState() {
        readMode.setHovered(BrowserSettings.getInstance().getReadModeState());
        pageScroll.setHovered(BrowserSettings.getInstance().getTurnPageState().open());
        lockScreen.setHovered(BrowserSettings.getInstance().getRoateScreenstate() != RotateScreenType.AS_SYSTEM);
        alwaysLight.setHovered(BrowserSettings.getInstance().isScreenLightAlwaysEnabled());
    }

    public View getView() {
        return mainView;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Throws NullPointerException if setDialog was never called.
     */
    private void hideDialog() {
        dialog.dismiss();
    }

    /**
     * A single handler bound to six ids; the screenshot item has no field and is reached only
     * through this binding.
     */
    @OnClick({R.id.menu_drawpicture1, R.id.menu_easy_read1,
            R.id.menu_key_page_scroll1, R.id.menu_light_always_setting,
            R.id.menu_rotate_screen, R.id.menu_find_inpage})
    void onClick(View view) {
        switch (view.getId()) {
            // Turning reading mode off is immediate. Turning it on shows the Wi-Fi prompt when on
            // Wi-Fi with that prompt allowed, the mobile prompt when off Wi-Fi with that prompt
            // allowed, and otherwise enables it directly. For example, on Wi-Fi with the Wi-Fi
            // prompt ticked off, the second test fails on its Wi-Fi check and the else branch
            // runs.
            case R.id.menu_easy_read1:
                hideDialog();
                if (mMenu != null) {
                    if (BrowserSettings.getInstance().getReadModeState()) {
                        mMenu.onReadMode(false);
                        initViewState();
                    } else {
                        if (SystemTool.isWifiNetworkConnect(mContext) && isAllowShowInWifi()) {
                            creatWifiDialog(mContext);
                        } else if (!SystemTool.isWifiNetworkConnect(mContext) && isAllowShowInNetwork()) {
                            creatMobileNetworkDialog(mContext);
                        } else {
                            mMenu.onReadMode(true);
                            initViewState();
                        }
                    }
                }
                break;

            case R.id.menu_find_inpage:
                hideDialog();
                if (mMenu != null) {
                    mMenu.onFindInPage();
                }
                break;

            case R.id.menu_drawpicture1:
                hideDialog();
                if (mMenu != null) {
                    mMenu.onCapturePage();
                }
                break;
            case R.id.menu_light_always_setting:
                hideDialog();
                if (mMenu != null) {
                    mMenu.onScreenAlwaysLight();
                }
                break;
            // When paging is already open, it is reset to PAGE_NONE here and the activity's page
            // scroll view re-checks whether to show; otherwise the callback turns it on. The cast
            // requires a MainActivity context.
            case R.id.menu_key_page_scroll1:
                hideDialog();
                if (mMenu != null) {
                    if (BrowserSettings.getInstance().getTurnPageState().open()) {
                        BrowserSettings.getInstance().setTurnPageState(PageScrollType.PAGE_NONE);
                        ((MainActivity) mContext).mPageScrollView.checkShowing();
                    } else {
                        mMenu.onPageMode();
                    }
                    initViewState();
                }
                break;
            // Switches between following the system rotation and keeping the current orientation.
            case R.id.menu_rotate_screen:
                hideDialog();
                if (mMenu != null) {
                    if (BrowserSettings.getInstance().getRoateScreenstate() == RotateScreenType.AS_SYSTEM) {
                        mMenu.onKeepRotateScreen();
                    } else {
                        mMenu.setSystemRoate();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checkbox writes its preference on every change, so the choice persists even if the
     * dialog is cancelled. Only the confirm button turns reading mode on; cancel closes the dialog
     * and leaves the setting unchanged.
     */
    private void creatMobileNetworkDialog(Context mContext) {
        String msg = mContext.getResources().getString(R.string.readmode_msg_no_wifi);
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_read_mode, null);
        final CheckBox dialogNetWorkCb = (CheckBox) view.findViewById(R.id.readmode_prompt_dialog_network);
        dialogNetWorkCb.setVisibility(View.VISIBLE);
        dialogNetWorkCb.setButtonDrawable(R.drawable.skin_alert_btn_check);
        TextView alertTip = (TextView) view.findViewById(R.id.readmode_prompt_message);
        alertTip.setText("\b\b" + msg);
        dialogNetWorkCb.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cbt, boolean isChecked) {
                        if (isChecked) {
                            setAllowShowInNetwork(false);
                        } else {
                            setAllowShowInNetwork(true);
                        }
                    }
                });
        // Built with the app's custom dialog builder, and shown directly instead of through the
        // ToolBox dialog, which has already been dismissed.
        final AlertDialog.Builder builder = CustomAlertDialog.create(mContext);
        builder.setTitle(R.string.reading_mode_slide);
        builder.setView(view);
        builder.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mMenu.onReadMode(true);
                initViewState();
            }
        });
        builder.setNegativeButton(R.string.setting_cancel, null);
        builder.show();
    }

    /**
     * Same flow as the mobile prompt, but it uses the Wi-Fi checkbox and its own preference key,
     * so the two prompts are suppressed independently.
     */
    private void creatWifiDialog(Context mContext) {
        String msg = mContext.getResources().getString(R.string.readmode_msg);
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_read_mode, null);
        final CheckBox dialogWifiCb = (CheckBox) view.findViewById(R.id.readmode_prompt_dialog_wifi);
        dialogWifiCb.setVisibility(View.VISIBLE);
        dialogWifiCb.setButtonDrawable(R.drawable.skin_alert_btn_check);
        TextView alertTip = (TextView) view.findViewById(R.id.readmode_prompt_message);
        alertTip.setText("\b\b\b\b" + msg);
        dialogWifiCb.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cbt, boolean isChecked) {
                        if (isChecked) {
                            setAllowShowInWifi(false);
                        } else {
                            setAllowShowInWifi(true);
                        }
                    }
                });

        final AlertDialog.Builder builder = CustomAlertDialog.create(mContext);
        builder.setTitle(R.string.reading_mode_slide);
        builder.setView(view);
        builder.setPositiveButton(R.string.setting_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, reading mode is enabled before the dialog is dismissed and the
                // highlights are refreshed.
                mMenu.onReadMode(true);
                dialog.dismiss();
                initViewState();
            }
        });
        builder.setNegativeButton(R.string.setting_cancel, null);
        builder.show();
    }

    /**
     * Reads from the shared preferences held by BrowserSettings, so these flags live beside the
     * other browser settings.
     */
    private boolean isAllowShowInWifi() {
        SharedPreferences preferences = BrowserSettings.getInstance().getPrefs();
        return preferences.getBoolean(FIRST_USE_IN_WIFI, true);
    }

    private void setAllowShowInWifi(boolean isWifiFirst) {
        SharedPreferences preferences = BrowserSettings.getInstance().getPrefs();
        preferences.edit().putBoolean(FIRST_USE_IN_WIFI, isWifiFirst).apply();
    }

    private boolean isAllowShowInNetwork() {
        SharedPreferences preferences = BrowserSettings.getInstance().getPrefs();
        return preferences.getBoolean(FIRST_USE_IN_NETWORK, true);
    }

    /**
     * Writes with apply, so the value is saved asynchronously and the call does not wait for the
     * disk.
     */
    private void setAllowShowInNetwork(boolean isNetWorkFirst) {
        SharedPreferences preferences = BrowserSettings.getInstance().getPrefs();
        preferences.edit().putBoolean(FIRST_USE_IN_NETWORK, isNetWorkFirst).apply();
    }
}
