/*
 * Describes a notification attachment: icon, title and background image strings, plus an actionURL
 * to follow. It also exposes three public string constants whose names refer to topic, dynamic and
 * voice card jumps.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class NotifyAttachment implements IBean {

    /**
     * Compile-time constants; the fields below do not depend on them, so actionURL is never
     * checked against these values here.
     */
    public static final String JUMP_TO_TOPIC = "jumpTopic";
    public static final String JUMP_TO_DYNAMIC = "jumpDynamic";
    public static final String JUMP_TO_VOICECARD = "jumpVoiceCard";


    private String attachIcon;//attach图标
    private String attachTitle;//attach标题
    private String attachBgImg;//attach背景图
    private String actionURL;//URL跳转，通过uri方式跳转

    public String getAttachBgImg() {
        return attachBgImg;
    }

    public void setAttachBgImg(String attachBgImg) {
        this.attachBgImg = attachBgImg;
    }


    public String getAttachIcon() {
        return attachIcon;
    }

    public void setAttachIcon(String attachIcon) {
        this.attachIcon = attachIcon;
    }

    public String getAttachTitle() {
        return attachTitle;
    }

    public void setAttachTitle(String attachTitle) {
        this.attachTitle = attachTitle;
    }

    public String getActionURL() {
        return actionURL;
    }

    public void setActionURL(String actionURL) {
        this.actionURL = actionURL;
    }

}
