/*
 * Groups OwnerCollege rows under a typeName and an int type code. The list getter is getLists, not
 * getList.
 */
package com.welreza.huahuo.function.mine.bean;

import com.renrerel.devkit.recyclerview.ItemBean;
import com.welreza.huahuo.common.IBean;

import java.util.List;

public class OwnerCollegeType implements IBean, ItemBean {

	private String typeName;
	private List<OwnerCollege> lists;
	private int type;

	public String getTypeName() {
		return typeName;
	}

	public List<OwnerCollege> getLists() {
		return lists;
	}

	public int getType() {
		return type;
	}
}
