/*
 * Wraps a single MyOwnerProbationPeriodPageBean under ownersPage. Unlike MyOwnerFormalWrapper, it
 * also implements the recyclerview ItemBean interface, so it can be passed where that type is
 * expected.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;
import com.renrerel.devkit.recyclerview.ItemBean;

public class MyOwnerProbationPeriodWrapper implements IBean, ItemBean {
    private MyOwnerProbationPeriodPageBean ownersPage;

    public MyOwnerProbationPeriodPageBean getOwnersPage() {
        return ownersPage;
    }

    public void setOwnersPage(MyOwnerProbationPeriodPageBean ownersPage) {
        this.ownersPage = ownersPage;
    }
}
