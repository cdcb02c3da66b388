/*
 * Bundles a post's content: text, an image list, and video and voice details, each with a plain
 * getter and setter.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MomentInfo implements IBean {
    private String content;
    /**
     * The list reference is kept as given; null and empty are both possible and are not told apart
     * here.
     */
    private List<ImageInfo> imgInfoList;
    private VideoInfo videoInfo;
    /**
     * Voice object whose playback state can notify its own listener.
     */
    private VoiceInfo voiceInfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageInfo> getImgInfoList() {
        return imgInfoList;
    }

    public void setImgInfoList(List<ImageInfo> imgInfoList) {
        this.imgInfoList = imgInfoList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }
}
