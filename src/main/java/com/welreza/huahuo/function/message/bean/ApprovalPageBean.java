/*
 * A wrapper that holds one ApprovalPageInfoBean under likedPage and only stores and returns it.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

//我的赞

public class ApprovalPageBean implements IBean {

    private ApprovalPageInfoBean likedPage;

    public ApprovalPageInfoBean getLikedPage() {
        return likedPage;
    }

    public void setLikedPage(ApprovalPageInfoBean likedPage) {
        this.likedPage = likedPage;
    }
}
