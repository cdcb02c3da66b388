/*
 * One task row with a title, a list of strings named order, and taskTime kept as plain text.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MyOwnerFormalTask implements IBean, ItemBean {

	private String title;
	private List<String> order;
	private String taskTime;

	public String getTitle() {
		return title;
	}

	public List<String> getOrder() {
		return order;
	}

	public String getTaskTime() {
		return taskTime;
	}
}
