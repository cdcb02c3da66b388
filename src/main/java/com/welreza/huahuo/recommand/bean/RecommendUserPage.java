/*
 * One page of recommended users, with the list, the nextPage string and a flag that marks this
 * page as the last one.
 */
package com.welreza.huahuo.recommand.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RecommendUserPage implements IBean {

	private List<RecommendUser> list;
	private String nextPage;
	private boolean isLastPage;

	public List<RecommendUser> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
