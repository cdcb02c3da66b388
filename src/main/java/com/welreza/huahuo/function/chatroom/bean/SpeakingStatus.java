/*
 * Holds a single flag telling whether the speaker on the mic is silent; it defaults to false.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

/**
 * 麦上说话状态
 *
 */
public class SpeakingStatus implements IBean {

    /**
     * 是否静音
     */
	private boolean isSilent;

	public boolean isSilent() {
		return isSilent;
	}

	public void setSilent(boolean silent) {
		isSilent = silent;
	}
}
