/*
 * Holds a PK identifier and a long timestamp behind plain getters and setters, with no JSON or
 * parcel logic of its own.
 */
package com.welreza.huahuo.function.chatroom.pk.bean;

import com.welreza.huahuo.common.IBean;

public class PkStartResult implements IBean {
    private String PKID;
    private long timeStamp;

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
