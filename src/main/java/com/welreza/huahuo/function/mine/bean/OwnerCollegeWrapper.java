package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

/**
 * Wraps a single OwnerCollegePage under ownersPage and implements both IBean and the recyclerview
 * ItemBean interface. The page is null until set.
 */
public class OwnerCollegeWrapper implements IBean, ItemBean {
    private OwnerCollegePage ownersPage;

    public OwnerCollegePage getOwnersPage() {
        return ownersPage;
    }

    public void setOwnersPage(OwnerCollegePage ownersPage) {
        this.ownersPage = ownersPage;
    }
}
