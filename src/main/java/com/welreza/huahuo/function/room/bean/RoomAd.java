/*
 * One RoomAd row: an image source, an int action code and a companion actionContent string.
 */
package com.welreza.huahuo.function.room.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class RoomAd implements IBean, ItemBean {

	private String imgSrc;
	private int action;
	private String actionContent;

	public String getImgSrc() {
		return imgSrc;
	}

	public int getAction() {
		return action;
	}

	public String getActionContent() {
		return actionContent;
	}
}
