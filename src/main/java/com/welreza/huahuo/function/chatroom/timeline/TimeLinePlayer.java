/*
 * Base class for one animated element on a controller's timeline. The controller injects itself as
 * load listener and parameter source, then calls startQuest. It waits until each player reports
 * through isInitialized or abort. After that it takes the view and layout params from the player.
 * On each tick it compares elapsed time with startTime and endTime, calling update while in range
 * and setting the playing and finished flags held here.
 */
package com.welreza.huahuo.function.chatroom.timeline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Map;

public abstract class TimeLinePlayer {
    private OnPlayerInitListener mListener;
    private OnPlayerGetParams mGetParams;
    private boolean isPlaying;
    private boolean isFinished;
    protected Context mContext;

    public TimeLinePlayer(Context context) {
        mContext = context;
    }

    public OnPlayerInitListener getListener() {
        return mListener;
    }

    /**
     * Empty by default; a subclass begins loading here and must eventually call isInitialized or
     * abort, otherwise the controller's timer never starts.
     */
    public void startQuest() {

    }

    public void setListener(OnPlayerInitListener listener) {
        mListener = listener;
    }

    public void setParams(OnPlayerGetParams getParams) {
        mGetParams = getParams;
    }

    /**
     * Returns null until the player has been added to a controller, which sets the parameter
     * source.
     */
    public Map<String,String> getParam() {
        if (mGetParams != null) {
            return mGetParams.getParams();
        }
        return null;
    }


    /**
     * Chooses the scale type from a marker key among the SVGA image keys, checked as FIT_CENTER,
     * FIT_XY, CENTER_CROP, then CENTER_INSIDE; missing data or no marker gives FIT_CENTER.
     */
    protected ImageView.ScaleType getSVGAScaleType(SVGAVideoEntity entity) {
        if (entity == null
                || entity.getMovieItem() == null
                || entity.getMovieItem().images == null)
            return ImageView.ScaleType.FIT_CENTER;
        if (entity.getMovieItem().images.containsKey("FIT_CENTER")) {
            return ImageView.ScaleType.FIT_CENTER;
        } else if (entity.getMovieItem().images.containsKey("FIT_XY")) {
            return ImageView.ScaleType.FIT_XY;
        }else if (entity.getMovieItem().images.containsKey("CENTER_CROP")) {
            return ImageView.ScaleType.CENTER_CROP;
        } else if (entity.getMovieItem().images.containsKey("CENTER_INSIDE")) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }else {
            return ImageView.ScaleType.FIT_CENTER;
        }
    }

    protected long getSVGATime(SVGAVideoEntity entity) {
        if (entity == null) return 0;
        // Duration in milliseconds from frame count and frame rate; 60 frames at 30 fps gives
        // 2000.
        return (long)(entity.getFrames() * 1000.0F/entity.getFPS());
    }


    /**
     * 创建view
     * @return 对应的view布局
     */
    public abstract View getView();

    public abstract ViewGroup.LayoutParams getLayoutParams(View view);

    /**
     * Reports load completion and always returns true; each call counts toward the controller's
     * total, which must reach exactly the player count.
     */
    public boolean isInitialized() {
        if (mListener != null) mListener.loaded(this);
        return true;
    }

    /**
     * Counts as loaded so one failing player does not hold back the timer, and marks it finished
     * so the controller never attaches its view.
     */
    public void abort() {
        if (mListener != null) mListener.loaded(this);
        setFinished(true);
    }

    public abstract long startTime();

    public abstract long endTime();

    public abstract void update(long pastTime);

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }


    /**
     * Drops the context and listener; the parameter source stays set.
     */
    public void onDestroy() {
        mContext = null;
        mListener = null;
    }
}
