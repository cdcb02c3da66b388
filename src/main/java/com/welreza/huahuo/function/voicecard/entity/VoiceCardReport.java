/*
 * Plain data holder for one voice card as read back from the server: its id, a hide state, a popup
 * text, the owner's UserInfo, a VoiceAttr with a version number, and playback data (play count,
 * source and duration). It is carried inside VoiceCardReportRO, which GetVoiceCardReportRequest
 * uses as its response type. Accessors pass values through unchanged, except that the hide state
 * is stored as an int and exposed as a boolean.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

public class VoiceCardReport implements IBean {

    private String voiceCardId;
    private int isHide;          // 是否是微隐状态, 非0是
    private String popupOpenTips; // 隐身去开启弹窗文案
    private UserInfo userInfo;   // 用户详情
    private VoiceAttr voiceAttr;
    private int voiceAttrVersion;

    private int playCount;
    private String voiceSrc;
    private int voiceDuration;

    public String getVoiceCardId() {
        return voiceCardId;
    }

    public void setVoiceCardId(String voiceCardId) {
        this.voiceCardId = voiceCardId;
    }

    /**
     * Any non-zero value counts as hidden: 0 gives false, while 1 or 2 both give true, so the
     * exact stored number cannot be read back.
     */
    public boolean getIsHide() {
        return this.isHide != 0;
    }

    public void setPopupOpenTips(String popupOpenTips) {
        this.popupOpenTips = popupOpenTips;
    }

    public String getPopupOpenTips() {
        return this.popupOpenTips;
    }

    /**
     * Takes the raw int, so callers can store any non-zero code, which getIsHide then folds to
     * true.
     */
    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getVoiceSrc() {
        return voiceSrc;
    }

    public void setVoiceSrc(String voiceSrc) {
        this.voiceSrc = voiceSrc;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public VoiceAttr getVoiceAttr() {
        return this.voiceAttr;
    }

    public void setVoiceAttr(VoiceAttr voiceAttr) {
        this.voiceAttr = voiceAttr;
    }

    public int getVoiceAttrVersion() {
        return this.voiceAttrVersion;
    }

    public void setVoiceAttrVersion(int voiceAttrVersion) {
        this.voiceAttrVersion = voiceAttrVersion;
    }
}
