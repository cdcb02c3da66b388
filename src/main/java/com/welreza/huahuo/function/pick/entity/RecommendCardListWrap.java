/*
 * Holds the recommended voice card page as its one field, matching the reply shape that
 * RecommendCardListRequest parses into.
 */
package com.welreza.huahuo.function.pick.entity;

import com.welreza.huahuo.common.IBean;

public class RecommendCardListWrap implements IBean {
    private RecommendCardList voiceCardsPage;

    public RecommendCardList getVoiceCardsPage() {
        return voiceCardsPage;
    }

    public void setVoiceCardsPage(RecommendCardList voiceCardsPage) {
        this.voiceCardsPage = voiceCardsPage;
    }
}
