// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): an ImageView that "plays" its SVGADrawable:
// it steps through the animation's frames at its fps on the main thread, loops the set number of times
// (0 = forever) and reports steps, repeats and the end to its SVGACallback. Nothing is drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the library's view, which stops its animation when detached from the window, this one
 * keeps posting ticks after detachment until its loops end or stopAnimation is called.
 */
public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private int frame;
    private int loopsDone;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            SVGAVideoEntity item = videoItem();
            if (!animating || item == null) {
                return;
            }
            int frames = Math.max(item.getFrames(), 1);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
            frame++;
            if (frame >= frames) {
                frame = 0;
                loopsDone++;
                if (loops > 0 && loopsDone >= loops) {
                    animating = false;
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            // An fps of 0 counts as 1, so each frame waits one second instead of the call failing;
            // fps 30 waits 33 ms.
            handler.postDelayed(this, 1000L / Math.max(item.getFPS(), 1));
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SVGAVideoEntity videoItem() {
        return getDrawable() instanceof SVGADrawable ? ((SVGADrawable) getDrawable()).getVideoItem() : null;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        handler.removeCallbacks(tick);
        if (videoItem() == null) {
            return;
        }
        animating = true;
        frame = 0;
        loopsDone = 0;
        handler.post(tick);
    }

    public void stopAnimation() {
        handler.removeCallbacks(tick);
        if (animating) {
            animating = false;
            if (callback != null) {
                callback.onPause();
            }
        }
    }
}
