/*
 * Holds a total income as a double alongside a list of IncomeItemBean entries.
 */
package com.welreza.huahuo.function.mine.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class IncomeAnalyseBean implements IBean {

	private double totalIncome;
	private List<IncomeItemBean> list;

	public double getTotalIncome() {
		return totalIncome;
	}

	public List<IncomeItemBean> getList() {
		return list;
	}
}
