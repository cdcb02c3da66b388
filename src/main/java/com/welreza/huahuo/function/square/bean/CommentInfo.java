/*
 * Carries a comment's content details: voice sources, transcript text, duration, city and a flag
 * named isToComment. Each is exposed through a plain getter and setter, with no listeners or
 * checks.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class CommentInfo implements IBean {
    private String voiceSrc;
    private String voicePcmSrc;
    private String voiceText;

    private String city;
    /**
     * Int with no unit defined here; it stays 0 until setVoiceDuration is called.
     */
    private int voiceDuration;
    /**
     * Separate from Comment.toComment; nothing in this class links this flag to that reference.
     */
    private boolean isToComment;



    public String getVoicePcmSrc() {
        return voicePcmSrc;
    }

    public void setVoicePcmSrc(String voicePcmSrc) {
        this.voicePcmSrc = voicePcmSrc;
    }

    public String getVoiceSrc() {
        return voiceSrc;
    }

    public void setVoiceSrc(String voiceSrc) {
        this.voiceSrc = voiceSrc;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public boolean isToComment() {
        return isToComment;
    }

    public void setToComment(boolean toComment) {
        isToComment = toComment;
    }
}
