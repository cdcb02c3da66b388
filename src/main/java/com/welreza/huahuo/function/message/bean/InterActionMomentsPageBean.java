/*
 * A wrapper that holds one MomentsInterActionBean under interactionsPage; the field stays null
 * until setInteractionsPage is called.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

public class InterActionMomentsPageBean implements IBean {

    private MomentsInterActionBean interactionsPage;

    public MomentsInterActionBean getInteractionsPage() {
        return interactionsPage;
    }

    public void setInteractionsPage(MomentsInterActionBean interactionsPage) {
        this.interactionsPage = interactionsPage;
    }
}
