/*
 * Sends a POST to owner/follow that follows several owners at once by packing their ids into one
 * comma-separated ownerId form field; the listener gets a Void result.
 */
package com.welreza.huahuo.function.account;

import com.renrerel.devkit.httplibrary.request.JsonPostRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FollowOwnerRequest extends JsonPostRequest<Void> {
    private List<String> ownerIds;

    public FollowOwnerRequest(List<String> ownerIds, ResultListener<Void> listener) {
        super(listener);

        this.ownerIds = ownerIds;
    }

    @Override
    protected void makeForm(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<ownerIds.size(); i++) {
            builder.append(ownerIds.get(i));
            // This is true for every id but the last, so no trailing comma is added: ["a","b","c"]
            // gives "a,b,c", and an empty list sends an empty string.
            if (ownerIds.size()-i > 1) {
                builder.append(",");
            }
        }
        params.put("ownerId", builder.toString());
    }

    @Override
    protected Type getObjectType() {
        return null;
    }

    @Override
    protected String url() {
        return "owner/follow";
    }
}
