/*
 * Settings read by the VoiceClip constructor: output suffix, volume threshold and clip length,
 * with setters returning this for chaining.
 */
package com.quaretor.mp3.utils;

public class RecordConfig {
    /**
     * ".wav" makes the clip write a WAV header; any other value gives raw PCM.
     */
    public String suffix=".pcm";

    Mode mode=Mode.ORIGNAL;
//    触发录制的音量阈值
    int threshold;
//    片段时长
    long maxDuration=-1;

    enum Mode{NEW,ORIGNAL}

    public RecordConfig setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public RecordConfig setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public RecordConfig setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }
}
