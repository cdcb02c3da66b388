/*
 * Fetches a single URL from the server: fetchTermUrl sends a GET request to the "tiaokuan" path
 * with the given type. The JSON response is parsed into Term, and the listener receives artSrc
 * only when it is non-empty. Failures are shown as a toast and never reach the listener.
 */
package com.welreza.huahuo.h5;

import android.text.TextUtils;

import com.welreza.huahuo.common.IBean;
import com.welreza.huahuo.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.lang.reflect.Type;
import java.util.Map;

public class TermManager {

    /**
     * The Task is bound to the class object because the method is static; a null listener is
     * allowed and simply receives nothing.
     */
    public static void fetchTermUrl(int type, TermUrlListener listener){
        Task.create(TermManager.class)
                .with(new TermRequest(new ResultListener<Term>() {
                    @Override
                    public void result(Term param) {
                        onTermResult(param);
                    }

                    public void onTermResult(Term param){
                        // An empty artSrc is dropped silently, so the caller gets no callback at
                        // all, neither a URL nor an error.
                        if (!TextUtils.isEmpty(param.getArtSrc())){
                            if (listener != null){
                                listener.onGetTermUrl(param.getArtSrc());
                            }
                        }
                    }

                    @Override
                    public void fail(ResultCode result) {
                        // The error message is shown directly; the listener has no failure method.
                        ToastUtils.show(""+result.getMsg());
                    }
                }, type)).execute();
    }

    /**
     * Receives the URL only on success with a non-empty value.
     */
    public interface TermUrlListener {
        public void onGetTermUrl(String url);
    }

    /**
     * The only field read from the response is artSrc, which JSON parsing fills in.
     */
    private static class Term implements IBean {
        private String artSrc;


        public String getArtSrc() {
            return artSrc;
        }

        public void setArtSrc(String artSrc) {
            this.artSrc = artSrc;
        }
    }

    private static class TermRequest extends JsonGetRequest<Term> {

        private int type;

        public TermRequest(ResultListener<Term> listener, int type) {
            super(listener);
            this.type = type;
        }

        @Override
        protected Type getObjectType() {
            // The anonymous TypeToken subclass gives the parser the concrete Term type.
            return new TypeToken<Term>() {
            }.getType();
        }

        @Override
        protected void addParams(Map<String, String> map) {
            // The int type is sent as a string parameter, for example type 2 becomes "2".
            map.put("type", "" + type);
        }

        @Override
        protected String url() {
            return "tiaokuan";
        }
    }
}
