/*
 * Bundles one page of MyOwnerFormalBean rows with paging state. nextPage is kept as a string and
 * isLastPage as a flag that callers can test before asking for more, and task carries a
 * MyOwnerFormalTask beside the rows.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MyOwnerFormalPage implements IBean {

    private String nextPage;
    private boolean isLastPage;
    private MyOwnerFormalTask task;
    private List<MyOwnerFormalBean> list;

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public MyOwnerFormalTask getTask() {
        return task;
    }

    public void setTask(MyOwnerFormalTask task) {
        this.task = task;
    }

    /**
     * Returns the stored list itself rather than a copy, or null if setList was never called.
     */
    public List<MyOwnerFormalBean> getList() {
        return list;
    }

    public void setList(List<MyOwnerFormalBean> list) {
        this.list = list;
    }
}
