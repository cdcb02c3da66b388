/*
 * Round countdown button: a filled circle, a white ring that shrinks as time passes, a fixed
 * number, and a smaller hint line below it. startCountdown runs a 3 s animator that turns the
 * elapsed fraction into the ring's start and sweep angles and into an internal count from 10 down
 * to 0. setCurrentCount calls the FinishListener when that count reaches 0. The ring bounds come
 * from onSizeChanged, and the countdown is cancelled when the view leaves the window.
 */
package com.welreza.huahuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.StringUtils;

public class RepeatSendButton extends View {


    private Paint backgroundPaint, ringPaint;
    private TextPaint countPaint, hintPaint;

    private int ringInset, textGap;

    private RectF ringRect;

    private String hintText;

    private ValueAnimator countdownAnimator;

    private int remainingCount = 10;

    private String countText = "";

    private FinishListener finishListener;

    private int startAngle = -90; // 剩余时间的开始角度

    private int sweepAngle = 360; // 剩余时间划过的角度

    /**
     * Bound to the looper of the thread that creates the view. Each message handled lowers the
     * count by one through setCurrentCount; on reaching 0 it cancels the animator and calls
     * onFinish.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            remainingCount--;
            setCurrentCount(remainingCount);
            if(remainingCount == 0) {
                cancelCountdown();
                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        }
    };

    public void setOnTimerFinishListener(FinishListener listener){
        this.finishListener=listener;
    }

    public RepeatSendButton(Context context) {
        super(context);
        initPaints();
    }

    public RepeatSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RepeatSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountdown();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke is added to the inset so the stroked ring stays inside it. At density 2
        // the 2dp stroke is 4px, giving a rim of 2 and an inset of 8, so a 100px view gets an oval
        // from 10 to 90.
        int rimWidth = (int) ringPaint.getStrokeWidth() / 2;
        ringRect = new RectF(ringInset + rimWidth, ringInset + rimWidth, w - ringInset - rimWidth, h - ringInset - rimWidth);
    }

    private void initPaints() {
        // 控件背景的画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.title_bar_background));
        // 进度条的画笔
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px( 2));
        ringPaint.setStyle(Paint.Style.STROKE);
        // 绘制剩余次数的画笔
        countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setAntiAlias(true);
        countPaint.setTextSize(DensityUtils.dp2px(16));
        countPaint.setColor(Color.WHITE);
        // 提示语的画笔
        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setAntiAlias(true);
        hintPaint.setTextSize(DensityUtils.dp2px(12));
        hintPaint.setColor(Color.WHITE);


        ringInset = DensityUtils.dp2px(4); // 圆环与控件外边的距离
        textGap = DensityUtils.dp2px(5);  // 提示语与剩余次之间的距离
        hintText = getResources().getString(R.string.send_repeat); //提示语
    }

    /**
     * 改变提示语
     */
    public void showLimitHint() {
        hintText = getResources().getString(R.string.send_limit);
        invalidate();
    }

    /**
     * 开始进行计时
     */
    public void startCountdown(int count) {
        // Resets the count to 10 first, which fires nothing since the target is not 0. It then
        // cancels any running animator and restores the repeat hint. The count argument is only
        // shown as text; the animator always drives the internal count from 10.
        setCurrentCount(10);
        cancelCountdown();
        hintText = getResources().getString(R.string.send_repeat);
        countText = Integer.toString(count);
        countdownAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        countdownAnimator.setDuration(3000L);
        countdownAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // At value 0.25 the angle is 90, so the arc starts at 0 (three o'clock) and sweeps 270
            // degrees, and the count is round(7.5) = 8. From value 0.95 the count rounds to 0 and
            // the listener fires on that first update.
            int angle = (int) (360 * value);
            startAngle = angle - 90;
            sweepAngle = 360 - angle;
            setCurrentCount(Math.round((1 - value) * 10));
            invalidate();
        });
        countdownAnimator.setTarget(this);
        countdownAnimator.start();
    }


    /**
     * Does nothing before the first startCountdown. Cancelling leaves the angles and count where
     * they stopped.
     */
    public void cancelCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    /**
     * Moving to 0 from another count notifies the listener.
     */
    private void setCurrentCount(int currentCount) {
        // A second call with 0 after 0 does not call the listener again. Every call redraws.
        int previousCount = this.remainingCount;
        this.remainingCount = currentCount;
        if (currentCount == 0 && previousCount != 0){
            if(finishListener!=null){
                finishListener.onFinish();
            }
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            // 绘制背景
            float radius = w / 2;
            // The circle's radius is half the width, and it is centred at (w/2, h/2).
            canvas.drawCircle(radius, h / 2, radius, backgroundPaint);
            // 绘制圆环
            canvas.drawArc(ringRect, startAngle, sweepAngle, false, ringPaint);
            // 绘制文字
            int hintWidth = (int) StringUtils.getTextWidth(hintPaint, hintText);
            int hintHeight = (int) StringUtils.getTextHeight(hintPaint);
            int countWidth = (int) StringUtils.getTextWidth(countPaint, countText);
            int countHeight = (int) StringUtils.getTextHeight(countPaint);
            // Number and hint form one block centred vertically, and the number's baseline sits
            // countHeight below the block top. With h=100, gap 10, hint 15 and count 20: baseline
            // (100-10-15-20)/2+20 = 47, and the hint baseline is 47+15+10 = 72.
            int countBaseline = (h - textGap - hintHeight - countHeight) / 2 + countHeight;
            canvas.drawText(countText, (w - countWidth) / 2, countBaseline, countPaint);
            canvas.drawText(hintText, (w - hintWidth) / 2, countBaseline + hintHeight + textGap, hintPaint);
        }
    }

}
