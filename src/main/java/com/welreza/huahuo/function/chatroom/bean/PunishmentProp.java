package com.welreza.huahuo.function.chatroom.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class PunishmentProp implements IBean, ItemBean {

	private String imgSrc;
	private String name;
	private String id;

	public String getImgSrc() {
		return imgSrc;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
