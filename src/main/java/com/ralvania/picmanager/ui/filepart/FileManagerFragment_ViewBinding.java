/*
 * Binds the views of a FileManagerFragment's layout into its fields and later clears them again.
 * The constructor looks up each view by id inside the given source view, casts it to the declared
 * type and assigns it to the matching field on the target. unbind first drops the stored target
 * and then nulls those same fields, so it can run only once per binding.
 */
package com.ralvania.picmanager.ui.filepart;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stx.xhb.xbanner.XBanner;
import com.solverio.search.R;

public class FileManagerFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set back to null by unbind; a null value marks the binding as
     * already cleared.
     */
    private FileManagerFragment target;

    public FileManagerFragment_ViewBinding(FileManagerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing from source
        // or the view has another type, so the inflated layout must contain every id listed here
        // with the matching view class.
        target.mPhonePhoto = Utils.findRequiredViewAsType(source, R.id.phone_photo, "field 'mPhonePhoto'", ImageView.class);
        target.mPhoneVideo = Utils.findRequiredViewAsType(source, R.id.phone_video, "field 'mPhoneVideo'", ImageView.class);
        target.mPhoneDoc = Utils.findRequiredViewAsType(source, R.id.phone_doc, "field 'mPhoneDoc'", ImageView.class);
        target.mPhoneZip = Utils.findRequiredViewAsType(source, R.id.phone_zip, "field 'mPhoneZip'", ImageView.class);
        target.mPhoneInstall = Utils.findRequiredViewAsType(source, R.id.phone_install, "field 'mPhoneInstall'", ImageView.class);
        target.mPhoneMusic = Utils.findRequiredViewAsType(source, R.id.phone_music, "field 'mPhoneMusic'", ImageView.class);
        target.mPhoneMemory = Utils.findRequiredViewAsType(source, R.id.phone_memory, "field 'mPhoneMemory'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_sdcard, "field 'mProgressBar'", ProgressBar.class);
        target.mMemoryText = Utils.findRequiredViewAsType(source, R.id.memory_text, "field 'mMemoryText'", TextView.class);
        target.mGoMineBtn = Utils.findRequiredViewAsType(source, R.id.go_mine_btn, "field 'mGoMineBtn'", ImageView.class);
        // The banner is bound the same way as the plain widgets, so its field holds the XBanner
        // found under home_banner.
        target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mHomeBanner'", XBanner.class);
        target.mGoVipGift = Utils.findRequiredViewAsType(source, R.id.go_vip_gift, "field 'mGoVipGift'", ImageView.class);
    }

    @Override
    public void unbind() {
        FileManagerFragment target = this.target;
        // A second call to unbind stops here with an exception instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later unbind call sees
        // null and fails at the check above.
        this.target = null;

        target.mPhonePhoto = null;
        target.mPhoneVideo = null;
        target.mPhoneDoc = null;
        target.mPhoneZip = null;
        target.mPhoneInstall = null;
        target.mPhoneMusic = null;
        target.mPhoneMemory = null;
        target.mProgressBar = null;
        target.mMemoryText = null;
        target.mGoMineBtn = null;
        target.mHomeBanner = null;
        target.mGoVipGift = null;
    }
}
