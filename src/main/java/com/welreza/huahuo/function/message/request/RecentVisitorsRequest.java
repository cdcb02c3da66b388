/*
 * GET request to user/visitedusers for one page of visitors. The caller's page string is the only
 * query parameter, and the reply is parsed as RecentVisitorsPage and handed to the listener.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.RecentVisitorsPage;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 获取最近访客列表
 */
public class RecentVisitorsRequest extends JsonGetRequest<RecentVisitorsPage>{

	private String page;
	
	public RecentVisitorsRequest(ResultListener<RecentVisitorsPage> listener, String page) {
		super(listener);
		
		this.page = page;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<RecentVisitorsPage>(){}.getType();
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// The page is sent exactly as the caller formatted it.
		params.put("page", page);
	}

	@Override
	protected String url() {
		return "user/visitedusers";
	}

}
