/*
 * Plain data holder for a voice card's descriptive attributes: a main voice colour with two extra
 * colours, two similar voices, a music style, a character, a comment, and a heartbeat score with
 * its match text. Each field is read and written only through its own getter and setter, with no
 * checks or conversion, so any value set, including null, is returned unchanged. VoiceCardReport
 * holds one of these as its voiceAttr.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.welreza.huahuo.common.IBean;

public class VoiceAttr implements IBean {

    /**
     * The numbered fields come in pairs (extraVoiceColor1/2, similarVoice1/2), so each holds at
     * most two entries of its kind rather than a list.
     */
    private String mainVoiceColor;
    private String extraVoiceColor1;
    private String extraVoiceColor2;
    private String similarVoice1;
    private String similarVoice2;
    private String musicStyle;
    private String voiceCharacter;
    private String voiceComment;
    /**
     * Primitive int, so it reads 0 until set and never reads null, unlike the String fields beside
     * it.
     */
    private int heartbeatScore;
    private String heartbeatMatch;

    public String getMainVoiceColor() {
        return mainVoiceColor;
    }

    public void setMainVoiceColor(String mainVoiceColor) {
        this.mainVoiceColor = mainVoiceColor;
    }

    public String getExtraVoiceColor1() {
        return extraVoiceColor1;
    }

    public void setExtraVoiceColor1(String extraVoiceColor1) {
        this.extraVoiceColor1 = extraVoiceColor1;
    }

    public String getExtraVoiceColor2() {
        return extraVoiceColor2;
    }

    public void setExtraVoiceColor2(String extraVoiceColor2) {
        this.extraVoiceColor2 = extraVoiceColor2;
    }

    public String getSimilarVoice1() {
        return similarVoice1;
    }

    public void setSimilarVoice1(String similarVoice1) {
        this.similarVoice1 = similarVoice1;
    }

    public String getSimilarVoice2() {
        return similarVoice2;
    }

    public void setSimilarVoice2(String similarVoice2) {
        this.similarVoice2 = similarVoice2;
    }

    public String getMusicStyle() {
        return musicStyle;
    }

    public void setMusicStyle(String musicStyle) {
        this.musicStyle = musicStyle;
    }

    public String getVoiceCharacter() {
        return voiceCharacter;
    }

    public void setVoiceCharacter(String voiceCharacter) {
        this.voiceCharacter = voiceCharacter;
    }

    public String getVoiceComment() {
        return voiceComment;
    }

    public void setVoiceComment(String voiceComment) {
        this.voiceComment = voiceComment;
    }

    public int getHeartbeatScore() {
        return heartbeatScore;
    }

    public void setHeartbeatScore(int heartbeatScore) {
        this.heartbeatScore = heartbeatScore;
    }

    public String getHeartbeatMatch() {
        return heartbeatMatch;
    }

    public void setHeartbeatMatch(String heartbeatMatch) {
        this.heartbeatMatch = heartbeatMatch;
    }
}
