/*
 * Listener that also receives the whole response body as bytes.
 */
package com.welreza.huahuo.downloader.b;

public interface BytesListener extends TaskListener {
	public void onData(byte[] bytes);
}
