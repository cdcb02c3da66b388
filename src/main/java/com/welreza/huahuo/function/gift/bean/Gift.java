/*
 * Read-only bean for one gift entry, holding display sources, an id and type, numeric price,
 * position and weight values, timing fields and description texts. Implementing ItemBean as well
 * as IBean lets one object serve both as a parsed entry and as a recycler list item. Every field
 * is reachable only through its getter, so an unset field reads 0, false or null.
 */
package com.welreza.huahuo.function.gift.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class Gift implements IBean, ItemBean {

	private int gold;
	private String name;
	private String imgSrc;
	private boolean otherSend;
	private String id;
	private int type;
	private int position;
	private String svgSrc;
	private int weight;
	private long duration;
	private int startedAt;
	private long endedAt;
	private String description;
	private String descriptionUrl;
	private boolean lian;
	private String description2;

	public int getGold() {
		return gold;
	}

	public String getName() {
		return name;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public boolean isOtherSend() {
		return otherSend;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getPosition() {
		return position;
	}

	public String getSvgSrc() {
		return svgSrc;
	}

	public int getWeight() {
		return weight;
	}

	public long getDuration() {
		return duration;
	}

	public int getStartedAt() {
		return startedAt;
	}

	public long getEndedAt() {
		return endedAt;
	}

	public String getDescription() {
		return description;
	}

	public String getDescriptionUrl() {
		return descriptionUrl;
	}

	public boolean isLian() {
		return lian;
	}

	public String getDescription2() {
		return description2;
	}
}
