package com.welreza.huahuo.function.chatroom.bean;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class Masks implements IBean {

	private List<Mask> masks;

	public List<Mask> getMasks() {
		return masks;
	}

	public static class Mask implements IBean {

		private int id;
		private String fileSrc;
		private String imgSrc;
		private String name;
		private boolean canWear;
		private int gold;
		private boolean defaultSelected;

		public int getId() {
			return id;
		}

		public String getFileSrc() {
			return fileSrc;
		}

		public String getImgSrc() {
			return imgSrc;
		}

		public String getName() {
			return name;
		}

		public boolean isCanWear() {
			return canWear;
		}

		public void setCanWear(boolean canWear) {
			this.canWear = canWear;
		}

		public int getGold() {
			return gold;
		}

		public boolean isDefaultSelected() {
			return defaultSelected;
		}

		public void setDefaultSelected(boolean defaultSelected) {
			this.defaultSelected = defaultSelected;
		}
	}
}
