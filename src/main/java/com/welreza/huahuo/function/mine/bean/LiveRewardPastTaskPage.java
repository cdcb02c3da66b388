/*
 * One page of past days, each a LiveRewardDayTask, with a last-page flag and a string cursor for
 * the next page. LiveRewardPastTaskWrapper holds one of these.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class LiveRewardPastTaskPage implements IBean {

    /**
     * False by default, so an unset flag reads as more pages to come.
     */
    private boolean isLastPage;
    private String nextPage;
    private List<LiveRewardDayTask> list;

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

    public List<LiveRewardDayTask> getList() {
        return list;
    }

    public void setList(List<LiveRewardDayTask> list) {
        this.list = list;
    }
}
