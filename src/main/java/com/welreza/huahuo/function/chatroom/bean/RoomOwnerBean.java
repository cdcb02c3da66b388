package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class RoomOwnerBean implements IBean {

	private boolean owner;

	public boolean isOwner() {
		return owner;
	}
}
