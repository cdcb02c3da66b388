/*
 * Describes one ad as a list item, holding its image, an integer action code and that action's
 * content, all read-only.
 */
package com.welreza.huahuo.function.ad;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Ad implements IBean, ItemBean {

	private String imgSrc;
	private String actionContent;
	private int action;

	public String getImgSrc() {
		return imgSrc;
	}

	public String getActionContent() {
		return actionContent;
	}

	public int getAction() {
		return action;
	}
}
