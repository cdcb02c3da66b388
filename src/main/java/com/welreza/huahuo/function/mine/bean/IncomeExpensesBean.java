/*
 * One income or expense row: remark, createdAt text, an integer num and a separate numDesc string.
 * Nothing here ties num and numDesc together.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

public class IncomeExpensesBean implements IBean, ItemBean {

	private String remark;
	private String createdAt;
	private int num;
	private String numDesc;

	public String getRemark() {
		return remark;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public int getNum() {
		return num;
	}

	public String getNumDesc() {
		return numDesc;
	}
}
