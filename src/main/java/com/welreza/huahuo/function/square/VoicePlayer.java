/*
 * Starts a recording for a path, duration string and time, reporting to a MediaListener, and stops
 * it.
 */
package com.welreza.huahuo.function.square;

import com.renrerel.devkit.media.MediaListener;

public interface VoicePlayer {


    void startRecord(String path, String duration, long time, MediaListener listener);

    void stopRecord();

}
