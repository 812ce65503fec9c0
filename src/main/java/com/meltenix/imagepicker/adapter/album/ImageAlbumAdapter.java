/*
 * Lists local images for picking, with an optional camera cell at position 0 that shifts every
 * image index by one. Tapping an image toggles it in mSelectImages, which is kept apart from the
 * data. checkedImage and isFull hold that list to single select or to mMaxCount, and each change
 * is reported to the select listener with the new count. Tapping the camera cell calls the item
 * click listener. refresh replaces the data and the camera flag, and setSelectedImages preselects
 * beans by path.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片SDK适配器
 *
 */
public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    //最大可选个数
    private int mMaxCount;
    //是否单选
    private boolean isSingle;
    private boolean isViewImage;
    //图片数据
    private ArrayList<ThumbnailBean> mImages;
    //已选中的图片
    private ArrayList<ThumbnailBean> mSelectImages = new ArrayList<>();


    public ImageAlbumAdapter(Context context, int maxCount, boolean isSingle, boolean isViewImage) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mMaxCount = maxCount;

        Log.d("shaoqi_617", "ImageAlbumAdapter: " + mMaxCount);
        this.isSingle = isSingle;
        this.isViewImage = isViewImage;
        mImages = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both view types share one ViewHolder class; only the image branch of onBindViewHolder
        // reads its image fields.
        if (viewType == TYPE_IMAGE) {
            View contentView = mInflater.inflate(R.layout.adapter_images_item, parent, false);
            return new ViewHolder(contentView);
        } else {
            View contentView = mInflater.inflate(R.layout.adapter_camera, parent, false);
            return new ViewHolder(contentView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            final ThumbnailBean image = getImage(position);
            // With DiskCacheStrategy.NONE, Glide writes nothing to its disk cache, so a load that
            // misses the memory cache reads the file again.
            Glide.with(mContext)
                    .load(new File(image.getPath()))
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(holder.ivImage);

            // Selection is recomputed from mSelectImages on every bind (contains uses the bean's
            // equals), so recycled rows never keep a stale check.
            setItemSelect(holder, mSelectImages.contains(image));
            holder.ivGif.setVisibility(image.isGif() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedImage(holder, image);
                }
            });
        } else if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.OnCameraClick();
                    }
                }
            });
        }

    }


    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_IMAGE = 2;

    @Override
    public int getItemViewType(int position) {
        // With useCamera true, position 0 is the camera cell and position 1 maps to image index 0;
        // with it false, every position is an image.
        return useCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }


    /**
     * 选中状态改变
     *
     * @param holder
     * @param image
     */
    private void checkedImage(ViewHolder holder, ThumbnailBean image) {
        //取消选中
        if (mSelectImages.contains(image)) {
            // A tap on an already selected bean always deselects it, whatever the mode or limit.
            unSelectImage(image);
            setItemSelect(holder, false);
        } else {

            //选中，如果是单选，则清空已选中的并添加
            if (isSingle) {
                // clearImageSelect empties the single previous choice and redraws its row first,
                // so the isFull check in selectImage sees an empty list and lets the new bean in.
                clearImageSelect();
                selectImage(image);
                setItemSelect(holder, true);
            } else {

                //选中，判断选择数量问题
                if (mMaxCount <= 0 || mSelectImages.size() < mMaxCount) {
                    selectImage(image);
                    setItemSelect(holder, true);
                } else {
                    // A limit of exactly 9 gets its own message; any other reached limit shows the
                    // fixed non-VIP message.
                    if (mMaxCount > 0 && mSelectImages.size() == mMaxCount) {
                        if (mMaxCount == 9) {
                            ToastUtils.show("您一次最多可以选择9个资源");
                        } else {
                            ToastUtils.show("非Vip用户最多加密5个资源，当前已达到最大限制");
                        }
                    }
                }


            }
        }
    }

    private void selectImage(ThumbnailBean image) {

        // Second guard: when full, it shows the message and returns before adding, so the listener
        // is not called.
        if (isFull()) {
            ToastUtils.show("非Vip用户最多加密5个资源，当前已达到最大限制");
            return;
        }
        //更新选中数据
        mSelectImages.add(image);

        if (mSelectListener != null) {
            // The count passed on is the size after the add.
            mSelectListener.OnImageSelect(image, true, mSelectImages.size());
        }
    }

    private void unSelectImage(ThumbnailBean image) {
        //更新选中记录
        mSelectImages.remove(image);

        if (mSelectListener != null) {
            // remove drops the first equal bean, and the count passed on is the size after the
            // removal.
            mSelectListener.OnImageSelect(image, false, mSelectImages.size());
        }
    }

    /**
     * 获取数据item条数
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        // The camera cell adds one row: for example, 12 images plus the camera give 13 items.
        return useCamera ? getImageCount() + 1 : getImageCount();
    }

    private int getImageCount() {
        return mImages == null ? 0 : mImages.size();
    }


    private boolean useCamera;

    /**
     * 获取全部数据
     *
     * @return images list
     */
    public ArrayList<ThumbnailBean> getData() {
        // Returns the live list, not a copy.
        return mImages == null ? null : mImages;
    }

    /**
     * 刷新数据
     *
     * @param images
     */
    public void refresh(ArrayList<ThumbnailBean> images, boolean useCamera) {
        // The selection list is left as it is, so earlier picks stay selected wherever an equal
        // bean exists in the new data.
        this.mImages = images;
        this.useCamera = useCamera;
        notifyDataSetChanged();
    }


    private ThumbnailBean getImage(int position) {
        // Turns an adapter position into a list index by removing the camera offset.
        return mImages.get(useCamera ? position - 1 : position);
    }

    /**
     * Position 0 is clamped to the first image, so the camera cell maps to image 0. With the
     * camera, position 5 maps to index 4. Only the low end is clamped; a position past the end
     * throws.
     */
    public ThumbnailBean getFirstVisibleImage(int position) {

        if (mImages == null || mImages.isEmpty()) {
            return null;
        }

        if (useCamera) {
            return mImages.get(position > 0 ? position - 1 : 0);
        } else {
            return mImages.get(position > 0 ? position : 0);
        }
    }


    /**
     * 设置选中状态
     *
     * @param checked
     */
    private void setItemSelect(ViewHolder holder, boolean checked) {
        // The mask becomes more opaque (0.5 against 0.2) to darken a selected thumbnail.
        if (checked) {
            holder.ivSelectIcon.setImageResource(R.mipmap.vip_icon_choice);
            holder.ivMasking.setAlpha(0.5f);
        } else {
            holder.ivSelectIcon.setImageResource(R.mipmap.vip_icon_null);
            holder.ivMasking.setAlpha(0.2f);
        }
    }

    /**
     * 清除选中状态图片数据
     */
    private void clearImageSelect() {
        // Acts only when exactly one bean is selected, which is the single-select case; the
        // removed bean's row is redrawn after its list index is turned back into an adapter
        // position.
        if (mImages != null && mSelectImages.size() == 1) {
            ThumbnailBean oldImage = mSelectImages.get(0);
            int location = mImages.indexOf(oldImage);
            mSelectImages.clear();
            if (location != -1) {
                notifyItemChanged(useCamera ? location + 1 : location);
            }
        }
    }

    /**
     * 设置默认选择
     */
    public void setSelectedImages(ArrayList<String> paths) {
        // Each path selects the first bean with an equal path. Paths already selected are skipped
        // and unmatched paths are ignored. The select listener is not called here.
        if (mImages == null || paths == null) {
            return;
        }
        for (String path : paths) {

            if (isFull()) {
                ToastUtils.show("非Vip用户最多加密5个资源，当前已达到最大限制");
                return;
            }
            for (ThumbnailBean image : mImages) {
                if (path.equals(image.getPath())) {
                    if (!mSelectImages.contains(image)) {
                        mSelectImages.add(image);
                    }
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Full means one pick in single mode, or a positive limit reached exactly.
     */
    private boolean isFull() {
        if (isSingle && mSelectImages.size() == 1) {
            return true;
        }
        return mMaxCount > 0 && mSelectImages.size() == mMaxCount;
    }

    /**
     * 获取所有已选中图片
     *
     * @return images list
     */
    public ArrayList<ThumbnailBean> getSelectImages() {
        // Returns the live selection list, which callers can read or change directly.
        return mSelectImages;
    }

    /**
     * Clears without notifying rows or the listener, so visible checks stay until those rows are
     * bound again.
     */
    public void clearAllSelectImages() {
        if (mSelectImages != null && mSelectImages.size() > 0) {
            mSelectImages.clear();
        }
    }

    /**
     * One holder type for both the image and the camera layouts; each view is looked up once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivSelectIcon;
        ImageView ivMasking;
        ImageView ivGif;
        ImageView ivCamera;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            ivMasking = (ImageView) itemView.findViewById(R.id.iv_masking);
            ivGif = (ImageView) itemView.findViewById(R.id.iv_gif);
            ivCamera = (ImageView) itemView.findViewById(R.id.iv_camera);
        }
    }


    /**
     * 图片选中的监听
     */
    private OnImageSelectListener mSelectListener;


    /**
     * The listener is called on each select or deselect made through checkedImage.
     */
    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.mSelectListener = listener;
    }

    /**
     * selectCount is the number of selected beans after the change.
     */
    public interface OnImageSelectListener {
        void OnImageSelect(ThumbnailBean image, boolean isSelect, int selectCount);
    }

    /**
     * Item 点击监听
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(ThumbnailBean image, int Position);

        void OnCameraClick();
    }


}
