/*
 * One page of MasterEarnings rows. nextPage names the following page as a string, and isLastPage
 * says whether to stop paging.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MasterEarningsPage implements IBean {

	private List<MasterEarnings> list;
	private String nextPage;
	private boolean isLastPage;

	public List<MasterEarnings> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
