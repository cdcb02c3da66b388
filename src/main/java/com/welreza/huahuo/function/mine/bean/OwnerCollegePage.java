/*
 * One page of OwnerCollege rows. nextPage names the following page as a string, and isLastPage
 * says whether to stop paging.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class OwnerCollegePage implements IBean {

	private String nextPage;
	private boolean isLastPage;
	private List<OwnerCollege> list;

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public List<OwnerCollege> getList() {
		return list;
	}
}
