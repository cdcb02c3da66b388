/*
 * POST request to im/send carrying the receiver's uid plus two integers, type and count, as form
 * fields, with the reply parsed as IMSendBean. The class carries the library's Encrypt annotation
 * with the value AES256. The two constructors differ only in whether a result listener is given to
 * the base class.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.IMSendBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.annotations.Encrypt;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 发送IM请求
 */
@Encrypt("AES256")
public class IMSendRequest extends JsonPostRequest<IMSendBean>{

	private String toUid;
	private int type;
	private int count;
	
	public IMSendRequest(String toUid, int type, int count) {
		super();
		this.toUid = toUid;
		this.type = type;
		this.count = count;
	}
	
	
	public IMSendRequest(ResultListener<IMSendBean> listener, String toUid, int type, int count) {
		super(listener);
		this.toUid = toUid;
		this.type = type;
		this.count = count;
	}


	@Override
	protected Type getObjectType() {
		return new TypeToken<IMSendBean>(){}.getType();
	}

	@Override
	protected void makeForm(Map<String, String> params) {
		params.put("toUid", toUid);
		// The integers are sent as decimal strings; for example, type 2 and count 10 become "2"
		// and "10".
		params.put("type", String.valueOf(type));
		params.put("count", String.valueOf(count));
	}

	@Override
	protected String url() {
		return "im/send";
	}

}
