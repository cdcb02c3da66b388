/*
 * Runs one HTTP request on whatever thread calls run, reporting through a TaskListener with the
 * request's key. run calls connect, which checks the network and opens the connection with the
 * request's method, headers and timeouts; on success it sends any body, reads the status and
 * passes 2xx responses to the subclass's onResponse. state moves from 0 (started) to 1 (connected)
 * to 2 (done). request must be set before run, and connection and inputStream are shared between
 * methods until close releases them.
 */
package com.welreza.huahuo.downloader.b;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 1 GET POST 
 * 2 带header
 * 
 * 异常处理
 *
 */
public  abstract class HttpTask implements Runnable  {
	
	private static final String TAG = "d";
	
	private String label="";
	/**
	 * Stays -1 until run starts.
	 */
	protected int state=-1;
	//请求任务信息
	protected HttpRequest request=null;
	protected TaskListener listener=null;
	//请求时网络连接信息
    protected HttpURLConnection connection=null;
    protected InputStream inputStream=null;
	
	public HttpTask() {
	}


	public String getLabel() {
		return label;
	}

	public HttpRequest getRequest() {
		return request;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	@Override
	public void run() {
		// Cleared only when connect returns, so the finally block chooses between the response
		// path and the failure path.
		boolean hasException = true;
        state = 0;
        if( listener!=null )
    	    listener.onStart(request.getKey());
    	// Connect failures map to 100 (no network), 101 (malformed URL) and 102 (other I/O or any
    	// exception); MalformedURLException must be caught before IOException, its superclass.
    	try {
			connect();
			hasException = false;
		} catch (NetworkUnavailableException e) {
			// 网络不可用
			e.printStackTrace();
			if( listener!= null ) 
		        listener.onError(100, request.getKey());
		} catch (MalformedURLException e) {
			// URL 错误
			e.printStackTrace();
			if( listener!= null ) 
		        listener.onError(101, request.getKey());
		} catch (IOException e){
			// 服务器 错误
			e.printStackTrace();
			if( listener!= null ) 
		        listener.onError(102, request.getKey());
		}catch (Exception e) {
			// 其他错误
			e.printStackTrace();
			if( listener!= null )
		        listener.onError(102, request.getKey());
		}finally{
			Log.i(TAG, "finally hasException "+hasException);
			// On the failure path onError has already fired, and only close and onFailure follow;
			// onConnected and onFinish are not called.
			if ( !hasException ){
				state = 1;
	        	if( listener!=null )
	        	    listener.onConnected(request.getKey());
	            
				try{
					//发送 post 数据
					if( request.getBody() != null && request.getBody().length > 0){
						Log.i(TAG, "send data");
						sendBody(request.getBody());
					}
					int code = connection.getResponseCode();
					Log.i(TAG, "responseCode "+code);
                    // Integer division accepts 200 to 299: 206 / 100 = 2 goes to onResponse, while
                    // 304 / 100 = 3 reports error 103.
                    if( code/100 == 2 ){
	                    onResponse(openInputStream(), code);
                    }else{
        				// 服务器 错误
        				if( listener!= null ) 
        			        listener.onError(103, request.getKey());
                    }
				}catch (IOException e) {
					// 104 covers failures while sending the body, reading the status or inside
					// onResponse.
					e.printStackTrace();
					if( listener!= null ) 
				        listener.onError(104, request.getKey());
				}catch (Exception e) {
					e.printStackTrace();
					if( listener!= null ) 
				        listener.onError(104, request.getKey());
				}finally{
					Log.i(TAG," run end ");
					// Runs even if onResponse throws, so the connection is released and onFinish
					// still fires.
					state = 2;
	                close();
		            onFinish();
				}
			}else{
				close();
				onFailure();
			}
		}
	}

	public HttpURLConnection connect() throws MalformedURLException,IOException ,NetworkUnavailableException {
		Log.i(TAG, label+" connect" );
		// Checked before the URL is parsed, so with no network the error is 100 even for a
		// malformed url.
		if( !NetworkState.getInstance().isNetworkAvailable()){
			Log.i(TAG, "NetWorkInvalid" );
			throw new NetworkUnavailableException();
		}
		URL url = new URL(request.getUrl());
		try {
			connection= (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			throw e; //抛给调用者处理
		}
		connection.setRequestMethod(request.getMethod());
		if( "POST".equalsIgnoreCase( request.getMethod() )){
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		}
		HashMap<String, String> headers = request.getHeaders();
		if( headers != null && !headers.isEmpty()){
		    for(Map.Entry<String, String> header : headers.entrySet()){
		    	connection.setRequestProperty(header.getKey(), header.getValue());
		    }
		}
		// Connect and read each time out after 60000 ms.
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		try {
			connection.connect();
		} catch (IOException e) {
			e.printStackTrace();
			throw e; //抛给调用者处理
		}
		Log.i(TAG, label+" connected" );
		return connection;
	}
	
	/**
	 * Writes the whole body and closes the output stream; run calls it after connect and before
	 * getResponseCode.
	 */
	protected void sendBody(byte[] data)throws IOException{
		Log.i(TAG, "POST send data" );
		OutputStream os = connection.getOutputStream();
		os.write(data);
		os.flush();
		os.close();
	}
	
	public abstract void onResponse(InputStream inputStream, int responseCode)
			throws IOException;

	// 完成
	public abstract void onFinish();
	// 出错
	public abstract void onFailure();
	
	public InputStream openInputStream() throws IOException {
		inputStream = connection.getInputStream();
		return inputStream;
	}

	/**
	 * Both fields are set to null after release, so a second call does nothing, and the connection
	 * is disconnected even if closing the stream throws.
	 */
	public void close() {
		Log.i(TAG, "close ---- ");
		try {
			if( inputStream!= null ){
				inputStream.close();
				inputStream=null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
            if( connection!=null ){
    	        connection.disconnect(); 
    	        connection=null;
            }
		}
	}

}
