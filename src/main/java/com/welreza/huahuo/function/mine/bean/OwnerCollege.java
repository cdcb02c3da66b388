/*
 * One OwnerCollege list row: title, desc, an image source string and a jumpLink string, all
 * read-only.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class OwnerCollege implements IBean, ItemBean {

	private String title;
	private String desc;
	private String imgSrc;
	private String jumpLink;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public String getJumpLink() {
		return jumpLink;
	}
}
