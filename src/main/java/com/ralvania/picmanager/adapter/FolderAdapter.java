/*
 * Lists ImageFolder entries in a RecyclerView. A folder with one of two fixed names becomes an
 * add-folder tile whose click calls PicCreateListener.createdClicked, and every other folder
 * becomes a row with its name, count and a cover thumbnail. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. For a normal
 * row, FolderViewHolder.setData either shows a placeholder or asks EncryptUtils to decode a stored
 * thumbnail, preferring the one whose temp path matches a path derived from the folder directory
 * and falling back to the first item. The video flag picks between the video and picture
 * placeholders and is copied into each holder when it is created.
 */
package com.ralvania.picmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.Base64Helper;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder grid. A folder named com_ralvania_pic or com_ralvania_video is drawn as the add-folder tile
 * instead of a normal folder row.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PictureAdapter";
    /**
     * Returned as the view type for the add tile, so it differs from the default type 0 that
     * RecyclerView gives every other row.
     */
    private static final int IS_ADD_ITEM = -1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Read only in onCreateViewHolder, so call setVideo before holders exist; holders made earlier
     * keep the value they copied.
     */
    private boolean isVideo = false;


    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Held by reference and replaced by notifyDataSetChanged(List) or setImageFiles.
     */
    private List<ImageFolder> mImageFolders;
    /**
     * Receives clicks on the add tile.
     */
    private PicCreateListener mCreatedListener;

    public FolderAdapter(Context context, List<ImageFolder> imageFolders, PicCreateListener createListener) {
        this.mContext = context;
        this.mCreatedListener = createListener;
        this.mImageFolders = imageFolders;
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType below.
        if (viewType == IS_ADD_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_per_folder_add, parent, false);
            return new EmptyViewHolder(itemView);
        } else {
            View itemView = mInflater.inflate(R.layout.item_per_folder, parent, false);
            // The holder keeps mContext for Glide and the decode callbacks, and copies isVideo at
            // this moment.
            return new FolderViewHolder(mContext, itemView, isVideo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FolderViewHolder) {
            // Guards against an emptied list and null entries; a null entry gets the default type
            // in getItemViewType, so it arrives here as a FolderViewHolder and is left unbound.
            if (mImageFolders.size() == 0) {
                return;
            }
            if (mImageFolders.get(position) == null) {
                return;
            }
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.setName(mImageFolders.get(position));
            folderViewHolder.setCount(mImageFolders.get(position));
            folderViewHolder.setData(mImageFolders.get(position));
            // The row and its more button report to the same listener with the same position, and
            // callers tell them apart by the View argument; mItemClickListener is read on click,
            // so setItemClickListener must be called before the first tap.
            folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
            folderViewHolder.picDoMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);
                }
            });
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // The add tile always shows the same icon, center-cropped with Glide rounded corners
            // of radius 20.
            Glide.with(mContext).load(R.mipmap.icon_add).apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20)))
                    .into(emptyViewHolder.mPicAddFolder);
            emptyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCreatedListener.createdClicked();
                }
            });
        }
    }

    /**
     * Swaps in the new list reference and rebinds every row.
     */
    public void notifyDataSetChanged(List<ImageFolder> imageFolders) {
        this.mImageFolders = imageFolders;
        super.notifyDataSetChanged();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Replaces the list without refreshing, so the caller must trigger notifyDataSetChanged;
     * imageFolders must be non-null because size() is called first, and each folder name is logged
     * under the move_test tag.
     */
    public void setImageFiles(List<ImageFolder> imageFolders) {
        if (imageFolders.size() > 0) {
            for (ImageFolder imageFolder : imageFolders) {
                Log.d("move_test", "setImageFiles: " + imageFolder.getName());
            }
        }
        this.mImageFolders = imageFolders;
    }

    @Override
    public int getItemCount() {
        return mImageFolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A folder becomes the add tile only when its name equals one of the two fixed names
        // exactly, case included; a null list, a null entry or any other name gives the default
        // type, and a non-null entry must have a non-null name.
        if(mImageFolders != null) {
            if(mImageFolders.get(position) != null) {
                if(mImageFolders.get(position).getName().equals("com_ralvania_pic") || mImageFolders.get(position).getName().equals("com_ralvania_video")) {
                    return IS_ADD_ITEM;
                } else {
                    return super.getItemViewType(position);
                }
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Binds one normal folder row; the name, count and cover setters are all called on each bind,
     * so a recycled row is fully overwritten except where a decode path returns early.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private boolean isVideo;
        private ImageView picFolderIcon;
        private TextView picFolderName;
        private TextView picFolderCount;
        private RelativeLayout picDoMore;

        private FolderViewHolder(Context context, View itemView, boolean isVideo) {
            super(itemView);
            this.context = context;
            this.isVideo = isVideo;
            picFolderIcon = itemView.findViewById(R.id.pic_folder_image);
            picFolderName = itemView.findViewById(R.id.pic_folder_name);
            picFolderCount = itemView.findViewById(R.id.pic_folder_count);
            picDoMore = itemView.findViewById(R.id.pic_do_more);

        }

        private void setName(ImageFolder imageFolder) {
            picFolderName.setText(imageFolder.getName());
        }

        void setCount(ImageFolder imageFolder) {
            // The count becomes text by concatenation, and the trailing space is part of what is
            // shown.
            picFolderCount.setText(imageFolder.getCount() + " ");
        }

        public void setData(ImageFolder imageFolder){
            ArrayList<ThumbnailBean> thumb = imageFolder.getData();
            // With no thumbnails there is nothing to decode, so a placeholder chosen by isVideo is
            // shown.
            if(thumb == null || thumb.size() == 0) {
                if (isVideo) {
                    Glide.with(context).load(R.mipmap.simi_icon_shiping).apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20)))
                            .into(picFolderIcon);
                } else {
                    Glide.with(context).load(R.mipmap.simi_icon_tupian).apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20)))
                            .into(picFolderIcon);
                }
            } else {
                // The expected cover path is built in steps: MD5 of the folder directory, a
                // ThumbMd5Util lookup with an empty default, Base64 decoding of that result, MD5
                // of the decoded text, and finally PATH_DECODE_TEMP as a prefix.
                String folderPath = imageFolder.getDir();
                String folderMd5 = MD5Utils.encode(folderPath);
                //获取缩略图图片名
                String tempPathMd5 = ThumbMd5Util.getThumb(folderMd5, "");
                String decodeTempPath = Base64Helper.decode(tempPathMd5);
                String targetMd5 = MD5Utils.encode(decodeTempPath);
                //获取最后存储到sd上的缩略图的路径
                String tempThumbPath = PathUtils.PATH_DECODE_TEMP + targetMd5;
                Log.d(TAG, "dir :" + folderPath);
                Log.d(TAG, "thumb :" + tempPathMd5);
                // An empty lookup means no cover is recorded for this folder, so the first
                // thumbnail is used.
                if(TextUtils.isEmpty(tempPathMd5)) {
                    fetchThumbFromCache(thumb, folderPath);
                    return;
                }
                List<ThumbnailBean> thumbnailBeanList = imageFolder.getData();
                if(thumbnailBeanList == null || thumbnailBeanList.size() == 0) {
                    return;
                }
                boolean isHasExited = false;
                //判断该路径的文件夹下是否有保存成功的缩略图
                for(ThumbnailBean thumbnailBean : imageFolder.getData()) {
                    if(tempThumbPath.equalsIgnoreCase(thumbnailBean.getTempPath())) {
                        getThumb(thumbnailBean, folderPath);
                        isHasExited = true;
                        break;
                    }
                }
                // No thumbnail has the derived path, so this falls back to the first one, as for
                // an empty lookup.
                if(!isHasExited) {
                    fetchThumbFromCache(thumb, folderPath);
                }
            }
        }

        /**
         * Decodes only the first entry; a null first entry leaves the icon as it was.
         */
        private void fetchThumbFromCache(ArrayList<ThumbnailBean> thumb, String folderPath) {
            if (thumb != null && thumb.size() > 0) {
                ThumbnailBean result = thumb.get(0);
                if (result == null) {
                    return;
                }
                getThumb(result, folderPath);
            }
        }

        /**
         * Hands the bean, the target view and the folder path to EncryptUtils.loadEncodeThumb and
         * reacts through the DecodeListener callbacks.
         */
        private void getThumb(ThumbnailBean thumbnailBean, String folderPath) {
            EncryptUtils.loadEncodeThumb(context, thumbnailBean, picFolderIcon, folderPath, new Listeners.DecodeListener() {
                @Override
                public void onDecodeStart() {
                    Log.d("FolderAdapter", "onDecodeStart");
                }

                @Override
                public void onDecodeSuccess(EncryptBean encryptBean) {
                    // The decoded temp file is loaded through runOnUiThread; when context is not
                    // an Activity, a successful decode shows nothing.
                    if(context instanceof Activity) {
                        ((Activity) context).runOnUiThread(() -> {
                            RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20));
                            Glide.with(context).load(encryptBean.getTempPath()).apply(requestOptions).into(picFolderIcon);
                        });
                    }
                }

                @Override
                public void onDecodeFailed(String errMsg) {
                    Log.d("FolderAdapter", "onDecodeFailed :" + errMsg);
                    // A failed decode falls back to the same placeholders as an empty folder,
                    // chosen by the holder's copied isVideo.
                    if (isVideo) {
                        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20));
                        Glide.with(context).load(R.mipmap.simi_icon_shiping).apply(requestOptions).into(picFolderIcon);
                    } else {
                        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),new RoundedCorners(20));
                        Glide.with(context).load(R.mipmap.simi_icon_tupian).apply(requestOptions).into(picFolderIcon);
                    }
                }
            });
        }
    }

    /**
     * Holds only the add icon; its image and click handler are set in onBindViewHolder.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mPicAddFolder;

        EmptyViewHolder(View itemView) {
            super(itemView);

            mPicAddFolder = itemView.findViewById(R.id.pic_folder_add);

        }

    }

}
