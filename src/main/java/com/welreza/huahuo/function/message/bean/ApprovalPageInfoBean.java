/*
 * One page of received likes: its items, the next page value, and whether this page is the last
 * one.
 */
package com.welreza.huahuo.function.message.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class ApprovalPageInfoBean implements IBean {

	private String nextPage;
	private List<ApprovalItemBean> list;
	private boolean isLastPage;

	public String getNextPage() {
		return nextPage;
	}

	public List<ApprovalItemBean> getList() {
		return list;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
