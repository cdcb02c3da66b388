/*
 * Name and h5Src of one rank list entry, read-only. It implements both IBean and ItemBean.
 */
package com.welreza.huahuo.recommand.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class RankList implements IBean, ItemBean {

	private String h5Src;
	private String name;

	public String getH5Src() {
		return h5Src;
	}

	public String getName() {
		return name;
	}
}
