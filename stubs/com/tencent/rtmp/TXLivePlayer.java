// Stand-in for the Tencent LiteAV live player: no native decoder here, so a stream is accepted and
// marked playing, but nothing is drawn and no PCM is delivered.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void setAudioRawDataListener(ITXAudioRawDataListener listener) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** 0 when the play starts, -1 for an empty URL. */
    public int startPlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        playing = true;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public int stopRecord() {
        return 0;
    }

    public void pause() {
    }

    public boolean isPlaying() {
        return playing;
    }

    public interface ITXAudioRawDataListener {
        void onPcmDataAvailable(byte[] data, long timestamp);

        void onAudioInfoChanged(int sampleRate, int channels, int bits);
    }
}
