/*
 * Wires the views of one download-list row into the fields of a DownloadListItemViewHolder and
 * later releases them. The constructor resolves each child of the inflated row by resource id
 * through Utils.findRequiredViewAsType, which fails when a view is absent or has another type, so
 * the row layout must contain every id listed here. unbind may run at most once after
 * construction. It drops the holder reference first and then nulls each field the constructor
 * filled.
 */
package com.sellevio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class DownloadListItemAdapter$DownloadListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private DownloadListItemAdapter.DownloadListItemViewHolder target;

  /**
   * Runs when ButterKnife.bind is called in the holder's constructor. That happens before the
   * holder attaches click listeners to download_status_lt and download_info_lt, which would
   * otherwise still be null.
   */
  public DownloadListItemAdapter$DownloadListItemViewHolder_ViewBinding(
      DownloadListItemAdapter.DownloadListItemViewHolder target, View source) {
    this.target = target;

    // The quoted string only names the target field in the failure message; the class argument
    // decides the type the found view is cast to.
    target.downloadingFileName = Utils.findRequiredViewAsType(source, R.id.downloading_filename, "field 'downloadingFileName'", TextView.class);
    target.downloadingCurSize = Utils.findRequiredViewAsType(source, R.id.downloading_info, "field 'downloadingCurSize'", TextView.class);
    target.downloadedFileName = Utils.findRequiredViewAsType(source, R.id.downloaded_filename, "field 'downloadedFileName'", TextView.class);
    target.downloadedSpeed = Utils.findRequiredViewAsType(source, R.id.downloading_speed, "field 'downloadedSpeed'", TextView.class);
    target.downloadedTotalSize = Utils.findRequiredViewAsType(source, R.id.downloaded_size, "field 'downloadedTotalSize'", TextView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.downloading_progress, "field 'downloadProgressBar'", ProgressBar.class);
    target.startOrPauseAction = Utils.findRequiredViewAsType(source, R.id.downloading_status, "field 'startOrPauseAction'", ImageView.class);
    target.downloadingMid = Utils.findRequiredViewAsType(source, R.id.downloading_file_middle, "field 'downloadingMid'", RelativeLayout.class);
    target.downloadedMid = Utils.findRequiredViewAsType(source, R.id.downloaded_file_mid, "field 'downloadedMid'", RelativeLayout.class);
    target.downloadFileInfo = Utils.findRequiredViewAsType(source, R.id.downloaded_info, "field 'downloadFileInfo'", ImageView.class);
    target.downloadFileIcon = Utils.findRequiredViewAsType(source, R.id.downloading_icon, "field 'downloadFileIcon'", ImageView.class);
    target.downloadSelected = Utils.findRequiredViewAsType(source, R.id.download_selected, "field 'downloadSelected'", ImageView.class);
    target.downloadUnselected = Utils.findRequiredViewAsType(source, R.id.download_unselected, "field 'downloadUnselected'", ImageView.class);
    target.download_status_lt = Utils.findRequiredViewAsType(source, R.id.download_status_lt, "field 'download_status_lt'", LinearLayout.class);
    target.download_selected_lt = Utils.findRequiredViewAsType(source, R.id.download_selected_lt, "field 'download_selected_lt'", LinearLayout.class);
    target.download_unselected_lt = Utils.findRequiredViewAsType(source, R.id.download_unselected_lt, "field 'download_unselected_lt'", LinearLayout.class);
    target.download_info_lt = Utils.findRequiredViewAsType(source, R.id.download_info_lt, "field 'download_info_lt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DownloadListItemAdapter.DownloadListItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the holder no longer refers to the row's views after unbinding.
    target.downloadingFileName = null;
    target.downloadingCurSize = null;
    target.downloadedFileName = null;
    target.downloadedSpeed = null;
    target.downloadedTotalSize = null;
    target.downloadProgressBar = null;
    target.startOrPauseAction = null;
    target.downloadingMid = null;
    target.downloadedMid = null;
    target.downloadFileInfo = null;
    target.downloadFileIcon = null;
    target.downloadSelected = null;
    target.downloadUnselected = null;
    target.download_status_lt = null;
    target.download_selected_lt = null;
    target.download_unselected_lt = null;
    target.download_info_lt = null;
  }
}
