/*
 * Abstract media listener that adds a callback taking an audio path, its duration and an
 * AudioController.
 */
package com.welreza.huahuo.function.square;

import com.renrerel.devkit.media.MediaListener;
import com.renrerel.devkit.media.core.AudioController;

public abstract class AudioPlayListener implements MediaListener {

    public abstract void onPlayback(String path, long duration, AudioController controller);

}
