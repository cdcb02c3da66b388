/*
 * Pairs the sender and receiver AngelWinnerUsers of one angel record. TopGroup exposes this pair
 * through its topgroup field, and either side stays null until it is set.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import com.welreza.huahuo.common.IBean;

/**
 * 天使列表中包裹赠与/接受
 */
public class AngelWinnerWrapper implements IBean {

    private AngelWinnerUsers sender;
    private AngelWinnerUsers receiver;

    public AngelWinnerUsers getSender() {
        return sender;
    }

    public void setSender(AngelWinnerUsers sender) {
        this.sender = sender;
    }

    public AngelWinnerUsers getReceiver() {
        return receiver;
    }

    public void setReceiver(AngelWinnerUsers receiver) {
        this.receiver = receiver;
    }
}
