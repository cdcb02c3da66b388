/*
 * One page of Charm entries, with a last-page flag and a next-page cursor held as a string.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

/**
 * 魅力值
 */
public class CharmPage implements IBean {

    private boolean isLastPage;
    /**
     * A String here, unlike the int page number in IncomeExpensesDetailBean.
     */
    private String nextPage;
    private List<Charm> list;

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

    public List<Charm> getList() {
        return list;
    }

    public void setList(List<Charm> list) {
        this.list = list;
    }
}
