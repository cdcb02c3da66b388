/*
 * Declares callbacks for a recording starting, failing with an integer error code, and stopping.
 */
package com.quaretor.mp3.listener;

public interface RecordListener {
    void onStart();
    void onError(int error);
    void onStop();
}
