/*
 * Builds the GET request for user search at search/users with keyword and page parameters,
 * declaring UserSearch as the Gson type for the response passed to the listener.
 */
package com.welreza.huahuo.function.search.request;

import com.welreza.huahuo.function.search.bean.UserSearch;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;
import com.renrerel.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

public class UserSearchRequest extends JsonGetRequest<UserSearch> {

    private String keyword;
    private String page;

    public UserSearchRequest(String keyword, String page,ResultListener<UserSearch> listener) {
        super(listener);
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    protected Type getObjectType() {
        // The anonymous TypeToken subclass keeps the generic type at runtime so the response can
        // be read as UserSearch.
        return new TypeToken<UserSearch>(){}.getType();
    }

    @Override
    protected String url() {
        return "search/users";
    }

    @Override
    protected void addParams(Map<String, String> params) {
        params.put("keyword",keyword);
        params.put("page",page);
    }

}
