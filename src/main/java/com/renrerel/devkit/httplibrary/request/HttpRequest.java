/*
 * Base class for requests run by the scheduler. scheduleRun reads the subclass's class
 * annotations, lets the subclass handle each one, parses any HeaderMap into mHeaders, and then
 * calls executePipeEnd, which makes the network call. Subclasses report outcomes through result
 * and error, and destroying the runnable cancels the request.
 */
package com.renrerel.devkit.httplibrary.request;

import com.renrerel.devkit.httplibrary.annotations.HeaderMap;
import com.renrerel.devkit.httplibrary.error.MethodError;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.Utils;
import com.renrerel.devkit.schedule.ScheduleRunnable;

import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.Response;

/**
 * 网络请求类
 */
public abstract class HttpRequest extends ScheduleRunnable {

    /**
     * Stays null unless the class has a HeaderMap annotation; the request methods treat null as no
     * extra headers.
     */
    protected Map<String, String> mHeaders;
    /**
     * Set by cancel and read by subclasses while they execute, to drop results that arrive after
     * cancellation.
     */
    protected boolean isCancel;

    @Override
    protected void scheduleRun() throws Exception{

        Annotation[] annotations = getClass().getAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            executeAnnotation(annotations[i]);
        }

        // Runs after every executeAnnotation call, so mHeaders is ready only from executePipeEnd
        // onward.
        getHeaderAnnotation(annotations);

        executePipeEnd();
    }

    protected void getHeaderAnnotation(Annotation[] annotations) throws MethodError {
        for (int i = 0; i < annotations.length; i++) {
            Annotation annotation = annotations[i];
            if (annotation instanceof HeaderMap) {
                HeaderMap headerMap = (HeaderMap)annotation;
                mHeaders = Utils.parseHeaders(headerMap.headers());
            }
        }
    }

    protected void rawResponse(Response response) {}

    protected abstract String url();

    protected abstract void executeAnnotation(Annotation annotation);

    protected abstract void executePipeEnd();

    protected abstract void result(byte[] bytes);

    protected abstract void error(ResultCode errorCode);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Aborts any running request when the runnable is destroyed.
        cancel();
    }
}
