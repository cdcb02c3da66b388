/*
 * One page of MomentInterActionBean rows. nextPage names the following page as a string, and
 * isLastPage says whether to stop paging.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MomentsInterActionBean implements IBean {

	private List<MomentInterActionBean> list;
	private String nextPage;
	private boolean isLastPage;

	public List<MomentInterActionBean> getList() {
		return list;
	}

	public String getNextPage() {
		return nextPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
