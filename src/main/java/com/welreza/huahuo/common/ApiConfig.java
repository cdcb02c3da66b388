package com.welreza.huahuo.common;

public class ApiConfig {

    /**
     * This field is non-final, so the base URL can be replaced at runtime.
     */
    public static String apiBaseUrl = "http://api.app.example";

}
