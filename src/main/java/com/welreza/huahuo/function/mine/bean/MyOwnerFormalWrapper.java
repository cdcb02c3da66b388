/*
 * Wraps a single MyOwnerFormalPage under ownersPage, and getOwnersPage returns null until that
 * page is set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MyOwnerFormalWrapper implements IBean {
    private MyOwnerFormalPage ownersPage;

    public MyOwnerFormalPage getOwnersPage() {
        return ownersPage;
    }

    public void setOwnersPage(MyOwnerFormalPage ownersPage) {
        this.ownersPage = ownersPage;
    }
}
