/*
 * Wraps the list of RankList entries behind a single getter.
 */
package com.welreza.huahuo.recommand.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class RankListWrapper implements IBean {

	private List<RankList> list;

	public List<RankList> getList() {
		return list;
	}
}
