/*
 * GET request to user/follow/v2 for one page of follow entries. It sends type, page and gender as
 * query parameters and parses the reply as UserFollowsBean.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.UserFollowsBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class UserFollowsRequest extends JsonGetRequest<UserFollowsBean>{

	private int type;
	private String page;
	/**
	 * With the two-argument constructor, gender keeps Java's default of 0, so that request sends
	 * gender "0".
	 */
	private int gender;
	
	public UserFollowsRequest(int type, String page) {
		this.type = type;
		this.page = page;
	}
	
	public UserFollowsRequest(ResultListener<UserFollowsBean> listener, int type, int gender, String page) {
		super(listener);
		
		this.type = type;
		this.page = page;
		this.gender = gender;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<UserFollowsBean>(){}.getType();
	}

	@Override
	protected void addParams(Map<String, String> params) {
		params.put("type", String.valueOf(type));
		params.put("page", page);
		// All three parameters are always added; for example, type 1, gender 2 and page "3" give
		// type "1", page "3" and gender "2".
		params.put("gender", String.valueOf(gender));
	}

	@Override
	protected String url() {
		return "user/follow/v2";
	}

}
