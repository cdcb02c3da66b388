package com.welreza.huahuo.common;

public class ApiConfig {

    /**
     * This field is non-final, so the base URL can be replaced at runtime. The setting
     * huahuo.apiBaseUrl (a system property) replaces it when the class loads.
     */
    public static String apiBaseUrl = System.getProperty("huahuo.apiBaseUrl", "http://api.app.example");

}
