/*
 * Pairs a page of charm rows, of type CharmPage, with a title string.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class CharmWrapper implements IBean {

	private CharmPage charmsPage;
	private String title;

	public CharmPage getCharmsPage() {
		return charmsPage;
	}

	public String getTitle() {
		return title;
	}
}
