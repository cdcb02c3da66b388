package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

/**
 * Bundles one page of MyOwnerProbationPeriodBean rows with paging state: nextPage as a string,
 * isLastPage as a flag, and a MyOwnerProbationPeriodTask in task.
 */
public class MyOwnerProbationPeriodPageBean implements IBean {

    private String nextPage;
    private boolean isLastPage;
    private MyOwnerProbationPeriodTask task;
    private List<MyOwnerProbationPeriodBean> list;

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

    public MyOwnerProbationPeriodTask getTask() {
        return task;
    }

    public void setTask(MyOwnerProbationPeriodTask task) {
        this.task = task;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it show in this
     * page, and it returns null when setList was never called.
     */
    public List<MyOwnerProbationPeriodBean> getList() {
        return list;
    }

    public void setList(List<MyOwnerProbationPeriodBean> list) {
        this.list = list;
    }
}
