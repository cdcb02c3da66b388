/*
 * One page of topics, with the list, the nextPage string and a flag that marks this page as the
 * last one. All are read-only.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class TopicsPage implements IBean {

	private String nextPage;
	private List<TopicInfo> list;
	private boolean isLastPage;

	public String getNextPage() {
		return nextPage;
	}

	public List<TopicInfo> getList() {
		return list;
	}

	public boolean isLastPage() {
		return isLastPage;
	}
}
