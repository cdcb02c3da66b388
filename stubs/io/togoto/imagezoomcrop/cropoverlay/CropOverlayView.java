// Stand-in for the app's fork of AndroidImageZoomCrop (io.togoto.imagezoomcrop): the overlay that dims all
// but a centred crop window (a circle or a rectangle of the given width:height ratio) and reports it.
package io.togoto.imagezoomcrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims all but a centred window, cut out by an even-odd path and outlined: a circle or ratio:1
 * rectangle inset a tenth of the width, shrunk to fit the height; 1000x600 at ratio 2 gives
 * 800x400 at (100,100).
 */
public class CropOverlayView extends View {
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean cropCircle;
    private int ratio = 1;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setCropCircle(boolean cropCircle) {
        this.cropCircle = cropCircle;
        invalidate();
    }

    public void setRatio(int ratio) {
        this.ratio = Math.max(ratio, 1);
        invalidate();
    }

    /** The crop window in this view's coordinates; valid from the measure pass on. */
    public Rect getImageBounds() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int margin = w / 10;
        int cw = w - 2 * margin;
        int ch = cw / ratio;
        if (ch > h - 2 * margin) {
            ch = Math.max(h - 2 * margin, 0);
            cw = ch * ratio;
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF window = new RectF(getImageBounds());
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropCircle) {
            path.addOval(window, Path.Direction.CW);
            canvas.drawPath(path, dim);
            canvas.drawOval(window, border);
        } else {
            path.addRect(window, Path.Direction.CW);
            canvas.drawPath(path, dim);
            canvas.drawRect(window, border);
        }
    }
}
