/*
 * Shows MatchedFile entries as document rows. One icon for the whole list is chosen from the type
 * string given at construction, and each row shows the file's name and size read from disk plus an
 * optional selection marker. setSelectStatusMode turns marker display on or off for all rows,
 * setCheckedStatus writes every item's flag, and both rebind. The adapter keeps the caller's list,
 * which getData returns and notifyDataSetChanged(List) replaces.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.utils.StringUtil;
import com.solverio.search.R;

import java.io.File;
import java.util.List;

public class ListDocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DocAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MatchedFile> mMatchedFileList;
    /**
     * While false, markers are hidden and drawn unselected no matter what the items' checked flags
     * say.
     */
    private boolean mIsSelectStatus = false;
    private OnItemClickListener mListener;
    /**
     * Matched against "word", "ppt", "excel" and "txt"; any other value sets no icon, and it must
     * be non-null since equals is called on it.
     */
    private String mType;

    public ListDocAdapter(Context context, String type, List<MatchedFile> docList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mType = type;
        this.mMatchedFileList = docList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.doc_media_item, parent, false);
        return new DocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocViewHolder docViewHolder = (DocViewHolder) holder;
        MatchedFile matchedFile = mMatchedFileList.get(position);
        // The row is built from the path alone; name and size come from the File, not from fields
        // stored on the item.
        File file = new File(matchedFile.getMFilePath());
        // A file of zero bytes is bound like any other, so a reused row never keeps the previous
        // file's name, size, click handler or selection icon.
        if(file.exists()) {
            // The icon is set only when the file exists; for a missing file or an unknown type,
            // docIcon keeps the image it already shows.
            if(mType.equals("word")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_word);
            } else if(mType.equals("ppt")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_ppt);
            } else if(mType.equals("excel")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_excel);
            } else if(mType.equals("txt")) {
                docViewHolder.docIcon.setImageResource(R.mipmap.sjwd_img_txt);
            }
        }
        // File.length() returns 0 for a missing file, so such a row still shows its name and a
        // size formatted from 0.
        docViewHolder.docName.setText(file.getName());
        long fileSize = file.length(); // 获取文件大小，单位为字节
        String[] strings = StringUtil.parseByteSize(fileSize);
        docViewHolder.docSize.setText(strings[0] + strings[1]);

        // The listener is read at click time; the position passed on is the one captured when the
        // row was bound.
        docViewHolder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                docViewHolder.getAdapterPosition();
                mListener.OnItemClick(docViewHolder, position);
            }
        });
        // In select mode the marker mirrors the item's checked flag; otherwise it is reset so
        // recycled rows show no stale selection.
        if(mIsSelectStatus){
            docViewHolder.setItemSelect(matchedFile.getMIsChecked());
            docViewHolder.setVisible(true);
        }else {
            docViewHolder.setItemSelect(false);
            docViewHolder.setVisible(false);
        }
    }

    /**
     * Rebinds every row because the flag is read only in onBindViewHolder.
     */
    public void setSelectStatusMode(boolean checked) {
        this.mIsSelectStatus = checked;
        notifyDataSetChanged();
    }

    /**
     * Writes the same flag into every item of the shared list, then rebinds; the change is visible
     * only while select mode is on.
     */
    public void setCheckedStatus(boolean isChecked) {
        for(MatchedFile matchedFile : mMatchedFileList) {
            matchedFile.setMIsChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    public List<MatchedFile> getData() {
        return mMatchedFileList;
    }

    /**
     * Swaps in the new list reference and rebinds every row.
     */
    public void notifyDataSetChanged(List<MatchedFile> matchedFileList) {
        this.mMatchedFileList = matchedFileList;
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mMatchedFileList.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(DocViewHolder holder, int position);
    }

    /**
     * Public so OnItemClickListener implementations outside the adapter can receive it, while its
     * private constructor leaves creation to this adapter.
     */
    public static class DocViewHolder extends RecyclerView.ViewHolder {

        private ImageView docIcon;
        private TextView docName;
        private TextView docSize;
        private RelativeLayout docCheckedBtn;
        private ImageView docCheckIcon;

        private DocViewHolder(View itemView) {
            super(itemView);

            docIcon = itemView.findViewById(R.id.doc_icon);
            docName = itemView.findViewById(R.id.doc_title);
            docSize = itemView.findViewById(R.id.doc_size);
            docCheckIcon = itemView.findViewById(R.id.doc_select_icon);
            docCheckedBtn = itemView.findViewById(R.id.doc_checked_btn);

        }
        /**
         * GONE rather than INVISIBLE, so the hidden marker takes no space in the row.
         */
        public void setVisible(boolean isVisible){
            if(isVisible){
                docCheckIcon.setVisibility(View.VISIBLE);
            }else{
                docCheckIcon.setVisibility(View.GONE);
            }
        }
        public void setItemSelect(boolean status){
            if(status){
                docCheckIcon.setImageResource(R.mipmap.vip_icon_choice);
            }else{
                docCheckIcon.setImageResource(R.mipmap.vip_icon_null);
            }
        }
    }

}
