/*
 * Pairs a Moment with a list named godComments, held by reference. It does not fill or filter the
 * list, and it does not read Comment.isGod.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MomentDetail implements IBean {
    private Moment moment;
    private List<Comment> godComments;

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public List<Comment> getGodComments() {
        return godComments;
    }

    public void setGodComments(List<Comment> godComments) {
        this.godComments = godComments;
    }
}
