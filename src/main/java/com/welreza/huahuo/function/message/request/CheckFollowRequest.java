/*
 * Describes a GET request to user/checkFollow whose JSON reply is parsed as NewFollowBean. It adds
 * no query parameters of its own and declares no constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.NewFollowBean;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 检查关注情况
 * 
 */
public class CheckFollowRequest extends JsonGetRequest<NewFollowBean> {

	@Override
	protected Type getObjectType() {
		return NewFollowBean.class;
	}

	@Override
	protected void addParams(Map<String, String> params) {
		
	}

	@Override
	protected String url() {
		return "user/checkFollow";
	}

}
