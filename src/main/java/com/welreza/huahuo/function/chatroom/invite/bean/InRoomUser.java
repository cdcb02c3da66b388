package com.welreza.huahuo.function.chatroom.invite.bean;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.function.account.UserInfo;

import java.util.List;

public class InRoomUser implements IBean {

	private List<UserInfo> list;
	private String nextPage;
	private boolean isLastPage;

	public List<UserInfo> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
