/*
 * GET request to square/liked that fetches one page at a time, sending only the page string. The
 * reply is parsed as ApprovalPageBean for the listener passed to the constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.ApprovalPageBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class LikedMomentsRequest extends JsonGetRequest<ApprovalPageBean>{

	private String page;
	
	public LikedMomentsRequest(ResultListener<ApprovalPageBean> listener, String page) {
		super(listener);
		
		this.page = page;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<ApprovalPageBean>(){}.getType();
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// The page value is forwarded unchanged as the only query parameter.
		params.put("page", page);
	}

	@Override
	protected String url() {
		return "square/liked";
	}

}
