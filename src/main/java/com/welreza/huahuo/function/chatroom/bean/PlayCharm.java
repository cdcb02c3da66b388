package com.welreza.huahuo.function.chatroom.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

public class PlayCharm implements IBean, ItemBean {

	private UserInfo user;
	private int score;

	public UserInfo getUser() {
		return user;
	}

	public int getScore() {
		return score;
	}
}
