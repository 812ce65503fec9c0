/*
 * Shows a list of LockDocBean entries as document rows in a RecyclerView, each with an icon picked
 * from the extension of the original name, the size of the file at the lock path and a selection
 * marker. The adapter keeps the list it was given, so setCheckedStatus writes checked flags
 * straight into the caller's beans and getData hands back that same list. Select mode is one flag
 * for the whole adapter: setSelectMode and setCheckedStatus both rebind every row, and
 * onBindViewHolder reads the flag and each bean's checked state to show or hide the marker. Clicks
 * go to the optional OnItemClickListener with the holder and position.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.utils.StringUtil;
import com.solverio.search.R;

import java.io.File;
import java.util.List;

public class AlbumDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DocAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference and replaced as a whole by notifyDataSetChanged(List).
     */
    private List<LockDocBean> mLockDocBeanList;
    /**
     * While false, every row hides its marker and draws it unselected, whatever each bean's
     * checked flag says.
     */
    private boolean mIsSelectMode;
    private OnItemClickListener onItemClickListener;

    /**
     * Rebinds all rows because the flag is read only in onBindViewHolder; without the refresh,
     * rows already on screen would keep their old marker state.
     */
    public void setSelectMode(boolean selectMode) {
        mIsSelectMode = selectMode;
        this.notifyDataSetChanged();
    }

    public AlbumDocAdapter(Context context, List<LockDocBean> albumPics) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mLockDocBeanList = albumPics;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = mInflater.inflate(R.layout.doc_media_item, parent, false);
        return new DocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocViewHolder docViewHolder = (DocViewHolder) holder;
        LockDocBean docBean = mLockDocBeanList.get(position);

        String originName = docBean.getOriginName();
        String lockPath = docBean.getLockPath();
        docViewHolder.docName.setText(originName);
        // The suffix keeps its dot and is lowercased, e.g. "Plan.XLSX" gives ".xlsx" and the excel
        // icon; a name with no dot gives "" and no branch matches, so docIcon keeps the image it
        // already shows.
        String suffix = getFileType(originName);
        if (suffix.equals(".doc") || suffix.equals(".docx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_word);
        } else if (suffix.equals(".ppt") || suffix.equals(".pptx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_ppt);
        } else if (suffix.equals(".xls") || suffix.equals(".xlsx")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_excel);
        } else if (suffix.equals(".txt")) {
            docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_txt);
        }
        // The size comes from the stored file at lockPath, not from the original name; if that
        // file is missing, docSize is not set and keeps its earlier text.
        File file = new File(lockPath);
        if (file.exists()) {
            long fileSize = file.length(); // 获取文件大小，单位为字节
            // The first two entries of the returned array are joined with no separator.
            String[] strings = StringUtil.parseByteSize(fileSize);
            docViewHolder.docSize.setText(strings[0] + strings[1]);
        }
        // The listener is read when the row is tapped, not when it is bound, so one set after
        // binding still gets clicks; the position passed on is the one captured at bind time.
        docViewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                docViewHolder.getAdapterPosition();
                onItemClickListener.OnItemClick(docViewHolder, position);
            }
        });
        // In select mode the marker mirrors the bean's checked flag; otherwise it is reset so a
        // recycled row shows no stale selection.
        if (mIsSelectMode) {
            docViewHolder.setItemSelect(docBean.isChecked());
            docViewHolder.setVisible(true);
        } else {
            docViewHolder.setItemSelect(false);
            docViewHolder.setVisible(false);
        }

    }

    /**
     * 设置当前的选中情况
     */
    public void setCheckedStatus(boolean isChecked) {
        // Sets the same flag on every bean in the shared list, then rebinds; the markers show the
        // change only while select mode is on.
        for (LockDocBean docBean : mLockDocBeanList) {
            docBean.setChecked(isChecked);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Takes everything from the last dot on, so "a.tar.gz" gives ".gz"; filePath must be non-null
     * because lastIndexOf is called on it.
     */
    private String getFileType(String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        String suffix = "";
        if (dotIndex != -1) {
            suffix = filePath.substring(dotIndex).toLowerCase();
        }
        return suffix;
    }

    /**
     * Swaps in the new list reference and rebinds everything; later changes made to that list are
     * seen by the adapter directly.
     */
    public void notifyDataSetChanged(List<LockDocBean> lockPics) {
        mLockDocBeanList = lockPics;
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers can read the checked flags set by setCheckedStatus or by
     * their own click handling.
     */
    public List<LockDocBean> getData() {
        return mLockDocBeanList;
    }

    @Override
    public int getItemCount() {
        return mLockDocBeanList.size();
    }


    /**
     * Receives the bound holder and the position recorded when the row was bound.
     */
    public interface OnItemClickListener {
        void OnItemClick(DocViewHolder holder, int position);
    }

    public static class DocViewHolder extends RecyclerView.ViewHolder {

        private ImageView docIcon;
        private TextView docName;
        private TextView docSize;
        private ImageView docSelectIcon;

        /**
         * Private, so only this adapter creates these holders.
         */
        private DocViewHolder(View itemView) {
            super(itemView);

            docIcon = itemView.findViewById(R.id.doc_icon);
            docName = itemView.findViewById(R.id.doc_title);
            docSize = itemView.findViewById(R.id.doc_size);
            docSelectIcon = itemView.findViewById(R.id.doc_select_icon);

        }

        /**
         * GONE rather than INVISIBLE, so the hidden marker takes no space in the row.
         */
        public void setVisible(boolean isVisible) {
            if(isVisible) {
                docSelectIcon.setVisibility(View.VISIBLE);
            } else {
                docSelectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Only swaps the marker image; visibility is handled separately by setVisible.
         */
        public void setItemSelect(boolean isSelected) {
            if(isSelected) {
                docSelectIcon.setImageResource(R.mipmap.vip_icon_choice);
            } else {
                docSelectIcon.setImageResource(R.mipmap.vip_icon_null);
            }
        }
    }

}
