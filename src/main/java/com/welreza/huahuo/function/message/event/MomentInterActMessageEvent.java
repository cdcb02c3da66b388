/*
 * An event that carries either an IM Message or a clear flag. Each constructor sets only one of
 * the two.
 */
package com.welreza.huahuo.function.message.event;

import io.rong.imlib.model.Message;

public class MomentInterActMessageEvent {

    private Message message;
    private boolean isClear;

    /**
     * Leaves isClear false.
     */
    public MomentInterActMessageEvent(Message message) {
        this.message = message;
    }

    /**
     * Leaves message null.
     */
    public MomentInterActMessageEvent(boolean isClear) {
        this.isClear = isClear;
    }

    public boolean isClear(){
        return this.isClear;
    }

    @Override
    public String toString() {
        return "MomentInterActMessageEvent{" +
                "message=" + message +
                ", isClear=" + isClear +
                '}';
    }
}
