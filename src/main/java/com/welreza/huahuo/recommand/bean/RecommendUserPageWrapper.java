/*
 * Wraps a single RecommendUserPage in the userRecommend field, so a parsed response object can
 * also be placed in a recycler list as an item.
 */
package com.welreza.huahuo.recommand.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class RecommendUserPageWrapper implements IBean, ItemBean {

    private RecommendUserPage userRecommend;

    public RecommendUserPage getUserRecommend() {
        return userRecommend;
    }

    public void setUserRecommend(RecommendUserPage userRecommend) {
        this.userRecommend = userRecommend;
    }
}
