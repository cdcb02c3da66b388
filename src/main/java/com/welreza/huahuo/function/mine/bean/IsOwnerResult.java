/*
 * Result of an owner check: a flag, a link string for applying, and an application status code.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

/**
 * 主播团队长查询
 */
public class IsOwnerResult implements IBean {

    /**
     * Status codes 1 to 3 for getStatus. The status field defaults to 0, which matches none of
     * these constants.
     */
    public static final int STATUS_NOT_APPLY = 1;//未申请
    public static final int STATUS_CHECKING = 2;//审核中
    public static final int STATUS_NOT_PASS = 3;//审核不通过


    private boolean isOwner;
    private String applyOwnerUrl;
    private int status;

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getApplyOwnerUrl() {
        return applyOwnerUrl;
    }

    public void setApplyOwnerUrl(String applyOwnerUrl) {
        this.applyOwnerUrl = applyOwnerUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
