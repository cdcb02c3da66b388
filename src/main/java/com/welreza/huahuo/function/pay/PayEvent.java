/*
 * Carries a payment outcome to PayActivity.onEvent, which acts on status 1, 2 and -1; status
 * defaults to 0 and msg to "".
 */
package com.welreza.huahuo.function.pay;

public class PayEvent {
    private int status;
    private String msg = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PayEvent{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
