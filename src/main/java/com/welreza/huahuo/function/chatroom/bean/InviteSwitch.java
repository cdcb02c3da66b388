package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class InviteSwitch implements IBean {

	private boolean on;

	public boolean isOn() {
		return on;
	}
}
