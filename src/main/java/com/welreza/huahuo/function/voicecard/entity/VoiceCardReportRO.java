/*
 * Single-field wrapper whose voiceCard property holds the VoiceCardReport;
 * GetVoiceCardReportRequest names it as the type its response is parsed into.
 */
package com.welreza.huahuo.function.voicecard.entity;

import com.welreza.huahuo.common.IBean;

public class VoiceCardReportRO implements IBean {

    private VoiceCardReport voiceCard;

    public VoiceCardReport getVoiceCard() {
        return voiceCard;
    }

    public void setVoiceCard(VoiceCardReport voiceCard) {
        this.voiceCard = voiceCard;
    }
}
