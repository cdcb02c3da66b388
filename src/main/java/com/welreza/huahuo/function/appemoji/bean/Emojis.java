/*
 * Describes one emoji as a list item: id, name, image, SVGA animation, weight, expiry, how long
 * its result shows and a type. The bean has no setters, so these values can only come from
 * whatever fills the fields.
 */
package com.welreza.huahuo.function.appemoji.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Emojis implements IBean, ItemBean {

	private String imgSrc;
	private String name;
	private int id;
	private String svgaSrc;
	private int weight;
	private int expire;
	private int resultShowDuration;
	private int type;

	public String getImgSrc() {
		return imgSrc;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getSvgaSrc() {
		return svgaSrc;
	}

	public int getWeight() {
		return weight;
	}

	public int getExpire() {
		return expire;
	}

	public int getResultShowDuration() {
		return resultShowDuration;
	}

	public int getType() {
		return type;
	}
}
