/*
 * One row of an income breakdown: icon, name, an integer num, and income and ratio as doubles.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class IncomeItemBean implements IBean, ItemBean {

	private double ratio;
	private double income;
	private String icon;
	private String name;
	private int num;

	public double getRatio() {
		return ratio;
	}

	/**
	 * ratio is the only writable field, so a caller can fill it in or recompute it after the bean
	 * is built.
	 */
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getIncome() {
		return income;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}
}
