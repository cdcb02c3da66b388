/*
 * Carries the momentId of a posted moment; every moment request in this package parses its
 * moment/post reply into this type.
 */
package com.welreza.huahuo.function.publish.entity;

import com.welreza.huahuo.common.IBean;

public class UploadMoment implements IBean {
    private String momentId;

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
}
