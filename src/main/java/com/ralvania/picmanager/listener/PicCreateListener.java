/*
 * One callback with no arguments, fired when the new-folder tile is clicked.
 */
package com.ralvania.picmanager.listener;

/** The "+ new folder" tile was tapped. */
public interface PicCreateListener {
    void createdClicked();
}
