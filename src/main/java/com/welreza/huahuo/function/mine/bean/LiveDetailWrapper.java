/*
 * Pairs one LiveDetailPage with a refresh-tips string. Both are null until set.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class LiveDetailWrapper implements IBean {

    private String refreshTips;
    private LiveDetailPage detailsPage;

    public String getRefreshTips() {
        return refreshTips;
    }

    public void setRefreshTips(String refreshTips) {
        this.refreshTips = refreshTips;
    }

    public LiveDetailPage getDetailsPage() {
        return detailsPage;
    }

    public void setDetailsPage(LiveDetailPage detailsPage) {
        this.detailsPage = detailsPage;
    }
}
