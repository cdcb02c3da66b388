package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class RoomPlayingBean implements IBean {

	private int roomId;

	public int getRoomId() {
		return roomId;
	}
}
