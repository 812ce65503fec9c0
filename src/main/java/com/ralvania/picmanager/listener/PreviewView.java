/*
 * Lets code drive a preview screen's loading and delete dialogs through four calls with no
 * arguments.
 */
package com.ralvania.picmanager.listener;

/** A preview screen's loading and delete dialogs. */
public interface PreviewView {
    void showLoading();

    void hideLoading();

    void showDeleteDialog();

    void hideDeleteDialog();
}
