package com.renrerel.devkit.httplibrary.util;

import c.c_2;
import c.d;
import c.l;
import c.s;

import java.io.File;
import java.io.IOException;

import okhttp3.ac;
import okhttp3.w;

/**
 *
 * 上传文件的包装
 *
 */
public class ProgressRequestBody extends ac {

   private File mFile;
   private ProgressListener mProgressListener;

   public ProgressRequestBody(File file, ProgressListener mProgressListener) {
      this.mFile = file;
      this.mProgressListener = mProgressListener;
   }

   @Override
   public long contentLength() throws IOException {
      if (mFile == null || !mFile.exists()) {
         throw new IOException("file no found");
      }
      return mFile.length();
   }

   @Override
   public w contentType() {
      return w.a("application/octet-stream");
   }

   @Override
   public void writeTo(d d) throws IOException {
      s source;
      source = l.a(mFile);//需要上传的文件
      c_2 buf = new c_2();
      long remaining = contentLength();   //获取总大小
      long totalRead = 0;
      for (long readCount; (readCount = source.a(buf, 2048)) != -1; ) {
         d.a_(buf, readCount);
         totalRead += readCount; //当前进度进行累加

         mProgressListener.progress(totalRead, remaining);
      }
   }
}
