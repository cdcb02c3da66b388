/*
 * Holds what one HTTP call needs: url, a key that HttpTask passes back in every listener callback,
 * method, optional body and a header map. The two-argument constructor defaults the method to GET,
 * and the three-argument one leaves the body null.
 */
package com.welreza.huahuo.downloader.b;

import java.util.HashMap;

public class HttpRequest {
	//请求url和方法
	private String url;
	private String key;
	private String method=null;
	/**
	 * HttpTask writes the body after connecting only when it is non-null and non-empty.
	 */
	private byte[] body=null;
	//请求头信息
	private HashMap<String,String> headers = new HashMap<String, String>();
	
	public HttpRequest(String url, String key) {
		this(url, key, "GET");
	}
	
	public HttpRequest(String url, String key , String method) {
		this(url, key, method, null);
	}


	public HttpRequest(String url, String key, String method, byte[] body) {
		this.url = url;
		this.key = key;
		this.method = method;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}


	public String getKey() {
		return key;
	}
	public String getMethod() {
		return method;
	}
	
	public byte[] getBody(){
		return body;
	}

	public String getHeader(String key){
		return headers.get(key);
	}
	/**
	 * Replaces any value already stored under the same key.
	 */
	public void setHeader(String key,String value){
		headers.put(key, value);
	}
	
	/**
	 * Returns the live map, so changes made through it reach the request.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}
	 /**
     *批量添加header
     * @param headers
     */
   public void addHeaders(HashMap<String,String> headers){
        if (headers == null || headers.isEmpty() )
        	//headers 为null 或者没有内容元素, 直接返回
        	return;
        // On duplicate keys the incoming values replace existing ones.
        this.headers.putAll(headers);
   }
}
