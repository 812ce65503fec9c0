/*
 * A RecyclerView adapter that shows image folders, each with its name, item count and a cover
 * thumbnail, plus an "add" tile for entries whose name is one of two marker names. getItemViewType
 * decides per position which holder onCreateViewHolder builds, and onBindViewHolder routes clicks
 * either to OnItemClickListener or to PicCreateListener.createdClicked. FolderViewHolder.setData
 * picks the cover: it looks up a thumb string saved under the MD5Utils.encode of the folder dir,
 * prefers the ThumbnailBean whose temp path matches it, and otherwise falls back to the first
 * bean. After a successful decode it saves the chosen bean's original path back under that key, so
 * later binds find the same cover. isVideo must be set before holders are created, because it is
 * copied into each holder only at creation.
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
 * -----------------------------------------------
 * <p>
 * Comment  图片文件夹列表适配器
 * <p>
 */
public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PictureAdapter";
    /**
     * Held by reference, not copied; getItemCount and every bind read it. It is replaced wholesale
     * by notifyDataSetChanged(List) or setImageFiles.
     */
    private List<ImageFolder> mImageFolders;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Called for both the row and its "more" button with no null check, so it must be set through
     * setItemClickListener before any folder row can be clicked.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Fired only by the add tile built for marker-named entries.
     */
    private PicCreateListener mCreatedListener;
    /**
     * Read only in onCreateViewHolder and passed into each new FolderViewHolder, so changing it
     * later does not reach holders that already exist.
     */
    private boolean isVideo = false;


    /**
     * 构造函数
     */
    public PictureAdapter(Context context, List<ImageFolder> imgae, PicCreateListener mListener) {
        this.mContext = context;
        this.mCreatedListener = mListener;
        this.mImageFolders = imgae;
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // IS_ADD_ITEM comes from getItemViewType for marker-named entries; every other position
        // gets the default type and a FolderViewHolder.
        if (viewType == IS_ADD_ITEM) {

            View addView = mInflater.inflate(R.layout.item_per_folder_add, parent, false);
            return new EmptyViewHolder(addView);
        }
        View view = mInflater.inflate(R.layout.item_per_folder, parent, false);
        return new FolderViewHolder(mContext, view, isVideo);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FolderViewHolder) {
            // An empty list leaves the folder holder unbound rather than calling get(position).
            if (mImageFolders.size() == 0) {
                return;
            }

            FolderViewHolder noHolder = (FolderViewHolder) holder;

            noHolder.setName(mImageFolders.get(position));
            noHolder.setCount(mImageFolders.get(position));
            noHolder.setData(mImageFolders.get(position));

            // The position captured at bind time is what the listener receives.
            noHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, position);
                }
            });

            // Reports through the same callback as the row click but passes its own view, so the
            // listener can tell the two apart by the view it receives.
            noHolder.picDoMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);

                }
            });

        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCreatedListener.createdClicked();
                }
            });
        }
    }


    /**
     * Swaps in the new list first so that the full rebind triggered next reads it.
     */
    public void notifyDataSetChanged(List<ImageFolder> mImageFolders) {
        this.mImageFolders = mImageFolders;
        super.notifyDataSetChanged();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Replaces the list without notifying, so the caller has to trigger a refresh itself before
     * the change shows.
     */
    public void setImageFiles(List<ImageFolder> imageFiles) {
        this.mImageFolders = imageFiles;
    }


    @Override
    public int getItemCount() {
        return mImageFolders.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Exact, case-sensitive name match; for example, a folder named "com_ralvania_pic" becomes
        // the add tile and is never bound as a folder.
        if (mImageFolders.get(position).getName().equals("com_ralvania_pic") || mImageFolders.get(position).getName().equals("com_ralvania_video")) {
            return IS_ADD_ITEM;
        }
        return super.getItemViewType(position);
    }



    /**
     * 文件夹的ViewHolder
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView homeDirIcon;
        private TextView picItemTitle;
        private TextView picItemCount;
        private RelativeLayout picDoMore;
        private Context context;
        private boolean isVideo = false;

        private FolderViewHolder(Context context, View view, boolean isVideo) {
            super(view);
            this.context = context;
            this.isVideo = isVideo;
            homeDirIcon = (ImageView) view.findViewById(R.id.pic_folder_image);
            picDoMore = (RelativeLayout) view.findViewById(R.id.pic_do_more);
            picItemTitle = (TextView) view.findViewById(R.id.pic_folder_name);
            picItemCount = (TextView) view.findViewById(R.id.pic_folder_count);

        }

        private void setName(ImageFolder imageFolder) {

            picItemTitle.setText(imageFolder.getName());

        }

        private void setCount(ImageFolder imageFolder) {
            // The count is wrapped in parentheses, so a count of 12 shows "(12)".
            picItemCount.setText("(" + imageFolder.getCount() + ")");

        }

        public void setData(ImageFolder folder) {
            ArrayList<ThumbnailBean> data = folder.getData();
            // Folders with no beans show the default photo icon, and no cover lookup is done.
            if (data == null || data.size() == 0) {
                Glide.with(context).load(R.mipmap.icon_default_photo).into(homeDirIcon);
                return;
            }

            String dir = folder.getDir();

            // Looks up the saved cover string keyed by the encoded folder dir, with "" as the
            // default when nothing was saved.
            String thumb = ThumbMd5Util.getThumb(MD5Utils.encode(dir), "");
            // The temp file name is derived from the decoded thumb string and joined to
            // PathUtils.PATH_DECODE_TEMP; it is only compared against beans when thumb is
            // non-empty.
            String tempName = MD5Utils.encode(Base64Helper.decode(thumb));
            String tempPath = PathUtils.PATH_DECODE_TEMP + tempName;
            Log.d(TAG, "dir :" + dir);
            Log.d(TAG, "thumb :" + thumb);
            if (!TextUtils.isEmpty(thumb)) {
                boolean equalFolder = false;
                //命中一个缓存，直接显示
                if (folder.getData() == null || folder.getData().size() == 0) {
                    return;
                }
                // The first bean whose temp path matches case-insensitively is decoded, and the
                // search stops there.
                for (ThumbnailBean thumbnailBean : folder.getData()) {
                    if (tempPath.equalsIgnoreCase(thumbnailBean.getTempPath())) {
                        getThumb(thumbnailBean, dir);
                        equalFolder = true;
                        break;
                    }

                }

                // When no bean matches the saved cover, the first bean is used, as on a first
                // visit.
                if (!equalFolder) {
                    fetchThumbFromCache(data, dir);
                }
                return;
            }


            fetchThumbFromCache(data, dir);

        }

        /**
         * Only the first element is ever tried; a null first element returns without loading
         * anything into the icon.
         */
        private void fetchThumbFromCache(ArrayList<ThumbnailBean> data, String dir) {
            ThumbnailBean bean = null;
            if (data != null && data.size() > 0) {
                bean = data.get(0);
                if (bean == null) {
                    return;
                }

                getThumb(bean, dir);
            }


        }

        private void getThumb(ThumbnailBean bean, String dir) {
            // The decoded result arrives through DecodeListener callbacks rather than as a return
            // value.
            EncryptUtils.loadEncodeThumb(context, bean, homeDirIcon, dir, new Listeners.DecodeListener() {
                @Override
                public void onDecodeStart() {
                    Log.d(TAG, "onDecodeStart");
                }

                @Override
                public void onDecodeSuccess(EncryptBean encryptBean) {
                    // Success is shown and saved only when the context is an Activity, because the
                    // work is posted with runOnUiThread; with any other context nothing is
                    // displayed or stored.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(() -> {
                            Log.d(TAG, "onDecodeSuccess: ");
                            Glide.with(context).load(encryptBean.getTempPath()).into(homeDirIcon);
                            // Stores the Base64-encoded original path under the encoded dir, which
                            // is the value setData reads back on the next bind.
                            ThumbMd5Util.saveThumb(MD5Utils.encode(dir), Base64Helper.encode(encryptBean.getOriginalPath()));
                        });
                    }
                }

                @Override
                public void onDecodeFailed(String message) {
                    Log.d(TAG, "onDecodeFailed :" + message);
                    // On failure the default icon is loaded directly, on whichever thread the
                    // callback arrives.
                    Glide.with(context).load(R.mipmap.icon_default_photo).into(homeDirIcon);
                }
            });

        }
    }

    /**
     * 可以添加的ViewHolder
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {


        /**
         * Nothing is bound here; onBindViewHolder only attaches the create click to its item view.
         */
        public EmptyViewHolder(View addViewNo) {
            super(addViewNo);


        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

    }

    /**
     * -1 cannot collide with the default view type that super.getItemViewType returns, which is 0.
     */
    private static final int IS_ADD_ITEM = -1;
}
