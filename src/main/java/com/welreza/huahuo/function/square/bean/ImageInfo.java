/*
 * Describes one image by its source, tiny source, width and height. There are no setters, so the
 * constructor is the only place values are set.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

public class ImageInfo implements IBean {

	private String src;
	private int width;
	private int height;
	private String tinySrc;

	/**
	 * Sets only src, so width and height stay 0 and tinySrc stays null.
	 */
	public ImageInfo(String src) {
		this.src = src;
	}

	public ImageInfo(String src, String tinySrc, int width, int height) {
		this.src = src;
		this.tinySrc = tinySrc;
		this.width = width;
		this.height = height;
	}

	public String getSrc() {
		return src;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTinySrc() {
		return tinySrc;
	}
}
