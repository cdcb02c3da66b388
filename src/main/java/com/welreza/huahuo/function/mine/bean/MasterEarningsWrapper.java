/*
 * Wraps one MasterEarningsPage under detailsPage. The field is null until set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MasterEarningsWrapper implements IBean {

    private MasterEarningsPage detailsPage;

    public MasterEarningsPage getDetailsPage() {
        return detailsPage;
    }

    public void setDetailsPage(MasterEarningsPage detailsPage) {
        this.detailsPage = detailsPage;
    }
}
