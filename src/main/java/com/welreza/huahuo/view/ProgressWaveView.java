/*
 * Draws a thin black rounded bar, 4dp wide, whose left edge sits at progress times the view width,
 * so it marks a position instead of filling up to it. onLayout stores the size and rebuilds the
 * paint, and setProgress stores the value and redraws. Nothing is drawn while progress is 0.
 */
package com.welreza.huahuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.utils.DensityUtils;

/**
 * 进度条
 */

public class ProgressWaveView extends View{



    private int padding = 2;  // 内边距
    private Paint wavePaint; // 波浪的画笔
    private int viewWidth; //控件的宽度
    private int viewHeight; //控件的高度

    private float progress; // 记录进度条的进度
    private RectF progressRect = new RectF(); // 进度条绘制的大小
    public ProgressWaveView(Context context) {
        super(context);
    }

    public ProgressWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private void initPaint() {

        // 波浪的画笔
        wavePaint = new Paint();
        wavePaint.setColor(Color.parseColor("#FF000000"));
        wavePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 4));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(progress != 0){
            // progress is used as a fraction of the width. For example, 0.5 in a 300px view spans
            // 150 to 150 plus 4dp, and values above 1 land past the right edge.
            float left = progress*viewWidth;
            float right = progress * viewWidth + DensityUtils.dp2px(4) ;
            // padding is 2 raw pixels, not dp, above and below the bar.
            progressRect.set(left,  padding, right, viewHeight - padding);
            canvas.drawRoundRect(progressRect,  DensityUtils.dp2px(10), DensityUtils.dp2px(10), wavePaint);
        }
    }


    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = r - l;
        viewHeight =  b - t;
        // Rebuilt on every layout pass, so the paint exists only from the first layout onward.
        initPaint();
    }
}
