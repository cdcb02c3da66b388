package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

public class MyGold implements IBean {

	private long gold;

	public long getGold() {
		return gold;
	}
}
