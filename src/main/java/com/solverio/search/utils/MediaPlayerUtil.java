/*
 * Plays one audio source at a time through a single static MediaPlayer shared by all callers. For
 * a non-empty path, startPlay first releases any current player, then prepares the new source
 * asynchronously and starts it once it is prepared, so playback begins some time after the call
 * returns. replay rewinds the current track if it is playing, and checkoutPlayOrStop switches
 * between stopping and starting. release stops and frees the player and then sets the field to
 * null, which the other methods treat as meaning nothing is loaded.
 */
package com.solverio.search.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 音频播放
 */

public class MediaPlayerUtil {
    public static MediaPlayer mediaPlayer;

    public static void startPlay(final String path){
        if(ObjectUtils.isEmpty(path)) return;

       // Releasing before creating a new player keeps at most one player alive in the field.
       release();

        try {
            mediaPlayer=new MediaPlayer();

            mediaPlayer. setDataSource(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer. prepareAsync();

            mediaPlayer. setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer. start();
                }
            });

            mediaPlayer. setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

            mediaPlayer.  setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                   // The player is released rather than restarted with the same path, which
                   // would fail again.
                   release();
                    return false;
                }
            });

        } catch (Exception e) {
            // A bad path or an I/O error from setDataSource ends up here, and the player created
            // above stays in the field until the next startPlay or release frees it.
            e.printStackTrace();
            ToastUtils.showShort("播放失败");
        }
    }


    public static void replay(final String path){
        // Only a playing track is rewound; a paused, finished or absent player is rebuilt from
        // path, so path must name the track to play.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
        }else {
            startPlay(path);
        }

    }

    public static void release(){
        if (mediaPlayer != null) {
            // stop is called only while the player is playing; release by itself frees a paused or
            // prepared player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer. release();
            mediaPlayer=null;
        }

    }

    /**
     * 正在播放则停止，否则开始播放
     * @param path 音频地址
     * @return 是否开始播放
     */
    public static boolean checkoutPlayOrStop(final String path){
        // Returns false after stopping and true after starting. True means playback was requested,
        // not that it has begun: preparation is asynchronous, and an empty path also returns true
        // without playing anything.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            release();
            return false;
        }else {
            startPlay(path);
            return true;
        }
    }




}
