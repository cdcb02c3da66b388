/*
 * Callbacks HttpTask fires, each tagged with the request's key.
 */
package com.welreza.huahuo.downloader.b;

public interface TaskListener {
	public void onStart(String key);
	public void onConnected(String key);
	public void onError(int code,String key);
}
