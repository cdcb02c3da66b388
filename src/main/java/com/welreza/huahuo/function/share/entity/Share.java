/*
 * Holds one share's image source, share id, link, int type, title and subtitle. Only getters
 * expose them, and the class declares no constructor or setter.
 */
package com.welreza.huahuo.function.share.entity;

import com.welreza.huahuo.common.IBean;

public class Share implements IBean {

	private String imgSrc;
	private String shareId;
	private String link;
	private int type;
	private String title;
	private String subTitle;

	public String getImgSrc() {
		return imgSrc;
	}

	public String getShareId() {
		return shareId;
	}

	public String getLink() {
		return link;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
