/*
 * Paces a loop to a fixed rate of 30 frames per second by sleeping until each frame's scheduled
 * slot, measured from one anchor time. The interval is 1,000,000,000 / 30 = 33,333,333 ns. Call
 * reset() to re-anchor after a pause.
 */
package com.welreza.huahuo.utils;

/**
 * @title 限制帧率的类
 * @desc 只能用在纯城中, UI线程会卡
 *
 */
public final class FrameRateLimiter {
    private long frameIntervalNanos = 1000000000 / 30; // 30 fps
    private int frameCount;

    private static final String TAG = "k";
    private static long last, start;
    private static int t;
    private long lastFrameTimeNanos;

    /**
     * 让线程休眠，且不考虑由于线程切换引入的延迟时间
     */
    public void limitFrameRate() {
        try {
            // The first call sets the anchor. After 600000 frames the count restarts, which keeps
            // interval × count bounded.
            if (frameCount == 0 || frameCount > 600000) {
                lastFrameTimeNanos = System.nanoTime();
                frameCount = 0;
            }
            // 每一帧的截止时间
            long elapsedFrameTimeNanos = frameIntervalNanos * frameCount++;
            // 从每一帧开始判断是否过期
            long diff = (elapsedFrameTimeNanos - (System.nanoTime() - lastFrameTimeNanos));

            // 提早完成
            if (diff > 0) {
                // Thread.sleep takes milliseconds plus the leftover nanoseconds.
                Thread.sleep(diff / 1000000, (int) (diff % 1000000));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero count makes the next call re-anchor.
     */
    public void reset() {
        lastFrameTimeNanos = 0;
        frameCount = 0;
    }

}
