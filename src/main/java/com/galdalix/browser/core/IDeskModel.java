/*
 * The desk operations the rest of the browser calls: lookup by index or id, choice of the current
 * desk, and opening and closing; SunViewAdapter implements them over a list and an index.
 */
package com.galdalix.browser.core;

import com.galdalix.eg.interfc.ISunView;

/**
 * The open desks (tabs) and which one is current.
 */
public interface IDeskModel {

    /**
     * Why a desk was opened; SunViewAdapter opens FROM_LONGPRESS desks in the background and uses
     * FROM_RESTORE for saved ones.
     */
    enum RunType {
        FROM_TOOLBAR,
        FROM_LINK,
        FROM_EXTERNAL_APP,
        FROM_LONGPRESS,
        FROM_NATIVE_APP,
        FROM_RESTORE
    }

    Tab getCurrentDesk();

    ISunView getCurrentView();

    int getCount();

    Tab getDesk(int index);

    Tab getDeskById(int id);

    int getDeskIndexById(int id);

    int index();

    void setIndex(int index);

    void closeDesk(Tab desk, boolean userAction);

    void closeAllDesks();

    Tab createNewDesk(String url, RunType type);

    Tab createNewDesk(String url, RunType type, int index, int parentId);
}
