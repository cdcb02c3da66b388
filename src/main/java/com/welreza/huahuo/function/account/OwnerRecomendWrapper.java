/*
 * Wraps a list of OwnerRecommend so the whole list can stand as one RecyclerView item.
 */
package com.welreza.huahuo.function.account;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

import java.util.List;

public class OwnerRecomendWrapper implements IBean ,ItemBean{

    private List<OwnerRecommend> ownerRecommendList; //推荐数据源

    public List<OwnerRecommend> getOwnerRecommendList() {
        return ownerRecommendList;
    }

    public void setOwnerRecommendList(List<OwnerRecommend> ownerRecommendList) {
        this.ownerRecommendList = ownerRecommendList;
    }

}
