/*
 * Holds the square's list of categories. Each nested Category has an int id, a name, and flags for
 * default and hidden banner.
 */
package com.welreza.huahuo.function.square.bean;

import com.welreza.huahuo.common.IBean;

import java.io.Serializable;
import java.util.List;

public class Square implements IBean, Serializable {

	private List<Category> categories;

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * This class must stay Serializable, because Square is Serializable and holds a list of these.
	 * Serializing a Square would fail otherwise.
	 */
	public static class Category implements IBean, Serializable {

		private int categoryId;
		private boolean isDefault;
		private boolean hideBanner;
		private String categoryName;

		public int getCategoryId() {
			return categoryId;
		}

		public boolean isDefault() {
			return isDefault;
		}

		public boolean isHideBanner() {
			return hideBanner;
		}

		public String getCategoryName() {
			return categoryName;
		}
	}
}
