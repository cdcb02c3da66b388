/*
 * One IllegalRecord list row with content, result text and createdAt. createdAt is kept as a plain
 * string and is not parsed here.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class IllegalRecord implements IBean, ItemBean {

	private String content;
	private String createdAt;
	private String result;

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getResult() {
		return result;
	}
}
