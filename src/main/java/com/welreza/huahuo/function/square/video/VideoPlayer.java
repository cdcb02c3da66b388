/*
 * Wraps the devkit's tiny video player for a feed row. Binding attaches it to a container, loads
 * the video source, cover image and duration text, and pushes the player below the row's top
 * margin. Tapping full screen pauses inline playback and opens a separate video screen with the
 * same info.
 */
package com.welreza.huahuo.function.square.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.utils.VideoActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.media.TinyVideoPlay;
import com.renrerel.devkit.media.jzvd.JZUtils;

public class VideoPlayer extends TinyVideoPlay implements TinyVideoPlay.TinyVideoPlayListener{
    private VideoInfo videoInfo;

    public VideoPlayer(Context context) {
        super(context);
    }
    /**
     * The player attaches itself as its own listener. A null videoInfo still attaches the player
     * and sets the margin, but loads no source, cover or duration.
     */
    public void bindVideo(ViewGroup parent, VideoInfo videoInfo) {
        super.attach(parent, this);
        this.videoInfo = videoInfo;
        if (videoInfo != null) {
            this.setUp(videoInfo.getSrc());
            AsyncImageLoader.getInstance().displayImageWithDefaults(videoInfo.getCoverSrc(), getThumb());
            this.setTextDuration(JZUtils.stringForTime(videoInfo.getDuration()));
        }
        // The cast requires the video view's parent to use FrameLayout params. The top margin
        // comes from the grid-margin dimension, so the video lines up with image grids.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mVideoView.getLayoutParams();
        params.topMargin = (int) this.mContext.getResources().getDimension(R.dimen.square_grid_margin);
        this.mVideoView.setLayoutParams(params);
    }
    public void release() {
        onDestroy();
    }
    public void resetVideo() {
        reset();
    }
    @Override
    public int getMediaType() {
        return 0;
    }
    @Override
    public void onFullScreen() {
        if (this.isPlaying()) {
            this.pause();
        }
        VideoActivity.start(getContext(),videoInfo);
    }
}
