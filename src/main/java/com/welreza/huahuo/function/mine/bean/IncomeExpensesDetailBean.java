/*
 * One page of income and expense entries, with two cursors for the next request: a year-month
 * string and an int page number.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.ArrayList;

/**
 * 收支明细
 */
public class IncomeExpensesDetailBean implements IBean {

    private String nextYearMonth;
    /**
     * An int, so an unset value reads as 0 rather than null.
     */
    private int nextPage;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that type.
     */
    private ArrayList<IncomeExpensesBean> list;

    public String getNextYearMonth() {
        return nextYearMonth;
    }

    public void setNextYearMonth(String nextYearMonth) {
        this.nextYearMonth = nextYearMonth;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public ArrayList<IncomeExpensesBean> getList() {
        return list;
    }

    public void setList(ArrayList<IncomeExpensesBean> list) {
        this.list = list;
    }
}
