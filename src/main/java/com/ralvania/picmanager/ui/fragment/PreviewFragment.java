/*
 * Shows one encrypted media item from a ThumbnailBean. GIFs are decrypted and loaded with Glide
 * into a PhotoView, other images are decrypted into a SubsamplingScaleImageView, and videos are
 * played through VideoViewHolder. The bean reaches onCreate through the arguments that setData
 * writes. Views the item does not use are hidden. pause and onDestroy act on the video holder only
 * when one was created.
 */
package com.ralvania.picmanager.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.utils.MediaTypeUtil;
import com.ralvania.picmanager.widget.VideoViewHolder;
import com.solverio.search.R;

public class PreviewFragment extends Fragment {

    private static final String TAG = PreviewFragment.class.getSimpleName();
    private Context mContext;

    /**
     * Written by setData and read back from the "bean" argument in onCreate.
     */
    private ThumbnailBean mThumbnailBean;

    /**
     * Non-null only when the item is a video, which is why autoplay, pause and onDestroy check it.
     */
    private VideoViewHolder mVideoViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved here because the GIF decode callback uses it later for Glide.
        mContext = getContext();
        // A fragment that the system makes again gets its bean back from the arguments.
        mThumbnailBean = requireArguments().getParcelable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_preview, container, false);
        final SubsamplingScaleImageView imageView =  view.findViewById(R.id.id_iv_image);
        imageView.setMinimumScaleType(3);
        final PhotoView gifView = view.findViewById(R.id.id_iv_image_gif);
        VideoView videoView =  view.findViewById(R.id.id_video_view);
        ImageView videoController =  view.findViewById(R.id.id_iv_video_controller);

        // setData must be called before the fragment is added; the bean is kept in the arguments.
        if (MediaTypeUtil.getInstance().isImage(mThumbnailBean.getType())) {
            // Decode callbacks run off the UI thread. Views are updated through runOnUiThread, and
            // the update is skipped when getActivity is null because the fragment is no longer
            // attached.
            if (MediaTypeUtil.getInstance().isGif(mThumbnailBean.getType())) {
                EncryptUtils.loadEncodeImage(getContext(), mThumbnailBean, gifView, new Listeners.DecodeListener() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean encryptBean) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // Glide loads the decrypted temp file, not the encrypted source.
                            activity.runOnUiThread(() -> Glide.with(mContext).load(encryptBean.getTempPath()).into(gifView));
                        }
                    }

                    @Override
                    public void onDecodeFailed(final String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                    }
                });
                // The GIF branch hides the large-image view; the other branch hides gifView
                // instead.
                imageView.setVisibility(View.GONE);
            } else {
                EncryptUtils.loadBigImage(getContext(), mThumbnailBean, imageView, new Listeners.DecodeListener() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean encryptBean) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> imageView.setImage(ImageSource.uri(encryptBean.getTempPath())));
                        }
                    }

                    @Override
                    public void onDecodeFailed(final String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                        //解密失败显示默认图
                        // The default image is set on the UI thread too, as this runs on the decode
                        // thread.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> imageView.setImage(ImageSource.resource(R.mipmap.icon_home_album)));
                        }
                    }
                });
                gifView.setVisibility(View.GONE);
            }
        } else if (MediaTypeUtil.getInstance().isVideo(mThumbnailBean.getType())) {

            // For video both image views are hidden, leaving the VideoView and its controller.
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);

            mVideoViewHolder = new VideoViewHolder();
            // A source type of 1 plays from the bean's temp path; any other value plays from its
            // path.
            if (mThumbnailBean.getSourceType() == 1) {
                mVideoViewHolder.initVideo(videoView, mThumbnailBean.getTempPath(), videoController);
            } else {
                mVideoViewHolder.initVideo(videoView, mThumbnailBean.getPath(), videoController);
            }
        }

        //自动播放,这里自动播放显示为视频，那么就自动播放
        if (mThumbnailBean.isAutoPlay() && mVideoViewHolder != null) {
            mVideoViewHolder.play();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is stopped, then destroyed, then cleared, so a later pause() does nothing.
        if (mVideoViewHolder != null) {
            mVideoViewHolder.stop();
            mVideoViewHolder.destroy();
            mVideoViewHolder = null;
        }
    }

    /**
     * Does nothing for image items, because no holder exists.
     */
    public void pause() {
        if (mVideoViewHolder != null) {
            mVideoViewHolder.pause();
        }
    }

    /**
     * The field serves this instance immediately, and the Bundle lets onCreate restore the bean
     * when the system recreates the fragment.
     */
    public void setData(ThumbnailBean imageInfo) {
        this.mThumbnailBean = imageInfo;
        Bundle arguments = new Bundle();
        arguments.putParcelable("bean", imageInfo);
        setArguments(arguments);
    }

}
