/*
 * Draws the score bar in three layers: the full rounded bar in blue, the same bar in red clipped
 * to the red share, then both score texts. setScores only stores the values and invalidates, so
 * every change is redrawn through onDraw.
 */
package com.welreza.huahuo.function.chatroom.pk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * PK总分条：红队在左、蓝队在右，按两队分数比例分割，两端显示分数；都为0时各占一半。
 */
public class PkTotalScoreView extends View {
    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redScore;
    private int blueScore;

    public PkTotalScoreView(Context context) {
        this(context, null);
    }

    public PkTotalScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPaint.setColor(Color.parseColor("#FF4D6A"));
        bluePaint.setColor(Color.parseColor("#3D8BFF"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setScores(int redScore, int blueScore) {
        this.redScore = redScore;
        this.blueScore = blueScore;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for 18dp (54px at density 3); resolveSize lets an exact parent spec, or a
        // smaller at-most one, win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (18 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Summing as long avoids int overflow; e.g. red 30 and blue 10 on a 200px bar split at
        // 150px.
        long total = (long) redScore + blueScore;
        float split = total <= 0 ? getWidth() / 2f : getWidth() * (float) redScore / total;
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, bluePaint);
        canvas.save();
        // Clipping a full rounded rect keeps the red part's left end round and its cut edge
        // straight.
        canvas.clipRect(0, 0, split, getHeight());
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, redPaint);
        canvas.restore();
        // ascent is negative, so this baseline centers the text vertically in the bar.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Inset by the corner radius to keep the scores off the rounded ends.
        canvas.drawText(String.valueOf(redScore), radius, baseline, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(blueScore), getWidth() - radius, baseline, textPaint);
    }
}
