/*
 * Recording lifecycle callbacks, with progress given per segment as elapsed and total time.
 */
package com.welreza.huahuo.component.audio;

public interface RecordProgressListener {
    void onStart();
    void onProgress(int segment, long elapsedTime, long totalTime);
    void onStop();
    void onComplete();
}
