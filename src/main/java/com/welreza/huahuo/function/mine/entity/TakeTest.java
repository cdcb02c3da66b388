/*
 * One TakeTest list row with a title, a result text and an icon source string, all read-only.
 */
package com.welreza.huahuo.function.mine.entity;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class TakeTest implements IBean, ItemBean {

	private String title;
	private String result;
	private String iconSrc;

	public String getTitle() {
		return title;
	}

	public String getResult() {
		return result;
	}

	public String getIconSrc() {
		return iconSrc;
	}
}
