package com.welreza.huahuo.upload;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Asks for a one-time upload token for one file. kind tells what is uploaded (0 avatar, 1 image,
 * 2 voice, 3 video); the local path of the three-argument form is not sent.
 */
public class GetUploadTokenRequest extends JsonGetRequest<GetUploadTokenRequest.TokenBean> {
    private int kind;
    private String fileName;

    public GetUploadTokenRequest(int kind, String fileName) {
        this.kind = kind;
        this.fileName = fileName;
    }

    public GetUploadTokenRequest(int kind, String fileName, String path) {
        this(kind, fileName);
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("kind", String.valueOf(kind));
        params.put("fileName", fileName);
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<TokenBean>() {
        }.getType();
    }

    @Override
    protected String url() {
        return "upload/token";
    }

    public static class TokenBean {
        private String token;
        private String uuid;
        private String fileName;

        public String getToken() {
            return token;
        }

        public String getUuid() {
            return uuid;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
