// Stand-in for the app's fork of ShadowImageView (com.yinglan.shadowimageview): a round image with a
// coloured shadow around it. getRoundImageView() is the image to load into; a(color) sets the shadow colour
// and a() applies it (the fork's names, kept as the app calls them).
package com.yinglan.shadowimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ShadowImageView extends FrameLayout {
    private final ImageView roundImageView;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shadowRadius;
    private int shadowColor = 0x33000000;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowRadius = (int) (4 * getResources().getDisplayMetrics().density);
        roundImageView = new ImageView(context);
        roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundImageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        roundImageView.setClipToOutline(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        addView(roundImageView, params);
        a();
    }

    public ImageView getRoundImageView() {
        return roundImageView;
    }

    /** Sets the shadow colour; a() applies it. */
    public ShadowImageView a(int color) {
        shadowColor = color;
        return this;
    }

    public void a() {
        shadowPaint.setColor(shadowColor);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2f, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - shadowRadius;
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, shadowPaint);
        }
    }
}
