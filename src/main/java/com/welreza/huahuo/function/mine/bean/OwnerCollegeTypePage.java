/*
 * Holds a list of OwnerCollegeType values. getList returns the stored reference itself, and it is
 * null until setList is called.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class OwnerCollegeTypePage implements IBean {

    private List<OwnerCollegeType> list;

    public List<OwnerCollegeType> getList() {
        return list;
    }

    public void setList(List<OwnerCollegeType> list) {
        this.list = list;
    }
}
