/*
 * Plays one video in a given VideoView; the controller icon is visible whenever the video is
 * stopped, paused or finished. initVideo must be called first, and before it, or after destroy,
 * play, pause and stop do nothing.
 */
package com.ralvania.picmanager.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays one video in a VideoView; the controller icon shows while it is paused and toggles play.
 */
public class VideoViewHolder {

    private VideoView mVideoView;
    private ImageView mController;

    public void initVideo(VideoView videoView, String path, ImageView controller) {
        mVideoView = videoView;
        mController = controller;
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
        // When playback ends, the icon reappears so that a tap can start the video again.
        mVideoView.setOnCompletionListener(mp -> mController.setVisibility(View.VISIBLE));
        mController.setVisibility(View.VISIBLE);
        mController.setOnClickListener(v -> play());
        // A tap on the video pauses it; the icon starts it.
        mVideoView.setOnClickListener(v -> pause());
    }

    public void play() {
        if (mVideoView != null) {
            mVideoView.start();
            mController.setVisibility(View.GONE);
        }
    }

    public void pause() {
        // Pausing only acts while the video is actually playing, so a tap on a stopped video
        // leaves the icon as it is.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mController.setVisibility(View.VISIBLE);
        }
    }

    public void stop() {
        if (mVideoView != null) {
            // The icon is not shown again here, and after stopPlayback the video needs initVideo
            // again before it can play.
            mVideoView.stopPlayback();
        }
    }

    public void destroy() {
        if (mVideoView != null) {
            // Clears the completion listener and drops the view; after this the other methods do
            // nothing.
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
        }
    }
}
