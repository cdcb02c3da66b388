/*
 * Carries the outcome code of a share: 1 is success, 0 is failure and 2 is cancellation; any other
 * code matches none of the three checks.
 */
package com.welreza.huahuo.function.share;

/**
 * 分享事件
 */
public class ShareEvent {
    public int status;

    public ShareEvent(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isFailed() {
        return status == 0;
    }

    public boolean isCancelled() {
        return status == 2;
    }
}
