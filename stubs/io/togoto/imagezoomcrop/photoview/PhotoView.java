// Stand-in for the app's fork of AndroidImageZoomCrop (io.togoto.imagezoomcrop): an ImageView whose image is
// dragged and pinch-zoomed under the crop window (from IGetImageBounds) and always covers it;
// getCroppedImage cuts the part of the bitmap under the window.
package io.togoto.imagezoomcrop.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Drags and pinch zooms post onto one matrix, and after each keepCovering scales up to minScale
 * and shifts any edge that has moved inside the crop window back out. fit sets minScale to the
 * larger window/image ratio and centres the image: an 800x400 window over a 400x400 image gives 2;
 * without a drawable or window it waits, via fitPending, for the next layout. getCroppedImage maps
 * the window through the inverse matrix and clamps it into the bitmap.
 */
public class PhotoView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private IGetImageBounds boundsListener;
    private float minScale;
    private boolean fitPending;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovering();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                keepCovering();
                return true;
            }
        });
    }

    public void setImageBoundsListener(IGetImageBounds listener) {
        boundsListener = listener;
    }

    private Rect bounds() {
        Rect r = boundsListener == null ? null : boundsListener.getImageBounds();
        return r != null ? r : new Rect(0, 0, getWidth(), getHeight());
    }

    /** Drops any zoom and drag; the image is fitted again on the next layout. */
    public void reset() {
        matrix.reset();
        setImageMatrix(matrix);
        fitPending = true;
        requestLayout();
    }

    /** The smallest zoom at which the image still covers the crop window, centred on it. */
    public void setMinimumScaleToFit() {
        fitPending = true;
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        Rect b = bounds();
        if (d == null || b.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        minScale = Math.max(b.width() / (float) dw, b.height() / (float) dh);
        matrix.setScale(minScale, minScale);
        matrix.postTranslate(b.exactCenterX() - dw * minScale / 2, b.exactCenterY() - dh * minScale / 2);
        setImageMatrix(matrix);
        fitPending = false;
    }

    private void keepCovering() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        if (values[Matrix.MSCALE_X] < minScale) {
            float f = minScale / values[Matrix.MSCALE_X];
            matrix.postScale(f, f);
        }
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        Rect b = bounds();
        float dx = image.left > b.left ? b.left - image.left : image.right < b.right ? b.right - image.right : 0;
        float dy = image.top > b.top ? b.top - image.top : image.bottom < b.bottom ? b.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (fitPending) {
            fit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    /** The part of the bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF r = new RectF(bounds());
        inverse.mapRect(r);
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(r.width())));
        int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(r.height())));
        return Bitmap.createBitmap(source, left, top, width, height);
    }
}
