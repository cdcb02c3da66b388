/*
 * One purchasable item row: gold as a long, money as a double, goodsId and an image source.
 */
package com.welreza.huahuo.function.pay.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class GoodsBean implements IBean, ItemBean {

	private long gold;
	private double money;
	private String goodsId;
	private String imgSrc;

	public long getGold() {
		return gold;
	}

	public double getMoney() {
		return money;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getImgSrc() {
		return imgSrc;
	}
}
