/*
 * Callback from the desk panel, one method per user action; desk actions carry the desk's id.
 */
package com.galdalix.browser.view.tab.impl;

/**
 * What the user does in the desk list.
 */
public interface IDeskSwitchListener {

    void onNewDesk();

    void onDeskSwitched(int deskId);

    void onDeskClose(int deskId);

    void onCloseAllDesk();

    void onHidePop();

    void onDeskSelected(int deskId);
}
