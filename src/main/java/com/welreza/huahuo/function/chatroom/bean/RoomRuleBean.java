package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class RoomRuleBean implements IBean {

	private String content;

	public String getContent() {
		return content;
	}
}
