package com.quaretor.mp3.utils;

import android.media.AudioFormat;

/**
 * Sample format of a recording: the AudioFormat encoding and the bytes one mono frame takes.
 */
public enum BitDepth {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    private final int audioFormat;
    private final int bytesPerFrame;

    BitDepth(int audioFormat, int bytesPerFrame) {
        this.audioFormat = audioFormat;
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }
}
