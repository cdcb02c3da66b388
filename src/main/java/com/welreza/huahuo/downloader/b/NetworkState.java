/*
 * Reports whether an active network is available, read fresh on each call from the
 * ConnectivityManager through the application context. HttpTask checks it before every connection.
 */
package com.welreza.huahuo.downloader.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welreza.huahuo.application.MyApplication;

/**
 * 取网络连接状态
 *
 */
public class NetworkState {
	private static final String TAG = "h";
	private static NetworkState instance = null;
	public static NetworkState getInstance(){

		if (instance == null){
			instance = new NetworkState();
		}
		return instance;
	}
	public boolean isNetworkAvailable(){
		Context cxt = MyApplication.getAppContext();
		ConnectivityManager uCM =(ConnectivityManager)cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo uNI = uCM.getActiveNetworkInfo();
		boolean isAvailable = false;
		// No active network means false.
		if (uNI != null){
			isAvailable = uNI.isAvailable();
		}
		return isAvailable;
	}
}
