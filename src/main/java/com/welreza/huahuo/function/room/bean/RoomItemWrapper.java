/*
 * One page of RoomListItem entries, not RoomItem. nextPage names the following page as a string,
 * and isLastPage says whether to stop paging.
 */
package com.welreza.huahuo.function.room.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RoomItemWrapper implements IBean {

	private List<RoomListItem> list;
	private String nextPage;
	private boolean isLastPage;

	public List<RoomListItem> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
