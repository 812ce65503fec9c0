/*
 * Runs a file-manager home screen: it shows how full external storage is and routes taps on the
 * category tiles and header icons to other screens. initializeView registers the fragment itself
 * as the click listener of seven tiles, and onClick tells them apart by view id. The two header
 * icons get their own listeners in initListener, which initData calls after filling in the storage
 * figures. The photo and video tiles both go to FileImagePickActivity and differ only in the
 * isVideo flag.
 */
package com.ralvania.picmanager.ui.filepart;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import butterknife.BindView;
import butterknife.Unbinder;

import com.common.tang.fragment.MyBaseFragment;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.ui.MineActivity;
import com.ralvania.picmanager.ui.VipActivity;
import com.ralvania.picmanager.ui.filepart.filedemo.AppInstallActivity;
import com.ralvania.picmanager.ui.filepart.filedemo.MusicActivityNew;
import com.ralvania.picmanager.ui.filepart.filedemo.ZipActivityNew;
import com.ralvania.picmanager.ui.filepart.order.InternalActivity;
import com.ralvania.picmanager.utils.StringUtil;
import com.stx.xhb.xbanner.XBanner;
import com.solverio.search.R;

import java.io.File;
import java.util.ArrayList;

public class FileManagerFragment extends MyBaseFragment implements View.OnClickListener {
    @BindView(R.id.go_mine_btn)
    ImageView mGoMineBtn;
    @BindView(R.id.go_vip_gift)
    ImageView mGoVipGift;
    @BindView(R.id.home_banner)
    XBanner mHomeBanner;
    @BindView(R.id.phone_memory)
    LinearLayout mPhoneMemory;
    @BindView(R.id.progress_sdcard)
    ProgressBar mProgressBar;
    @BindView(R.id.phone_photo)
    ImageView mPhonePhoto;
    @BindView(R.id.phone_video)
    ImageView mPhoneVideo;
    @BindView(R.id.phone_music)
    ImageView mPhoneMusic;
    @BindView(R.id.phone_doc)
    ImageView mPhoneDoc;
    @BindView(R.id.phone_zip)
    ImageView mPhoneZip;
    @BindView(R.id.phone_install)
    ImageView mPhoneInstall;
    @BindView(R.id.memory_text)
    TextView mMemoryText;
    private Unbinder mUnBinder;

    /**
     * The bound fields must already be non-null when these calls run, or setOnClickListener throws
     * a NullPointerException.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        mPhonePhoto.setOnClickListener(this);
        mPhoneVideo.setOnClickListener(this);
        mPhoneDoc.setOnClickListener(this);
        mPhoneZip.setOnClickListener(this);
        mPhoneInstall.setOnClickListener(this);
        mPhoneMusic.setOnClickListener(this);
        mPhoneMemory.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showMemory();
        initListener();
    }

    /**
     * Reads the total and free bytes of the external storage directory, turns both into display
     * text with StringUtil.parseByteSize by joining the first two elements of each result, and
     * sets the bar to the used share in percent.
     */
    private void showMemory() {
        File file = Environment.getExternalStorageDirectory();
        long totalSize = file.getTotalSpace();
        String[] total = StringUtil.parseByteSize(totalSize);
        long freeSize = file.getFreeSpace();
        String[] free = StringUtil.parseByteSize(freeSize);
        // Storage that is not available reports a total size of 0
        int percent = totalSize > 0 ? (int) ((totalSize - freeSize) * 100 / totalSize) : 0;
        // Multiplying before dividing keeps precision in long arithmetic: with 64,000,000,000
        // bytes total and 16,000,000,000 free, 48,000,000,000 * 100 / 64,000,000,000 gives 75.
        mProgressBar.setProgress(percent);
        mMemoryText.setText("共计: " + total[0] + total[1] + "/剩余: " + free[0] + free[1]);
    }

    protected void initListener() {
        mGoMineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(MineActivity.class);
            }
        });
        mGoVipGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(VipActivity.class);
            }
        });
    }


    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_file_manager;
    }

    @Override
    public void onClick(View view) {
        // Each of the seven ids registered in initializeView has a case here; an unmatched id does
        // nothing.
        switch (view.getId()) {
            case R.id.phone_doc:
                readyGo(DocumentActivity.class);
                break;
            case R.id.phone_install:
                readyGo(AppInstallActivity.class);
                break;
            case R.id.phone_memory:
                readyGo(InternalActivity.class);
                break;
            case R.id.phone_music:
                readyGo(MusicActivityNew.class);
                break;
            case R.id.phone_photo:
                goDetailPicker(false);
                break;
            case R.id.phone_video:
                goDetailPicker(true);
                break;
            case R.id.phone_zip:
                readyGo(ZipActivityNew.class);
                break;
        }
    }

    /**
     * Shows the limit in a toast and then passes the same value, 9, as the maximum count to
     * FileImagePickActivity, together with an empty list and the isVideo flag chosen in onClick.
     */
    private void goDetailPicker(boolean isVideo) {
        SPUtils.getEncodeNum(mContext);
        int maxNum = 9;
        ToastUtils.show("还剩余 " + maxNum + " 个加密名额");
        FileImagePickActivity.openActivity(mContext, 18, false, true,
                false, maxNum, new ArrayList<>(), isVideo);
    }
}
