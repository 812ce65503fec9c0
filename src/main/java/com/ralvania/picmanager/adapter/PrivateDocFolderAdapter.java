/*
 * A RecyclerView adapter that lists private document folders (LockDocFloder), each with an icon,
 * name and child count, plus a "新建文档" tile for the entry named "com_ralvania_doc". getItemViewType
 * chooses between EmptyHolder and LockDocFolderViewHolder. Clicks on a folder row or its "more"
 * button go to OnDocItemClickListener, and the add tile calls PicCreateListener.createdClicked.
 * The list is held by reference and replaced through notifyDataSetChanged(List), which rebinds
 * everything.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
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
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.listener.PicCreateListener;
import com.solverio.search.R;

import java.util.List;

/**
 * -----------------------------------------------
            *
            * Comment  私密文档文件夹列表的适配器
            *
 */
public class PrivateDocFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PrivateDocAdapter";


    private LayoutInflater mInflater;
    private Context mContext;
    private PicCreateListener mCreatedListener;

    //数据集
    private List<LockDocFloder> mLockDocList;

    //文件夹的点击监听
    private OnDocItemClickListener listener;

    /**
     * Keeps the given list itself, so later changes the caller makes to it show after a notify.
     */
    public PrivateDocFolderAdapter(Context context, List<LockDocFloder> mLockDocList, PicCreateListener listener) {
        mContext = context;
        mCreatedListener = listener;
        this.mLockDocList = mLockDocList;
        mInflater = LayoutInflater.from(mContext);

    }

    //文件夹的回调
    public void setDocItemClickListener(OnDocItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the marker entry gets IS_ADD_ITEM; every other position, including a null entry,
        // gets a folder holder.
        if (viewType == IS_ADD_ITEM) {

            View addView = mInflater.inflate(R.layout.item_per_folder_add, parent, false);
            return new EmptyHolder(addView);
        }
        View item = mInflater.inflate(R.layout.item_per_folder, parent, false);

        return new LockDocFolderViewHolder(mContext, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof LockDocFolderViewHolder){
            // An empty list or a null entry leaves the folder holder unbound.
            if(mLockDocList.size() == 0){
                return;
            }
            if(mLockDocList.get(position) == null){
                return;
            }
            LockDocFolderViewHolder noHolder = (LockDocFolderViewHolder) holder;

            LockDocFloder lockDocBean = mLockDocList.get(position);

            // Whichever branch runs, the same icon is loaded with a center crop and 20-pixel
            // rounded corners.
            if(lockDocBean.getFolderName().equals("默认文档")){
                Glide.with(mContext)
                        .load(R.mipmap.simi_icon_wenjian)
                        .apply(new RequestOptions().transform(new CenterCrop(),  new RoundedCorners(20)))
                        .into(noHolder.picFolderIcon);
            }else {
                Glide.with(mContext)
                        .load(R.mipmap.simi_icon_wenjian)
                        .apply(new RequestOptions().transform(new CenterCrop(),  new RoundedCorners(20)))
                        .into(noHolder.picFolderIcon);
            }
            noHolder.picFolderName.setText(lockDocBean.getFolderName());
            // The count is the size of the child list, so three children show "(3)".
            noHolder.picFolderCount.setText("("+lockDocBean.getChildList().size()+")");

            if(lockDocBean.getChildList().size() > 0){
                // Logs every child's toString on each bind.
                for (LockDocBean l : lockDocBean.getChildList()){
                    Log.d("file_test01: ","被加密的文件是：" + l.toString());
                }

            }


            noHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener is not null-checked, so setDocItemClickListener must be called
                    // before a folder row can be clicked; the position captured at bind time is
                    // passed.
                    listener.onItemClick(view,position);


                }
            });

            noHolder.picDoMore.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Same callback as the row, but with the "more" view, so the listener can tell
                    // the two clicks apart.
                    listener.onItemClick(v, position);
                }
            });

        }else if (holder instanceof EmptyHolder) {

            EmptyHolder emptyView = (EmptyHolder) holder;

            emptyView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCreatedListener.createdClicked();
                }
            });
            // The add tile's label is set on every bind, overriding whatever text its layout
            // holds.
            emptyView.mAddText.setText("新建文档");

        }
    }

    //数据集刷新
    public void notifyDataSetChanged(List<LockDocFloder> mLockDocList) {
        // The list is swapped before the rebind so that getItemCount and the binds read the new
        // data.
        this.mLockDocList = mLockDocList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return mLockDocList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Null-guards the list and the entry before reading the name; the match is exact and
        // case-sensitive.
        if (mLockDocList != null && mLockDocList.get(position) != null && mLockDocList.get(position).getFolderName().equals("com_ralvania_doc")) {
            return IS_ADD_ITEM;
        }
        return super.getItemViewType(position);
    }



    //文件夹回调的接口
    public interface OnDocItemClickListener{

        void onItemClick(View view, int position);
    }



    //新建文档条目的视图类型
    private static final int IS_ADD_ITEM = -1;

    /**
     * An inner class holding the add tile's image and label; only the label is written during
     * binding.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder{

        private ImageView mAddFolder;
        private TextView mAddText;

        EmptyHolder(View view){

            super(view);

            mAddFolder = (ImageView) view.findViewById(R.id.pic_folder_add);
            mAddText = (TextView) view.findViewById(R.id.pic_folder_add_text);

        }

    }

    /**
     * Holds the views of one folder row, which onBindViewHolder fills in directly.
     */
    private class LockDocFolderViewHolder extends RecyclerView.ViewHolder{

        private ImageView picFolderIcon;
        private TextView picFolderName;
        private TextView picFolderCount;
        private RelativeLayout picDoMore;
        private Context context;

        private LockDocFolderViewHolder(Context context, View view) {

            super(view);

            this.context = context;
            picFolderIcon = (ImageView) view.findViewById(R.id.pic_folder_image);
            picFolderName = (TextView) view.findViewById(R.id.pic_folder_name);
            picFolderCount = (TextView) view.findViewById(R.id.pic_folder_count);
            picDoMore = (RelativeLayout) view.findViewById(R.id.pic_do_more);

        }
    }
}
