/*
 * Thrown by HttpTask.connect when no network is available.
 */
package com.welreza.huahuo.downloader.b;

/**
 * 网络不可用异常
 *
 */
public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

}
