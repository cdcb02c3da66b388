/*
 * Holds the two status codes that OrderStatusRequest parses for one order: whether payment
 * succeeded, and how far sending the bought gold has got.
 */
package com.welreza.huahuo.function.pay.bean;

import com.welreza.huahuo.common.IBean;

public class OrderStatusBean implements IBean {
    //支付状态
    public static final int PAY_STATUS_FAILED = 0;
    public static final int PAY_STATUS_SUCCESSFUL = 1;
    //金币发送状态
    public static final int SEND_STATUS_UNSENT = 0;
    public static final int SEND_STATUS_SENDING = 1;
    public static final int SEND_STATUS_SENT = 2;

    // 充值的金币是否已发送 0:没有发送 1:正在发送 2:已发送
    private int sentSatus;
    // 支付状态 0:失败 1:成功
    private int payStatus;

    public int getSentSatus() {
        return sentSatus;
    }

    public void setSentSatus(int sentSatus) {
        this.sentSatus = sentSatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
