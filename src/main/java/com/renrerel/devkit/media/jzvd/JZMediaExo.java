/*
 * Runs playback for a MediaController on one android.media.MediaPlayer at a time. The prepare
 * method builds a fresh player for the controller's data source and prepares it asynchronously,
 * and each MediaPlayer callback becomes the matching controller call. A prepared flag is set only
 * in onPrepared and cleared by release; it guards start, pause, seek and the position queries, so
 * these do nothing or return 0 before the player is ready. The texture-view callbacks keep a
 * Surface, which is attached to the player whenever both exist, whichever arrives first.
 */
package com.renrerel.devkit.media.jzvd;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.renrerel.devkit.media.core.MediaController;

/**
 * The default engine, on android.media.MediaPlayer. Every player event is passed to the controller.
 */
public class JZMediaExo extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;

    public JZMediaExo(MediaController jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releasing first drops any earlier player and resets prepared, so calling prepare again
        // never leaves two players alive.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // A surface that arrived before this player is attached now; onSurfaceTextureAvailable
        // handles the opposite order.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(jzvd.getJzDataSource().getCurrentUrl());
            // Preparation is asynchronous: onPrepared fires later, and only then do start, seek
            // and the position queries take effect.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad source is reported as MEDIA_MSG_ERROR_IO with extra 0 instead of throwing to
            // the caller.
            jzvd.error(MediaController.MEDIA_MSG_ERROR_IO, 0);
        }
    }

    @Override
    public void start() {
        // A start before onPrepared is silently ignored, and the controller hears started only
        // after mediaPlayer.start() has run.
        if (prepared) {
            mediaPlayer.start();
            jzvd.started();
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (prepared) {
            // The position in ms is cast to int because MediaPlayer.seekTo takes an int.
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Volume can be set as soon as a player exists, even before it is prepared.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        jzvd.prepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        jzvd.autoCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        jzvd.bufferProgress(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        jzvd.seekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        jzvd.error(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        jzvd.info(what, extra);
        // Returning false only reports the info as not handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        jzvd.videoSizeChanged(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface = null;
        // The player is detached first, then true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
