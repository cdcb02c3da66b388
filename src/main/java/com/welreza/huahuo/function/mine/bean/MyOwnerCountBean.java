/*
 * Holds three int counts, named apply, probation and formal, with plain accessors and a toString
 * that prints all three.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class MyOwnerCountBean implements IBean {

    private int applyNum;
    private int probationNum;
    private int formalNum;

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getProbationNum() {
        return probationNum;
    }

    public void setProbationNum(int probationNum) {
        this.probationNum = probationNum;
    }

    public int getFormalNum() {
        return formalNum;
    }

    public void setFormalNum(int formalNum) {
        this.formalNum = formalNum;
    }

    @Override
    public String toString() {
        // Builds the text from all three fields. For example, applyNum 2, probationNum 1 and
        // formalNum 5 give MyOwnerCountBean{applyNum=2, probationNum=1, formalNum=5}.
        return "MyOwnerCountBean{" +
                "applyNum=" + applyNum +
                ", probationNum=" + probationNum +
                ", formalNum=" + formalNum +
                '}';
    }
}
