/*
 * Plain holder for a PK's phase number, identifier, end time willEndAt and PkResult, marked
 * Serializable.
 */
package com.welreza.huahuo.function.chatroom.pk.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;

public class PkStateData implements IBean, Serializable {
    private int phase;
    private String PKID;
    private long willEndAt;
    /**
     * PkResult, TeamInfo and TeamUserInfo all implement Serializable, so this nested result
     * serializes with the holder as long as its lists are serializable lists.
     */
    private PkResult result;

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
    }

    public long getWillEndAt() {
        return willEndAt;
    }

    public void setWillEndAt(long willEndAt) {
        this.willEndAt = willEndAt;
    }

    public PkResult getResult() {
        return result;
    }

    public void setResult(PkResult result) {
        this.result = result;
    }
}
