/*
 * POST request to user/follow that sends targetUid and type as form fields and parses the reply as
 * a raw JSONObject. One constructor hands a result listener to the base class. The other relies on
 * the base class's no-argument constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关注用户
 * 
 *
 */
public class FollowUserRequest extends JsonPostRequest<JSONObject>{
	
	private String targetUid;
	private String type;

	public FollowUserRequest(String targetUid, String type) {
		
		this.targetUid = targetUid;
		this.type = type;
	}

	public FollowUserRequest(ResultListener<JSONObject> listener, String targetUid, String type) {
		super(listener);
		
		this.targetUid = targetUid;
		this.type = type;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<JSONObject>(){}.getType();
	}

	@Override
	protected void makeForm(Map<String, String> params) {
		// Both values are put into the form exactly as given; type is a caller-chosen string and
		// is not checked here.
		params.put("targetUid", targetUid);
		params.put("type", type);
	}

	@Override
	protected String url() {
		return "user/follow";
	}

}
