package com.synotec.owner.core.activities.backend.utils;

/**
 * Both values are constant: every caller gets the same URL and environment.
 */
public class BackendUtils {

    public static final String ENVIRONMENT_TAG = "ENVIRONMENT";

    public static String getUrl() {
        return "https://backend.example";
    }

    public static String getCurrentEnvironment() {
        return "PROD";
    }
}
