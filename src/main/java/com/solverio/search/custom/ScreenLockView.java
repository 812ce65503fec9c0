/*
 * Builds a lock-screen overlay that shows today's date, a shimmering text label and a sound toggle
 * over a looping background video loaded from a given path. The main constructor inflates the
 * layout, wires the views in initialUI, then starts playback in showVideo. Sound on or off is read
 * from and written back to WallpaperConfig. Slide-up on the root layout tears playback down and
 * notifies the caller's listener. The video view is held in a static field, so the static stopPlay
 * and reStartPlay methods act on whichever instance assigned it last.
 */
package com.solverio.search.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tang.project.listener.ICommonListener;
import com.tang.project.utils.DateUtils;
import com.solverio.search.R;
import com.solverio.search.config.WallpaperConfig;

public class ScreenLockView extends LinearLayout {
    private static final String TAG = "ScreenLockView";

    private Context mContext;
    UpSlideFinishLayout mSlideFinishLayout;
    /**
     * Static and shared by all instances: assigned in initialUI and set to null by destroy, after
     * which the static controls do nothing.
     */
    public static MyVideoView mVideoView;
    private String mediaPath;
    ImageView soundView;
    ShimmerTextView shimmerTextView;
    /**
     * Stays null until the first onInfo callback, which is why the sound toggle checks it before
     * changing the volume.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Only calls super: it inflates no layout, so every view field stays null and nothing plays.
     */
    public ScreenLockView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockView(Context context, String path,ICommonListener listener) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_locker, this);
        // Must run before showVideo, which reads mediaPath and mVideoView that are set here.
        initialUI(path,listener);
        showVideo();
    }

    private void initialUI(String path,ICommonListener iCommonListener) {
        TextView tvDate = findViewById(R.id.tv_date_info);
        tvDate.setText(DateUtils.getYYYYMMDD() +" "+ DateUtils.getWeekOfDate());
        mSlideFinishLayout = findViewById(R.id.rl_root);
        mSlideFinishLayout.setOnFinishListener(new UpSlideFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                // Playback is released before the listener is told, so the caller never sees a
                // view that is still playing.
                ScreenLockView.this.destroy();
                if(iCommonListener!= null){
                    iCommonListener.update(null);
                }
            }
        });
        initialSoundRadio();
        mVideoView = findViewById(R.id.videoview);
        shimmerTextView =  findViewById(R.id.tv_text);
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(2000);
        shimmer.start(shimmerTextView);
        mediaPath = path;
        LogUtils.d(TAG,"thl eee screen lock mediaPath:"+mediaPath);
        mVideoView.setVisibility(VISIBLE);
    }

    private void initialSoundRadio(){
        soundView = findViewById(R.id.iv_voice);
        // The icon starts from the saved setting, matching the volume that onPrepared will apply.
        if(WallpaperConfig.isScreenLockSoundOn()){
            soundView.setImageResource(R.mipmap.sp_ic_voice);
        }else{
            soundView.setImageResource(R.mipmap.sp_ic_voice_off);
        }

        soundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("thl eee soundView OnClickListener");
                // Flips the saved flag. For example, with sound on, the icon switches to off, the
                // flag becomes false and volume becomes 0,0. If no player has been captured yet,
                // only the flag changes, and onPrepared applies it later.
                if(WallpaperConfig.isScreenLockSoundOn()){
                    soundView.setImageResource(R.mipmap.sp_ic_voice_off);
                    WallpaperConfig.setScreenLockSound(false);
                    if(mMediaPlayer!=null){
                        mMediaPlayer.setVolume(0,0);
                    }
                }else{
                    soundView.setImageResource(R.mipmap.sp_ic_voice);
                    WallpaperConfig.setScreenLockSound(true);
                    if(mMediaPlayer!=null){
                        mMediaPlayer.setVolume(0.6f,0.6f);
                    }
                }
            }
        });
    }

    private void showVideo(){
        // With a null or empty path no source or listeners are set, so the video view stays
        // visible but nothing plays.
        if (ObjectUtils.isNotEmpty(mediaPath)) {
            setPath(mediaPath);
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    // Looping is turned on at the first info event rather than in onPrepared;
                    // returning false marks the event as not handled.
                    mMediaPlayer = mediaPlayer;
                    mediaPlayer.setLooping(true);//循环播放
                    return false;
                }
            });
            //监听视频是否准备完毕
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Volume is 0.6 on both channels or fully muted, and playback only starts once
                    // preparation finishes.
                    if(WallpaperConfig.isScreenLockSoundOn()){
                        LogUtils.d("thl eee 有声音");
                        mp.setVolume(0.6f,0.6f);
                    }else{
                        mp.setVolume(0f,0f);
                    }

                    mp.start();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "setOnErrorListener");
                    // Returning false leaves the error to VideoView's own default handling.
                    return false;
                }
            });
        } else {
            LogUtils.d(TAG, "========= 播放路径：" + mediaPath);
        }
    }

    /**
     * 更新path路径
     * @param path
     */
    public void setPath(String path) {
        mVideoView.setVideoPath(path);
    }

    /**
     * Does nothing once destroy has cleared the static field.
     */
    public static void stopPlay() {
        if (mVideoView != null) {
            mVideoView.pause();// 暂停
        }
    }

    public static void reStartPlay() {
        if (mVideoView != null) {
            mVideoView.start();// 播放
        }
    }

    /**
     * Pauses, stops and releases playback, suspends, and drops the prepared listener, then clears
     * the static field. A second call does nothing.
     */
    public void destroy(){
        if(mVideoView!=null){
            mVideoView.pause();
            mVideoView.stopPlayback();
            mVideoView.suspend();
            mVideoView.setOnPreparedListener(null);
            mVideoView = null;
        }
    }
}
