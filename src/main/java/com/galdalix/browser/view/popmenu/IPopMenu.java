/*
 * Callback for page-menu commands, one method per action; only onIncognito and onReadMode take an
 * argument.
 */
package com.galdalix.browser.view.popmenu;

/**
 * The actions of the page menu and its tool box.
 */
public interface IPopMenu {

    void onRefresh();

    void onScreenAlwaysLight();

    void onSharePage();

    void onExit();

    void onOpenDownload();

    void onOpenSettings();

    void onKeepRotateScreen();

    void setSystemRoate();

    void onNightMode();

    void onFullscreen();

    void onIncognito(boolean isIncognito);

    void onPageMode();

    void onNonPicMode();

    void onReadMode(boolean open);

    void onCapturePage();

    void addSlideBookmark();

    void openSlideHistoryList();

    void openCollectList();

    void openSlideBookmarkList();

    void onFindInPage();

    void onCopyLink();

    void onWindows();
}
