/*
 * Holds the moment search response as one Moments page, which MomentSearchRequest names as its
 * response type.
 */
package com.welreza.huahuo.function.search.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.square.bean.Moments;

public class MomentSearch implements IBean {

    private Moments momentsPages;

    public Moments getMomentsPages() {
        return momentsPages;
    }

    public void setMomentsPages(Moments momentsPages) {
        this.momentsPages = momentsPages;
    }

}
