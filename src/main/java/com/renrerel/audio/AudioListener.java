package com.renrerel.audio;

/**
 * Result of AudioHandler.decode: progress, then the composed file's path or an error text.
 */
public interface AudioListener {
    void onProgress(int progress, int total);

    void onSuccess(String path);

    void onError(String msg);
}
