/*
 * GET request to square/interaction for one page of interaction entries, filtered by an integer
 * type. The reply is parsed as InterActionMomentsPageBean and passed to the listener given to the
 * constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.InterActionMomentsPageBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class InterActionMomentsRequest extends JsonGetRequest<InterActionMomentsPageBean>{

	private int type;
	private String page;
	
	public InterActionMomentsRequest(ResultListener<InterActionMomentsPageBean> listener, int type,
			String page) {
		super(listener);
		
		this.type = type;
		this.page = page;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<InterActionMomentsPageBean>(){}.getType();
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// type is sent as its decimal string, while page is passed on as the caller's own string,
		// so the caller decides the page format.
		params.put("type", String.valueOf(type));
		params.put("page", page);
	}

	@Override
	protected String url() {
		return "square/interaction";
	}

}
