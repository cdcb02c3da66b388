/*
 * Callbacks that AudioRecorder delivers on its handler's thread while recording.
 */
package com.welreza.huahuo.component.audio;

public interface RecordListener {
    void onStart();
    void onTick(long elapsedTimeMillis);
    void onStop();
    void onError(int errorCode);
    void onComplete();
}
