/*
 * Wraps a reply's list of ads and returns the stored list itself.
 */
package com.welreza.huahuo.function.ad;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class Ads implements IBean {

	private List<Ad> list;

	public List<Ad> getList() {
		return list;
	}
}
