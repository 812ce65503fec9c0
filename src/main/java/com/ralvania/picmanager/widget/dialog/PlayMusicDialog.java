/*
 * Prepares a MediaPlayer synchronously from a file path and starts it, and keeps the dialog
 * non-cancelable so the exit icon is the way out. The single mediaPlayer field is shared by the
 * exit handler and onStop. Each of them releases it and sets it to null, so whichever runs second
 * skips it.
 */
package com.ralvania.picmanager.widget.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.solverio.search.R;

import java.io.File;
import java.io.IOException;

/**
 * Plays the audio file at mPath once the dialog shows. The player is stopped or released when
 * the exit icon is tapped or the dialog stops.
 */
public class PlayMusicDialog extends BaseDialog{
    private ImageView dpmIvExit;
    private MediaPlayer mediaPlayer;
    private String mPath;

    public PlayMusicDialog(Context mContext,String mPath) {
        super(mContext);
        mediaPlayer = new MediaPlayer();
        this.mPath = mPath;
    }

    @Override
    protected void initView() {
        dpmIvExit = findViewById(R.id.dpm_iv_exit);
    }

    @Override
    protected void initData() {
        setCancelable(false);
        initMediaPlayer();
        // The player is null here when prepare failed, so playback is skipped rather than started
        // on a released player.
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    /**
     * prepare() blocks until the file is ready; on an IOException the player is released and set
     * to null, which the later null checks depend on.
     */
    private void initMediaPlayer() {
        try {
            File file = new File(mPath);
            //file是获取到的要播放的文件
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void initEvent() {
        dpmIvExit.setOnClickListener(view -> {
            // Null when preparation failed, so there is nothing to stop or release before
            // dismissing.
            if(mediaPlayer != null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            dismiss();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_play_music;
    }
}
