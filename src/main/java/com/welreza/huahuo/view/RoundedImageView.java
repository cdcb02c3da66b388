/*
 * Image view that clips its content to a rounded rectangle covering the whole view. The corner
 * radius comes from the first attribute of its styleable and defaults to 10dp. onSizeChanged and
 * onDraw both rebuild the path from the current size, and onDraw applies it as a clip only around
 * the parent's drawing.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.imageLoader.LifeCallBackImageView;

public class RoundedImageView extends LifeCallBackImageView {

    // 添加圆角矩形路径
    private Path path = new Path();

    private float radius; // 圆角的大小

    private RectF rect = new RectF(); // 矩形

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // Index 0 is the first attribute in R.styleable.RoundedImageView; getDimension returns
        // pixels.
        radius = attributes.getDimension(0, DensityUtils.dp2px(10));
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saved count lets restoreToCount remove the clip after the image is drawn, so
        // whatever View.draw paints afterwards, such as the foreground, is not clipped. The path
        // is rebuilt each frame from the current size.
        int count = canvas.save();
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // 绘制圆角矩形
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.close();

        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.close();
    }
}
