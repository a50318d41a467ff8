package com.synotec.owner.core.activities.backend.utils;

/**
 * The URL is the setting synotec.backend.url, by default the code's own address; the environment is constant.
 */
public class BackendUtils {

    public static final String ENVIRONMENT_TAG = "ENVIRONMENT";
    public static final String URL_PROPERTY = "synotec.backend.url";

    public static String getUrl() {
        return System.getProperty(URL_PROPERTY, "https://backend.example");
    }

    public static String getCurrentEnvironment() {
        return "PROD";
    }
}
