/*
 * Same shape as MyOwnerFormalTask but without taskTime: a title and a list of strings named order.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

import java.util.List;

public class MyOwnerProbationPeriodTask implements IBean, ItemBean {

	private String title;
	private List<String> order;

	public String getTitle() {
		return title;
	}

	public List<String> getOrder() {
		return order;
	}
}
