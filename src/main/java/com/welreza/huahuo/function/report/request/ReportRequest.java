/*
 * Builds the POST form for the "report" endpoint and parses the reply as Void, so only success or
 * failure reaches the caller. Required fields are always sent, and optional ones are left out when
 * empty.
 */
package com.welreza.huahuo.function.report.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class ReportRequest extends JsonPostRequest<Void> {

    private String targetUid;
    private String uuid;
    private String details;
    private String imgSrc;
    private int reportType;
    private String targetType;
    private int scene;
    private String targetId;

    public ReportRequest(String targetUid, int reportType, String details, String imgSrc, String targetType, int scene, String targetId) {
        super();
        this.targetUid = targetUid;
        this.reportType = reportType;
        this.details = details;
        this.imgSrc = imgSrc;
        this.targetType = targetType;
        this.scene = scene;
        this.targetId = targetId;
    }

    @Override
    protected Type getObjectType() {
        return new TypeToken<Void>() {
        }.getType();
    }

    @Override
    protected void makeForm(Map<String, String> def) {
       // String concatenation turns a null uid into the text "null" instead of failing.
       def.put("targetUid",""+targetUid);
       def.put("reportType",""+reportType);
       // Empty or null details, imgSrc, uuid and targetId are left out of the form completely.
       if(!TextUtils.isEmpty(details)) {
         def.put("details",details);
       }
       if(!TextUtils.isEmpty(imgSrc)){
        def.put("imgSrc",imgSrc);
       }
        if(!TextUtils.isEmpty(uuid)){
           def.put("uuid",uuid);
        }
       // targetType is always sent, even when it is null.
       def.put("targetType",targetType);
       // scene is an int, so it is always sent as text, 0 when it was never set.
       def.put("scene",scene + "");
        if(!TextUtils.isEmpty(targetId)){
             def.put("targetId",targetId);
        }
    }

    @Override
    protected String url() {
        return "report";
    }


}
