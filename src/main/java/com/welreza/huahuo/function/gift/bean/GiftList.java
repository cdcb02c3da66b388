/*
 * Holds one gift category as a mutable bean: its id, its display name and the list of gift ids
 * filed under it, each read and written through plain getters and setters.
 */
package com.welreza.huahuo.function.gift.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

/**
 * 礼物分类数据结构
 */
public class GiftList implements IBean {

    /**
     * 礼物分类ID
     */
    private String giftCateId;
    /**
     * 礼物分类名称
     */
    private String giftCateName;
    /**
     * 礼物分类下的礼物Id列表
     */
    private List<String> giftIds;

    public String getGiftCateName() {
        return giftCateName;
    }

    public void setGiftCateName(String giftCateName) {
        this.giftCateName = giftCateName;
    }

    public String getGiftCateId() {
        return giftCateId;
    }

    public void setGiftCateId(String giftCateId) {
        this.giftCateId = giftCateId;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this bean; null
     * until set.
     */
    public List<String> getGiftIds() {
        return giftIds;
    }

    public void setGiftIds(List<String> giftIds) {
        this.giftIds = giftIds;
    }
}
