package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

/**
 * Holds two withdrawal amounts, expectMoney and serviceCharge, both as strings. No arithmetic or
 * parsing is done here.
 */
public class WithdrawResult implements IBean {

    private String expectMoney;
    private String serviceCharge;

    public String getExpectMoney() {
        return expectMoney;
    }

    public void setExpectMoney(String expectMoney) {
        this.expectMoney = expectMoney;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }
}
