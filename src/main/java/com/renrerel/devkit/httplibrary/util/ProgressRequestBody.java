/*
 * Streams a file as an application/octet-stream body and reports upload progress. writeTo copies
 * the file into the sink in chunks. After each chunk it calls the listener with the bytes written
 * so far and the total from contentLength.
 */
package com.renrerel.devkit.httplibrary.util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *
 * 上传文件的包装
 *
 */
public class ProgressRequestBody extends RequestBody {

   private File mFile;
   private ProgressListener mProgressListener;

   public ProgressRequestBody(File file, ProgressListener mProgressListener) {
      this.mFile = file;
      this.mProgressListener = mProgressListener;
   }

   /**
    * Throws IOException for a null or missing file.
    */
   @Override
   public long contentLength() throws IOException {
      if (mFile == null || !mFile.exists()) {
         throw new IOException("file no found");
      }
      return mFile.length();
   }

   @Override
   public MediaType contentType() {
      return MediaType.get("application/octet-stream");
   }

   @Override
   public void writeTo(BufferedSink d) throws IOException {
      Source source;
      source = Okio.source(mFile);//需要上传的文件
      Buffer buf = new Buffer();
      long remaining = contentLength();   //获取总大小
      long totalRead = 0;
      // Each read takes at most 2048 bytes. For a 5000-byte file read in full chunks, the listener
      // sees 2048, 4096, then 5000, each with total 5000.
      for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
         d.write(buf, readCount);
         totalRead += readCount; //当前进度进行累加

         mProgressListener.progress(totalRead, remaining);
      }
   }
}
