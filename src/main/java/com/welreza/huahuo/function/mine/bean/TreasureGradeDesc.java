/*
 * Holds a title and a detail text, both read-only.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

public class TreasureGradeDesc implements IBean {

	private String title;
	private String detail;

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
