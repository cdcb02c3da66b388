/*
 * One page of LiveDetail rows. nextPage names the following page as a string, and isLastPage says
 * whether to stop paging.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class LiveDetailPage implements IBean {

	private List<LiveDetail> list;
	private String nextPage;
	private boolean isLastPage;

	public List<LiveDetail> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
