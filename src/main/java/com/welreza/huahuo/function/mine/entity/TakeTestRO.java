/*
 * One page of TakeTest entries with an int isLastPage flag; both are plain stored values, so the
 * list stays null until setList runs.
 */
package com.welreza.huahuo.function.mine.entity;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class TakeTestRO implements IBean {

    private List<TakeTest> list;

    private int isLastPage;

    public List<TakeTest> getList() {
        return list;
    }

    public void setList(List<TakeTest> list) {
        this.list = list;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }
}
