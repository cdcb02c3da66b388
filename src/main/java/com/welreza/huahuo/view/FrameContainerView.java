/*
 * Draws border bitmaps around a descendant view found by id, and can redraw a second descendant on
 * top of those borders. Each layout pass finds both views again by searching the whole subtree.
 * dispatchDraw draws the children first. It then stretches every loaded bitmap over the anchor's
 * bounds, widened by half the border width, and draws the overlay child again so it sits above the
 * border. setFrame and setFrameArray replace the bitmap array and start async loads, which fill
 * slots and ask for a redraw.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.util.List;

/**
 * 容器View，在锚点View周围绘制边框图片。
 * <p/>
 */
public class FrameContainerView extends FrameLayout {
    // 绘制边框时绑定的View
    private View anchorView;
    /**
     * Antialiased paint shared by every border bitmap draw.
     */
    private Paint paint;
    private View overlayView;
    /**
     * One slot per url from the latest setFrameArray call; a slot stays null until its image
     * arrives, and null slots are skipped when drawing.
     */
    private Bitmap[] frames;
    /**
     * Shared across all arrays for the life of the view, so at most three cancellation reloads
     * ever happen.
     */
    private int retryCount;
    /**
     * Reused on every draw; holds the rectangle, in this container's coordinates, that the border
     * bitmaps are stretched over.
     */
    private Rect anchorBounds = new Rect();
    private int anchorId;
    private int overlayId;
    private int borderWidth;

    public FrameContainerView(Context context) {
        this(context, null);
    }

    public FrameContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attrs the defaults of 0 apply, so no anchor is found and no border is drawn.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FrameContainerView, 0, 0);
        anchorId = a.getResourceId(
                0, 0);
        borderWidth = a.getDimensionPixelOffset(
                2, 0);
        overlayId = a.getResourceId(
                1, 0);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Recycled only after all three values are read; the TypedArray must not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (anchorId != 0) {
            // Cleared before the search so a view that has left the tree is not kept.
            anchorView = null;
            View v = findChildById(anchorId, this);
            if (v != null) {
                anchorView = v;
            }
        }

        if (overlayId != 0) {
            overlayView = null;
            View v = findChildById(overlayId, this);
            if (v != null) {
                overlayView = v;
            }
        }
    }

    /**
     * Depth-first search that checks each child before descending into it; root itself is never
     * matched, and null means no descendant has the id.
     */
    protected View findChildById(int id, ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getId() == id) {
                return child;
            } else if (child instanceof ViewGroup) {
                View v = findChildById(id, (ViewGroup) child);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Adds up getX of the view and each ancestor below this container. Example: a child at x 10
     * inside a group at x 20 gives 30.
     */
    private float getOffsetX(View view) {
        float offsetX = 0;
        View temp = view;
        while (temp != this) {
            ViewParent parent = temp.getParent();
            offsetX += temp.getX();
            if (parent instanceof View) {
                temp = (View) (temp.getParent());
            }
        }
        return offsetX;
    }

    private float getOffsetY(View view) {
        float offsetY = 0;
        View temp = view;
        while (temp != this) {
            ViewParent parent = temp.getParent();
            offsetY += temp.getY();
            if (parent instanceof View) {
                temp = (View) temp.getParent();
            }
        }
        return offsetY;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frames == null || anchorView == null || anchorView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Half the border goes on each side. Example: borderWidth 8 with an anchor 100 wide at
        // offset 30 gives left 26 and right 134.
        int len = borderWidth / 2;
        anchorBounds.set((int) (getOffsetX(anchorView) - len), (int) (getOffsetY(anchorView) - len),
                (int) (getOffsetX(anchorView) + anchorView.getWidth() + len), (int) (getOffsetY(anchorView) + anchorView.getHeight() + len));
        // Drawn in array order, so later bitmaps cover earlier ones; a null source rect stretches
        // the whole bitmap.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                canvas.drawBitmap(frames[i], null, anchorBounds, paint);
            }
        }

        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            canvas.save();
            // drawChild places the child at its own x and y, so shifting by the full offset minus
            // that position puts a nested overlay where it really is. For a direct child the shift
            // is zero.
            canvas.translate(getOffsetX(overlayView) - overlayView.getX(), getOffsetY(overlayView) - overlayView.getY());
            drawChild(canvas, overlayView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Null clears the frames. A callback fills only the array it was started for, and only while
     * that array is still current.
     */
    public void setFrameArray(final String[] urls) {
        if (urls == null) {
            this.frames = null;
            return;
        }
        final Bitmap[] target = new Bitmap[urls.length];
        // The new array is made current before any load starts, so callbacks from earlier calls
        // fail their identity check and drop their results.
        this.frames = target;
        for (int j = 0; j < urls.length; j++) {
            final int index = j;
            AsyncImageLoader.getInstance().loadImage(
                    urls[j], new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (frames == target && frames.length > index) {
                                frames[index] = loadedImage;
                                // postInvalidate can be called off the UI thread.
                                postInvalidate();
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // A cancellation of the current array reloads every url. retryCount
                            // only ever grows here.
                            if (frames == target && retryCount < 3) {
                                // This builds a fresh array, so slots already loaded are dropped
                                // and the earlier callbacks are ignored.
                                setFrameArray(urls);
                                retryCount++;
                            }
                        }

                    });
        }
    }

    /**
     * 设置边框
     **/
    public void setFrame(List<PortraitBorders> list) {
        // Only the first entry's border source is used; a null or empty list, or a null first
        // entry, clears the frames.
        if (list != null && !list.isEmpty() && (list == null || list.get(0) != null)) {
            setFrameArray(new String[]{list.get(0).getBorderSrc()});
        } else {
            this.frames = null;
        }
    }
}
