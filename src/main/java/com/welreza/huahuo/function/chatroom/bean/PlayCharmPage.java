package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class PlayCharmPage implements IBean {

	private List<PlayCharm> list;
	private String nextPage;
	private boolean isLastPage;

	public List<PlayCharm> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
