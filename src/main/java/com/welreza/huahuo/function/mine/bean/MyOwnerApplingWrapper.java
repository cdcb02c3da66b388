/*
 * Wraps one MyOwnerApplyingPage under ownersPage, which is null until set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MyOwnerApplingWrapper  implements IBean {

    private MyOwnerApplyingPage ownersPage;

    public MyOwnerApplyingPage getOwnersPage() {
        return ownersPage;
    }

    public void setOwnersPage(MyOwnerApplyingPage ownersPage) {
        this.ownersPage = ownersPage;
    }
}
