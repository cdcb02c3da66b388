/*
 * One page of moments, with the list, the nextPage string and a flag that marks this page as the
 * last one. All are read-only.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class Moments implements IBean {

	private String nextPage;
	private List<Moment> list;
	private boolean isLastPage;

	public String getNextPage() {
		return nextPage;
	}

	public List<Moment> getList() {
		return list;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
