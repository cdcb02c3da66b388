/*
 * Describes one voice clip: sources, duration, background-voice fields and a playback state.
 * setState stores the new state, then synchronously passes it to the single registered listener.
 * Registering another listener replaces the earlier one, and null stops notification.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.square.callback.ValueListener;

public class VoiceInfo implements IBean {
    /**
     * State codes 0 to 3. Unlike Comment there is no PLAYED code, and a new instance starts at 0,
     * which is IDLE.
     */
    public static final int IDLE = 0;
    public static final int PAUSE = 1;
    public static final int PLAYING = 2;
    public static final int ERROR = 3;

    private String src;
    private int duration;
    private String bgVoiceId;
    /**
     * An int, not a boolean; this class gives no meaning to particular values.
     */
    private int hasBgVoice;
    private String pcmSrc;

    private int mState;

    private ValueListener<Integer> mStateValueListener;

    public ValueListener<Integer> getStateValueListener() {
        return mStateValueListener;
    }

    public void setStateValueListener(ValueListener<Integer> stateValueListener) {
        mStateValueListener = stateValueListener;
    }

    public int getState() {
        return mState;
    }

    /**
     * Fires on every call, even when the value is unchanged; setState(ERROR) passes 3. There is no
     * range check.
     */
    public void setState(int state) {
        mState = state;
        if (mStateValueListener != null) {
            mStateValueListener.onValueChanged(mState);
        }
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getPcmSrc() {
        return pcmSrc;
    }

    public void setPcmSrc(String pcmSrc) {
        this.pcmSrc = pcmSrc;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBgVoiceId() {
        return bgVoiceId;
    }

    public void setBgVoiceId(String bgVoiceId) {
        this.bgVoiceId = bgVoiceId;
    }

    public int getHasBgVoice() {
        return hasBgVoice;
    }

    public void setHasBgVoice(int hasBgVoice) {
        this.hasBgVoice = hasBgVoice;
    }
}
