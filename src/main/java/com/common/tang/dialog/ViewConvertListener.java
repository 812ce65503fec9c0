/*
 * A subclass implements convertView, which NiceDialog calls from onCreateView with the holder over
 * the new layout and the dialog itself, so the callback can also dismiss it.
 */
package com.common.tang.dialog;

import java.io.Serializable;

/**
 * Fills in the views of a {@link NiceDialog}'s layout once it is inflated.
 */
public abstract class ViewConvertListener implements Serializable {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
