/*
 * GET request to user/matchRate that sends the target user's uid as targetUid and parses the reply
 * as MatchRateBean. Its only constructor takes no listener and uses the base class's no-argument
 * constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.MatchRateBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 好友适配指数
 */
public class MatchRateRequest extends JsonGetRequest<MatchRateBean>{

	private String targetUid;
	
	public MatchRateRequest(String targetUid){
		this.targetUid = targetUid;
	}
	
	@Override
	protected Type getObjectType() {
		return new TypeToken<MatchRateBean>(){}.getType();
	}

	@Override
	protected void addParams(Map<String, String> params) {
		params.put("targetUid", targetUid);
	}

	@Override
	protected String url() {
		return "user/matchRate";
	}

}
