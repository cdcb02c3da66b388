/*
 * Carries the invite id returned when an invite is made, as a plain string.
 */
package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

/**
 * 邀请返回结果
 */

public class InviteResult implements IBean {
	private String inviteId;

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}
}
