/*
 * One task row with a title, a done value and a target value as doubles, and an array of
 * description lines.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class MasterTask implements IBean, ItemBean {

	private String title;
	private double doneValue;
	private double targetValue;
	/**
	 * Returns the field's own array, so any change a caller makes to it shows up in this bean.
	 */
	private String[] descriptions;

	public String getTitle() {
		return title;
	}

	public double getDoneValue() {
		return doneValue;
	}

	public double getTargetValue() {
		return targetValue;
	}

	public String[] getDescriptions() {
		return descriptions;
	}
}
