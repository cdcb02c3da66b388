/*
 * POST request to im/userInfo that asks for several users at once by joining their uids into one
 * comma-separated ids field. The reply is parsed as ImUserBean.
 */
package com.welreza.huahuo.function.message.request;

import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 获取IM用户信息
 */
public class ImUserInfoRequest extends JsonPostRequest<ImUserBean>{

	private List<String> uids;
	
	public ImUserInfoRequest(List<String> uids){
		this.uids = uids;
	}
	
	public ImUserInfoRequest(ResultListener<ImUserBean> listener, List<String> uids) {
		super(listener);
		
		this.uids = uids;
	}

	@Override
	protected Type getObjectType() {
		return new TypeToken<ImUserBean>(){}.getType();
	}

	@Override
	protected void makeForm(Map<String, String> params) {
		
		// Each uid is followed by a comma and the last comma is cut off: for ["a","b"] the builder
		// holds "a,b," and the field becomes "a,b". The list must hold at least one uid, since an
		// empty list would make the end index -1.
		StringBuilder idsBuilder = new StringBuilder();
		
		for(String uid : uids){
			idsBuilder.append(uid);
			idsBuilder.append(",");
		}
		
		params.put("ids", idsBuilder.substring(0, idsBuilder.length()-1));
	}

	@Override
	protected String url() {
		return "im/userInfo";
	}

}
