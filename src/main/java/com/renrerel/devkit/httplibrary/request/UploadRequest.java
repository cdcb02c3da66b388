package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.util.ProgressListener;
import com.renrerel.devkit.httplibrary.util.ProgressRequestBody;

import java.io.File;

import okhttp3.ac;
import okhttp3.x;

public abstract class UploadRequest extends PostRequest{
   @Override
   protected ac makeBody() {
      File file = getFile();
      return new x.a_2()
         .a(x.e)
         .a(getKeyName(), file.getName(), new ProgressRequestBody(file, getListener()))
         .a();
   }

   protected abstract ProgressListener getListener();

   protected abstract String getKeyName();

   protected abstract File getFile();
}
