/*
 * WeChat profile fields: nickname, city, province, country, avatar URL, privilege list and an int
 * sex. They are exposed only through getters, since the class declares no constructor or setters.
 */
package com.welreza.huahuo.function.thirdparty.wechat;

import com.welreza.huahuo.common.IBean;

import java.util.List;

public class WXUserInfoBean implements IBean {

	private String nickname;
	private String city;
	private String country;
	private String headimgurl;
	private List<String> privilege;
	private int sex;
	private String province;

	public String getNickname() {
		return nickname;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public List<String> getPrivilege() {
		return privilege;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}
}
