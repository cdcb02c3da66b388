/*
 * POST request to gift/hasSent that sends the target user's id as the form field targetUid. The
 * reply is parsed as CheckCraneResult and delivered to the listener passed to the constructor.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.CheckCraneResult;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 检查是否有送鹤的记录
 */
public class CheckGiftSentRequest extends JsonPostRequest<CheckCraneResult> {

	private String targetUid;
	
	
	public CheckGiftSentRequest(ResultListener<CheckCraneResult> listener, String targetUid) {
		super(listener);
		
		this.targetUid = targetUid;
	}



	@Override
	protected Type getObjectType() {
		// The anonymous TypeToken subclass captures the result type for Gson; for this non-generic
		// class it is the same as CheckCraneResult.class.
		return new TypeToken<CheckCraneResult>(){}.getType();
	}



	@Override
	protected void makeForm(Map<String, String> params) {
		// Appending "" turns a null targetUid into the text "null", so the form value itself is
		// never null.
		params.put("targetUid", targetUid+"");
	}

	@Override
	protected String url() {
		return "gift/hasSent";
	}

}
