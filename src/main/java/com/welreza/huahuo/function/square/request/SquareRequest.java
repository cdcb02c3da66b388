/*
 * Fetches square data with a GET to the square path that carries no parameters of its own,
 * expecting a Square.
 */
package com.welreza.huahuo.function.square.request;

import com.welreza.huahuo.function.square.bean.Square;
import com.google.gson.reflect.TypeToken;
import com.renrerel.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

public class SquareRequest extends JsonGetRequest<Square> {

    @Override
    protected Type getObjectType() {
        return new TypeToken<Square>() {
        }.getType();
    }

    @Override
    protected void addParams(Map<String, String> map) {
    }

    @Override
    protected String url() {
        return "square";
    }
}
