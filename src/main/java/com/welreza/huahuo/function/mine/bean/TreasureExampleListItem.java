package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

/**
 * Holds one example row: an icon source plus two text values. It implements IBean and the
 * recyclerview ItemBean interface.
 */
public class TreasureExampleListItem implements IBean, ItemBean {

    private String wealthLevelIconSrc;
    /**
     * The level and the needed amount are both kept as ready-made text rather than numbers, so
     * this class does no formatting or comparison.
     */
    private String levelText;
    private String needWealthText;

    public String getWealthLevelIconSrc() {
        return wealthLevelIconSrc;
    }

    public void setWealthLevelIconSrc(String wealthLevelIconSrc) {
        this.wealthLevelIconSrc = wealthLevelIconSrc;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getNeedWealthText() {
        return needWealthText;
    }

    public void setNeedWealthText(String needWealthText) {
        this.needWealthText = needWealthText;
    }
}
