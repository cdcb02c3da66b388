package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class RoomOnlineUserListBean implements IBean {

	private String avatarSrc;

	public String getAvatarSrc() {
		return avatarSrc;
	}
}
