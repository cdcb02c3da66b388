/*
 * One music row: src, an md5 string, musicId, title and an integer duration whose unit is not set
 * here.
 */
package com.welreza.huahuo.function.publish.entity;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Music implements IBean, ItemBean {

	private String src;
	private String md5;
	private String musicId;
	private String title;
	private int duration;

	public String getSrc() {
		return src;
	}

	public String getMd5() {
		return md5;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}
}
