/*
 * Binds a list of ImageFolder objects to rows inflated from adapter_folder. Each row shows the
 * folder's name, its item count and, through Glide, the file of its first item as a thumbnail. The
 * adapter keeps a reference to the caller's list, so changes to that list show once the caller
 * notifies the adapter. A tap reports the bound folder to the listener set with
 * setOnFolderSelectListener, and taps are ignored while none is set.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;

/** The phone's picture or video folders, each with its first item, name and count; a tap picks one. */
public class FolderAlbumAdapter extends RecyclerView.Adapter<FolderAlbumAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<ImageFolder> mFolders;
    /**
     * Optional. The click handler reads it at tap time, not at bind time, so it can be set or
     * replaced after the rows are bound.
     */
    private OnFolderSelectListener mListener;

    public interface OnFolderSelectListener {
        void OnFolderSelect(ImageFolder folder);
    }

    public FolderAlbumAdapter(Context context, ArrayList<ImageFolder> folders) {
        mContext = context;
        mFolders = folders;
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ImageFolder folder = mFolders.get(position);
        holder.name.setText(folder.getName());
        holder.size.setText(String.valueOf(folder.getCount()));
        // Only the first entry of getData() is loaded as the cover; a folder with no items starts
        // no image load.
        if (folder.getData() != null && !folder.getData().isEmpty()) {
            Glide.with(mContext).load(new File(folder.getData().get(0).getPath())).into(holder.image);
        }
        // The handler captures this position's folder, and every rebind replaces it, so a recycled
        // row reports the folder it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnFolderSelect(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFolders == null ? 0 : mFolders.size();
    }

    /**
     * Finds the three views once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView size;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_folder_name);
            size = itemView.findViewById(R.id.tv_folder_size);
        }
    }
}
