/*
 * One page of UserFollowBean entries with a flag that tells whether it is the last page. Unlike
 * RecentVisitorsPage, it carries no next-page value.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class UserFollowsBean implements IBean {
    private boolean isLastPage;
    private List<UserFollowBean> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<UserFollowBean> getList() {
        return list;
    }

    public void setList(List<UserFollowBean> list) {
        this.list = list;
    }
}
