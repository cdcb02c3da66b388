/*
 * Full-screen activity that plays one video. start passes a VideoInfo under "info". onCreate
 * attaches a VideoPlay to fl_video, loads the cover into its thumbnail and starts playback only
 * when the source is non-empty. onPause pauses a playing video and onDestroy releases the player,
 * and both rely on videoPlay having been created in onCreate.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.media.VideoPlay;

/**
 * 全屏播放一个视频：VideoInfo 由 "info" 传入，打开即播放，返回键和收起键关闭页面。
 */
public class VideoActivity extends SystemBarTintActivity {
    private VideoPlay videoPlay;

    public static void start(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("info", videoInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base activity's status-bar tint for this screen.
        tintStatusBar = false;
        // Hides the status bar so the video uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        videoPlay = new VideoPlay(this);
        // finish is passed as the close callback, so the player's close control ends the activity.
        videoPlay.attach((FrameLayout) findViewById(R.id.fl_video), this::finish);
        VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("info");
        // With no info or an empty src, nothing is loaded and the player stays idle.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getSrc())) {
            AsyncImageLoader.getInstance().displayImageWithDefaults(videoInfo.getCoverSrc(), videoPlay.getThumb());
            videoPlay.setUp(videoInfo.getSrc());
            videoPlay.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlay.isPlaying()) {
            videoPlay.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlay.onDestroy();
    }
}
