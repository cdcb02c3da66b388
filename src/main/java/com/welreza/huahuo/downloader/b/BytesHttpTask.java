/*
 * Reads a successful response body fully into memory and hands the byte array to a BytesListener.
 * HttpTask drives connection, status check and cleanup; this class only handles the response and
 * does nothing on failure or finish.
 */
package com.welreza.huahuo.downloader.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BytesHttpTask extends HttpTask {
	private static final String TAG = "a";

	public BytesHttpTask( HttpRequest request, BytesListener listener) {
		this.request = request;
		this.listener = listener;
	}
	
	@Override
	public void onResponse(InputStream inputStream, int responseCode)
			throws IOException {
		// The whole body is buffered before the callback fires, so a large response is held in
		// memory at once.
		byte[] bytes = readAll(inputStream);
		if( listener != null){
			((BytesListener)listener).onData( bytes);
		}
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1; an empty stream gives a zero-length array.
	 * The input stream is left open here and closed later by HttpTask.close.
	 */
	protected static byte[] readAll(InputStream in) throws IOException {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096]; 
        int n = 0; 
        while (-1 != (n = in.read(buffer))) { 
            output.write(buffer, 0, n); 
        }
        byte[] data = output.toByteArray();
        output.flush();
        output.close();
        return data;
    }

	@Override
	public void onFailure() {
	}

	@Override
	public void onFinish() {
	}

}
