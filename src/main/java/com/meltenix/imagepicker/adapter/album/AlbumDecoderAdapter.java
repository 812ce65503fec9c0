/*
 * Shows a list of encrypted thumbnails. Each bind asks EncryptUtils to decode the row's bean, and
 * on success loads the decoded temp file into the row with Glide on the UI thread, but only if the
 * row still shows that same bean. Select mode shows or hides a check icon per row, driven by each
 * bean's own checked flag. Row clicks go to a caller-supplied listener. Data is appended by
 * setData, which does not notify, or replaced by refresh, which does.
 */
package com.meltenix.imagepicker.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;

import java.util.ArrayList;

/**
 * 相册解密功能的adapter
 *
 */
public class AlbumDecoderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, and, when it is an Activity, to post the decoded-image load to the UI
     * thread and to skip that load once the Activity is finishing or destroyed.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ThumbnailBean> mImages;
    private boolean mSelectMode = false;
    private boolean isVideo = false;
    public AlbumDecoderAdapter(Context context) {
        mContext = context;
        mImages = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Redraws every row so each one shows or hides its check icon according to the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.mSelectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * 设置选中状态
     *
     * @param aBoolean
     */
    public void setCheckedStatus(boolean aBoolean) {
        // Writes the flag into the beans themselves, so it survives rebinding; the notify redraws
        // every row from the updated beans.
        for (ThumbnailBean image : mImages) {
            image.setChecked(aBoolean);
        }
        notifyDataSetChanged();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every position; viewType is ignored.
        View contentView = mInflater.inflate(R.layout.adapter_decode_item, parent, false);
        ImageViewHolder imageViewHolder = new ImageViewHolder(contentView);
        contentView.setTag(imageViewHolder);
        return imageViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ImageViewHolder imageViewHolder;
        imageViewHolder = (ImageViewHolder) holder;
        final ThumbnailBean image = getImage(position);
        // A decode starts on every bind, including rebinds of a recycled holder, so a callback can
        // arrive after this holder has moved to another bean.
        EncryptUtils.loadEncodeImage(mContext, image, imageViewHolder.ivImage, new Listeners.DecodeListener() {
            @Override
            public void onDecodeStart() {
                Log.d(TAG, "onDecodeStart");
            }

            @Override
            public void onDecodeSuccess(EncryptBean encryptBean) {
                // With a non-Activity context the success result is dropped. The finishing and
                // destroyed checks keep Glide.with from being called on a dead Activity.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        // Skips the load if the row has since been bound to another item.
                        int current = imageViewHolder.getAdapterPosition();
                        // NO_POSITION means the holder is no longer attached to a position, and
                        // the size check covers a shrunk list. The bean is compared by reference:
                        // for example, bean A is bound at position 3, the holder is reused for
                        // bean B at position 10, and A's decode then finishes; getImage(10) is B,
                        // not A, so A's file is not drawn over B.
                        if (current == RecyclerView.NO_POSITION || current >= mImages.size() || getImage(current) != image) {
                            return;
                        }
                        Glide.with(mContext)
                                .asBitmap()
                                .load(encryptBean.getTempPath())
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(20)))
                                .into(imageViewHolder.ivImage);
                    });
                }
            }

            @Override
            public void onDecodeFailed(String msg) {
                Log.d(TAG, "onDecodeFailed : msg" + msg);
            }
        });

        // In select mode the icon reflects the bean's stored flag; outside it, the icon is reset
        // and hidden so a recycled row shows no stale check.
        final boolean checked = image.isChecked();
        if (mSelectMode) {
            imageViewHolder.setItemSelect(checked);
            imageViewHolder.setVisible(true);
        } else {
            imageViewHolder.setItemSelect(false);
            imageViewHolder.setVisible(false);
        }
        // The listener receives the holder and the position this row had when it was bound.
        imageViewHolder.itemView.setOnClickListener((v) -> {
            int position1 = imageViewHolder.getAdapterPosition();
            if (mItemClickListener != null) {
                mItemClickListener.OnItemClick(imageViewHolder, position);
            }
        });


    }


    private static final String TAG = AlbumDecoderAdapter.class.getSimpleName();

    /**
     * 获取数据item条数
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        // Yields 0 for a null or empty list, otherwise the list size.
        return mImages == null || mImages.size() == 0 ? 0 : mImages.size();
    }


    /**
     * 获取全部数据
     *
     * @return images list
     */
    public ArrayList<ThumbnailBean> getData() {
        // Returns the adapter's live list, so a caller's edits change what the adapter shows.
        return mImages == null ? null : mImages;
    }

    /**
     * 新增数据
     *
     * @param list
     */
    public void setData(ArrayList<ThumbnailBean> list) {
        // Appends to the current list without notifying, so the caller must trigger a redraw.
        // After refresh, this list is the caller's own object, which addAll then changes.
        mImages.addAll(list);
    }


    /**
     * 刷新数据
     *
     * @param images
     */
    public void refresh(ArrayList<ThumbnailBean> images) {
        // Keeps the caller's list object rather than copying it. A null list makes getItemCount
        // return 0.
        this.mImages = images;
        notifyDataSetChanged();
    }

    private static final int TYPE_BUTTON = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * No bounds check; an out-of-range position throws IndexOutOfBoundsException.
     */
    private ThumbnailBean getImage(int position) {
        return mImages.get(position);
    }


    private OnItemClickListener mItemClickListener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(ImageViewHolder holder, int position);
    }

    private OnAddListener mAddPhotoClickListener;

    public interface OnAddListener {
        void onItemClick(View view, int position);
    }


    /**
     * Holds the thumbnail view and the selection icon, looked up once per inflated row.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public ImageView ivSelectIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }


        /**
         * GONE also removes the icon's space from the row layout, rather than only hiding it.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                ivSelectIcon.setVisibility(View.VISIBLE);
            } else {
                ivSelectIcon.setVisibility(View.GONE);
            }
        }


        /**
         * 设置选中状态
         *
         * @param checked
         */
        public void setItemSelect(boolean checked) {
            if (checked) {
                ivSelectIcon.setImageResource(R.mipmap.vip_icon_choice);
            } else {
                ivSelectIcon.setImageResource(R.mipmap.vip_icon_null);
            }
        }
    }
}
