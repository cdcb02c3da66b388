/*
 * Maps the error codes passed to TaskListener.onError to localized strings loaded once when the
 * class is first used. Codes 102 and 103 share one message, and any other code gets the
 * unknown-exception string.
 */
package com.welreza.huahuo.downloader.b;

import android.text.TextUtils;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.ResourceUtils;

import java.util.HashMap;

/**
 * 错误信息
 */
public class ErrorMessages {
	private static HashMap<Integer, String> MESSAGES = new HashMap<Integer, String>();
	static {
		MESSAGES.put(100, ResourceUtils.getString(R.string.str_connect_fail));
		MESSAGES.put(101, ResourceUtils.getString(R.string.str_error_url));
		MESSAGES.put(102, ResourceUtils.getString(R.string.str_error_connect_service));
		MESSAGES.put(103, ResourceUtils.getString(R.string.str_error_connect_service));
		MESSAGES.put(104, ResourceUtils.getString(R.string.str_download_res_error));
	}
	public static String getMessage(int errorCode){
		String msg = MESSAGES.get( errorCode);
		// Also replaces a mapped entry whose string resolved to empty.
		if( TextUtils.isEmpty( msg))
			msg = ResourceUtils.getString(R.string.str_unknown_exception);
		return msg;
	}
}
