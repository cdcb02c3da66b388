/*
 * One page of recent visitors: the RecentVisitor list, whether this is the last page, and the
 * value for the next page.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RecentVisitorsPage implements IBean {
    /**
     * The field is named isLastPage and its accessors are isLastPage/setLastPage, the usual bean
     * pairing for a boolean.
     */
    private boolean isLastPage;//是否为最后一页
    /**
     * Kept as a String, so no arithmetic is done on it here.
     */
    private String nextPage;//下一页页码
    private List<RecentVisitor> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public List<RecentVisitor> getList() {
        return list;
    }

    public void setList(List<RecentVisitor> list) {
        this.list = list;
    }
}
